/*
 * Drives the single shared MediaPlayer from PlayerState and mirrors its state into the static
 * widgets of PlayerViews and the flags of PlaybackState. Track changes go through playSong, which
 * resets, prepares and starts the player for an index into PlayerState's genre list. playNext and
 * playPrevious choose that index with wrap-around, then updateNowPlaying fills in the titles and
 * album art. After a start, progressUpdater is posted on PlayerViews.uiHandler and reposts itself
 * every 100 ms to keep the seek arc, progress bar and time labels in step. pause and resume flip
 * PlaybackState.paused, which MediaButtonReceiver reads to choose between them, and the control
 * methods assume the PlayerViews widgets and PlaybackState handlers are already assigned.
 */
package app.song.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.FenteTec.Westlife.Player.Services.SongService;
import com.FenteTec.Westlife.R;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import player.model.PlayerState;

public class PlaybackController {

    /**
     * Log tag used by resume and playPrevious; the other methods pass the literal "Controls".
     */
    static String tag = "Controls";


    /**
     * Nothing is kept from the context; each control method takes its own Context argument.
     */
    public PlaybackController(Context context) {
    }


    /**
     * Posts a message with what 0 and s as its obj to messageHandler. Any exception is swallowed,
     * including the NullPointerException thrown while the handler is unset, so a status update can
     * never stop the calling control method.
     */
    public static void sendStatus(String s) {
        try {
            PlaybackState.messageHandler.sendMessage(PlaybackState.messageHandler.obtainMessage(0, s));
        } catch (Exception e) {
        }
    }

    /**
     * Static so receivers can pause without an instance. Setting paused to true makes the next
     * play/pause key resume instead. The progressUpdater chain is not removed here, so the
     * position labels keep refreshing while paused.
     */
    public static void pause(Context context) {
        context.startService(new Intent(context, SongService.class));
        sendStatus(context.getResources().getString(R.string.pause));
        PlayerState.getInstance().setPlaying(false);
        PlayerState.getInstance().getPlayer().pause();
        PlayerViews.pauseButton.setVisibility(View.GONE);
        PlayerViews.playButton.setVisibility(View.VISIBLE);
        PlayerViews.miniPlayButton.setVisibility(View.VISIBLE);
        PlayerViews.miniPauseButton.setVisibility(View.GONE);
        PlaybackState.paused = true;
        SongUtils.refreshAllAdapters();
        Log.e("Controls", "pauseControl: ");
    }

    public void playRandomSong() {
        // Shuffle is read from the shuffle button's visibility, not from
        // PlayerState.isShuffleOn().
        if (PlayerViews.shuffleButton.getVisibility() == View.VISIBLE) {
            // shuffle button shown: pick a random index from all songs
            int rand = new Random().nextInt((PlayerState.getInstance().getGenreSongs().size() - 1 - 0) + 1) + 0;
            // The expression reduces to nextInt(size), so with 5 songs any index 0 to 4 can come
            // out, including the one already playing. An empty list would make nextInt throw
            // IllegalArgumentException, but playNext only gets here when the list is non-empty.
            PlayerViews.currentSongIndex = rand;
        }
        // With the shuffle button hidden, the current index is simply played again.
        playSong(PlayerViews.currentSongIndex);
    }

    /**
     * reset returns the player to idle so a new data source can be set, and prepare runs
     * synchronously, blocking the caller until the file is ready. On a bad index or an unreadable
     * file it logs and returns, leaving the player reset and the UI untouched. It never updates
     * currentSongIndex, so callers must do that themselves.
     */
    public void playSong(int index) {
        PlayerState.getInstance().getPlayer().reset();
        try {
            PlayerState.getInstance().getPlayer().setDataSource(PlayerState.getInstance().getGenreSongs().get(index).getPath());
            PlayerState.getInstance().getPlayer().prepare();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        PlayerState.getInstance().getPlayer().start();
        // The duration in milliseconds becomes the max of both seek widgets, so their progress
        // values are positions in milliseconds.
        PlayerViews.totalDuration = PlayerState.getInstance().getPlayer().getDuration();
        PlayerViews.seekArc.setMax((int) PlayerViews.totalDuration);
        PlayerViews.progressBar.setMax((int) PlayerViews.totalDuration);
        PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
        PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
        PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);

        // Starts the 100 ms polling loop of progressUpdater for the new track.
        PlayerViews.uiHandler.postDelayed(progressUpdater, 100);

        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);


    }

    /**
     * The service is started first and then checked. If it is not reported as running, the method
     * returns before changing anything.
     */
    public void playNext(Context context) {
        context.startService(new Intent(context, SongService.class));
        if (!SongUtils.isServiceRunning(SongService.class.getName(), context)) {
            return;
        }
        // With an empty genre list the track change is skipped, but the code after this block
        // still runs.
        if (PlayerState.getInstance().getGenreSongs().size() > 0) {
            // playlistIndex wraps independently of currentSongIndex; with 3 playlist entries,
            // index 2 moves to 0. The empty message then tells updateHandler's owner about the
            // change.
            if (PlaybackState.playlistIndex < PlaybackState.playlist.size() - 1) {
                PlaybackState.playlistIndex++;
            } else {
                PlaybackState.playlistIndex = 0;
            }
            PlaybackState.updateHandler.sendMessage(PlaybackState.updateHandler.obtainMessage());

            if (PlayerViews.shuffleButton.getVisibility() == View.VISIBLE) {
                playRandomSong();
            } else {

                // Sequential advance with wrap: with 4 songs, index 3 leads to playSong(0). The
                // new index is passed explicitly because currentSongIndex is only updated after
                // playSong returns.
                if (PlayerViews.currentSongIndex < PlayerState.getInstance().getGenreSongs().size() - 1) {
                    playSong(PlayerViews.currentSongIndex + 1);
                    PlayerViews.currentSongIndex++;

                } else {
                    playSong(0);
                    PlayerViews.currentSongIndex = 0;

                }
            }
            // Re-reads the position from the freshly started player so both widgets begin at the
            // new track's start.
            PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
            PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.uiHandler.postDelayed(progressUpdater, 100);
            PlayerViews.seekArc.getTouchables();
            PlayerViews.seekArc.setEnabled(true);

            PlayerViews.playButton.setVisibility(View.GONE);
            PlayerViews.pauseButton.setVisibility(View.VISIBLE);
            PlayerViews.miniPlayButton.setVisibility(View.GONE);
            PlayerViews.miniPauseButton.setVisibility(View.VISIBLE);
            // This must run before the label reads below, because PlayerState's song and artist
            // names are copied back from those labels.
            updateNowPlaying(context);
        }

        PlaybackState.paused = false;
        context.startService(new Intent(context, SongService.class));
        // When the list was empty, these are still the previous track's labels.
        PlayerState.getInstance().setSongName(PlayerViews.songTitle.getText().toString());
        PlayerState.getInstance().setArtistName(PlayerViews.artistLabel.getText().toString());

        try {
            // Loads album art synchronously through SongUtils for the current index, and an
            // out-of-range index is only logged. The Glide callbacks started by updateNowPlaying
            // also write these three views when their loads finish.
            PlayerViews.albumArt.setImageBitmap(SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId()));
            PlayerViews.blurredArt.setImageBitmap(SongUtils.blurBitmap(context, SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId())));
            PlayerViews.backgroundArt.setImageBitmap(SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId()));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // refresh
        SongUtils.refreshAdapters();
        Log.e("Controls", "nextControl: ");
    }

    /**
     * There is no prepare here, so the player must already hold a prepared track, as it does after
     * pause. The duration is read again so the widget maxima match that track.
     */
    public void resume(Context context) {
        context.startService(new Intent(context, SongService.class));
        sendStatus(context.getResources().getString(R.string.play));
        PlayerState.getInstance().setPlaying(true);
        PlayerViews.miniPlayButton.setVisibility(View.GONE);
        PlayerViews.miniPauseButton.setVisibility(View.VISIBLE);
        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);
        PlayerViews.totalDuration = PlayerState.getInstance().getPlayer().getDuration();
        PlayerViews.seekArc.setMax((int) PlayerViews.totalDuration);
        PlayerViews.progressBar.setMax((int) PlayerViews.totalDuration);
        PlayerState.getInstance().getPlayer().start();

        PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
        PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
        PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
        // Restarts the 100 ms polling of position and time labels.
        PlayerViews.uiHandler.postDelayed(progressUpdater, 100);
        PlayerViews.seekArc.getTouchables();
        PlayerViews.seekArc.setEnabled(true);
        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);
        updateNowPlaying(context);
        PlaybackState.paused = false;
        Log.e(tag, "playControl: ");
        try {
            PlayerViews.albumArt.setImageBitmap(SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId()));
            PlayerViews.blurredArt.setImageBitmap(SongUtils.blurBitmap(context, SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId())));
            PlayerViews.backgroundArt.setImageBitmap(SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId()));
        } catch (IndexOutOfBoundsException e1) {
            e1.printStackTrace();
        }
        // refresh
        SongUtils.refreshAllAdapters();
    }

    /**
     * Unlike playNext, this never consults the shuffle button and always steps back one song.
     */
    public void playPrevious(Context context) {
        context.startService(new Intent(context, SongService.class));
        if (!SongUtils.isServiceRunning(SongService.class.getName(), context)) {
            return;
        }

        if (PlayerState.getInstance().getGenreSongs().size() > 0) {

            // Wraps backwards: with 3 playlist entries, index 0 becomes 3 and then 2. An empty
            // playlist leaves it at -1.
            if (PlaybackState.playlistIndex > 0) {
                PlaybackState.playlistIndex--;
            } else {
                PlaybackState.playlistIndex = PlaybackState.playlist.size();
                PlaybackState.playlistIndex--;
            }
            PlaybackState.updateHandler.sendMessage(PlaybackState.updateHandler.obtainMessage());
            // At index 0 with 5 songs, it jumps to playSong(4) and sets the index to 4.
            if (PlayerViews.currentSongIndex > 0) {
                playSong(PlayerViews.currentSongIndex - 1);
                PlayerViews.currentSongIndex--;

            } else {
                playSong(PlayerState.getInstance().getGenreSongs().size() - 1);
                PlayerViews.currentSongIndex = PlayerState.getInstance().getGenreSongs().size() - 1;

            }

            PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
            PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.uiHandler.postDelayed(progressUpdater, 100);
            PlayerViews.seekArc.getTouchables();
            PlayerViews.seekArc.setEnabled(true);

            PlayerViews.playButton.setVisibility(View.GONE);
            PlayerViews.pauseButton.setVisibility(View.VISIBLE);
            PlayerViews.miniPlayButton.setVisibility(View.GONE);
            PlayerViews.miniPauseButton.setVisibility(View.VISIBLE);
            updateNowPlaying(context);
        }

        PlaybackState.paused = false;
        context.startService(new Intent(context, SongService.class));
        // As in playNext, the labels were just filled by updateNowPlaying, or are the old ones if
        // the list was empty.
        PlayerState.getInstance().setSongName(PlayerViews.songTitle.getText().toString());
        PlayerState.getInstance().setArtistName(PlayerViews.artistLabel.getText().toString());

        try {
            SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId());
            PlayerViews.albumArt.setImageBitmap(SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId()));
            PlayerViews.blurredArt.setImageBitmap(SongUtils.blurBitmap(context, SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId())));
            PlayerViews.backgroundArt.setImageBitmap(SongUtils.loadAlbumArt(context, PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId()));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // refresh
        SongUtils.refreshAdapters();
        Log.e(tag, "previousControl: ");
    }

    /**
     * Runs on uiHandler's thread, refreshing the position widgets and time labels. It then reposts
     * itself every 100 ms, and nothing in this class removes it.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
            PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
            // Example: total 200000 ms and position 75000 ms leave 125000 ms; toMinutes gives 2,
            // toSeconds gives 125 minus 120, so the label shows "2 : 5 Sec" with unpadded seconds.
            double remaining = PlayerViews.totalDuration - PlayerViews.currentPosition;
            PlayerViews.remainingText.setText(String.format("%d : %d Sec", TimeUnit.MILLISECONDS.toMinutes((long) remaining),
                    TimeUnit.MILLISECONDS.toSeconds((long) remaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining))));
            // Same formula applied to the total: 200000 ms gives 3 minutes and 200 minus 180
            // seconds, shown as "3 : 20 Sec".
            PlayerViews.durationText.setText(String.format("%d : %d Sec", TimeUnit.MILLISECONDS.toMinutes((long) PlayerViews.totalDuration), TimeUnit.MILLISECONDS.toSeconds((long) PlayerViews.totalDuration) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) PlayerViews.totalDuration))));
            PlayerViews.uiHandler.postDelayed(this, 100);
        }
    };

    /**
     * Reads the song at currentSongIndex. If the index is out of range, the exception is logged
     * and the labels and art stay as they were.
     */
    public void updateNowPlaying(Context context) {
        try {
            PlayerViews.songTitle.setText(PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getTitle());
            PlayerViews.songTitleMini.setText(PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getTitle());
            PlayerViews.artistLabel.setText(PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getArtist());

            final Uri artWorkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId());
            // Three independent bitmap requests for the same URI, each delivering to its own
            // target when ready.
            RequestBuilder<Bitmap> albumArtRequest = Glide.with(context).asBitmap();
            albumArtRequest.load(artWorkUri);
            albumArtRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
            albumArtRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    PlayerViews.albumArt.setImageBitmap(bitmap);
                }
            });

            RequestBuilder<Bitmap> blurredArtRequest = Glide.with(context).asBitmap();
            blurredArtRequest.load(artWorkUri);
            blurredArtRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
            blurredArtRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // The blurred copy is made inside the callback from the loaded bitmap.
                    PlayerViews.blurredArt.setImageBitmap(SongUtils.blurBitmap(context, bitmap));
                }
            });

            RequestBuilder<Bitmap> backgroundArtRequest = Glide.with(context).asBitmap();
            backgroundArtRequest.load(artWorkUri);
            backgroundArtRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
            backgroundArtRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    PlayerViews.backgroundArt.setImageBitmap(bitmap);
                }
            });

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

}
