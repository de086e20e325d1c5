package app.song.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import app.db.PlayerDbHelper;
import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistFragment;
import app.ui.fragment.PlaylistFragment;
import app.ui.fragment.SongsFragment;
import player.listener.PlaylistListener;
import player.listener.ProgressListener;
import player.model.PlayerState;
import player.model.Song;

/**
 * Central helper of the music player: the device's songs from MediaStore, sorting, now playing,
 * album art, the song dialogs and a few checks.
 */
public class SongUtils {

    /**
     * Request code of the write-settings screen; MainActivity.onActivityResult restores the
     * layout for it.
     */
    public static final int WRITE_SETTINGS_REQUEST = 40;
    /**
     * Request code of the app settings screen; MainActivity.onActivityResult checks storage again
     * for it.
     */
    public static final int APP_SETTINGS_REQUEST = 30;

    /**
     * Album ids are appended to this base; updateNowPlaying and loadAlbumArt both build art URIs
     * from it.
     */
    static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Used by updateNowPlaying, buildDeviceInfo and getThumbnailSize; loadSongs and the dialogs
     * use the context they are given.
     */
    Context context;

    public SongUtils(Context context) {
        this.context = context;
    }

    /**
     * The device's music. "Artists" comes ordered by artist and "Albums" by album, so callers can
     * group runs of equal names; any other key ("Name", "Songs") comes ordered by title.
     */
    public ArrayList<Song> loadSongs(Context context, String sortKey) {
        ArrayList<Song> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION};
        // No sort order is asked of MediaStore; the order is set after loading. A null cursor
        // yields an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Every column read here is in the projection, so getColumnIndex finds each one.
                songs.add(new Song(
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))));
            }
            cursor.close();
        }
        // Title order comes first on purpose: Collections.sort is stable, so after the artist or
        // album sort the songs of each run stay ordered by title.
        sortByTitle(songs);
        // A null sortKey fails both tests and leaves the list in title order.
        if (PlayerViews.artistsLabel.equals(sortKey)) {
            Collections.sort(songs, new Comparator<Song>() {
                @Override
                public int compare(Song first, Song second) {
                    return compareNames(first.getArtist(), second.getArtist());
                }
            });
        } else if (PlayerViews.albumsLabel.equals(sortKey)) {
            sortByAlbum(songs);
        }
        return songs;
    }

    /**
     * Ignores case first, then tells equal-looking names apart so that each name forms one run.
     * A missing name sorts as empty.
     */
    static int compareNames(String first, String second) {
        // Null becomes "", so songs without a name sort before all named ones.
        first = first == null ? "" : first;
        second = second == null ? "" : second;
        // For "abba" and "ABBA" the case-blind compare gives 0, and compareTo then puts "ABBA"
        // first, since upper-case letters have lower code points.
        int result = first.compareToIgnoreCase(second);
        return result != 0 ? result : first.compareTo(second);
    }

    public void sortByTitle(ArrayList<Song> songs) {
        Collections.sort(songs, new Comparator<Song>() {
            @Override
            public int compare(Song first, Song second) {
                return compareNames(first.getTitle(), second.getTitle());
            }
        });
    }

    /**
     * Stable, so rows without an album (playlist-name rows) keep their order.
     */
    public void sortByAlbum(ArrayList<Song> songs) {
        Collections.sort(songs, new Comparator<Song>() {
            @Override
            public int compare(Song first, Song second) {
                return compareNames(first.getAlbum(), second.getAlbum());
            }
        });
    }

    /**
     * Makes index the current song and shows its title, artist and art in the player.
     */
    public void updateNowPlaying(ArrayList<Song> songs, int index) {
        // index must lie inside songs; currentSongIndex is set before the lookup.
        PlayerViews.currentSongIndex = index;
        Song song = songs.get(index);
        PlayerViews.songTitle.setText(song.getTitle());
        PlayerViews.songTitleMini.setText(song.getTitle());
        PlayerViews.artistLabel.setText(song.getArtist());

        Uri artWorkUri = ContentUris.withAppendedId(albumArtUri, song.getAlbumId());
        RequestBuilder<Bitmap> albumArtRequest = Glide.with(context).asBitmap();
        albumArtRequest.load(artWorkUri);
        albumArtRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
        // The three art views change only in onResourceReady, so when no art loads they keep the
        // previous song's art.
        albumArtRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                PlayerViews.albumArt.setImageBitmap(bitmap);
                PlayerViews.backgroundArt.setImageBitmap(bitmap);
                // The blurred copy is made in this callback, on the thread Glide delivers results
                // on.
                PlayerViews.blurredArt.setImageBitmap(blurBitmap(context, bitmap));
            }
        });
    }

    /**
     * Plays the song at index of songs on the shared player and sets up the progress views; a song
     * that cannot be read leaves the player unstarted.
     */
    public void playSong(int index, ArrayList<Song> songs) {
        // Resetting first puts the shared player back in its idle state, which setDataSource needs
        // whatever was playing before.
        PlayerState.getInstance().getPlayer().reset();
        try {
            PlayerState.getInstance().getPlayer().setDataSource(songs.get(index).getPath());
            // prepare() is synchronous and blocks the caller until the file is ready.
            PlayerState.getInstance().getPlayer().prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // After an IOException the player stays reset, and neither the views nor the progress
            // updater are touched. Other exceptions from setDataSource propagate.
            return;
        }
        PlayerState.getInstance().getPlayer().start();
        // The length comes from the player, not from the MediaStore duration; the int casts suit
        // the seek bars.
        PlayerViews.totalDuration = PlayerState.getInstance().getPlayer().getDuration();
        PlayerViews.seekArc.setMax((int) PlayerViews.totalDuration);
        PlayerViews.progressBar.setMax((int) PlayerViews.totalDuration);
        PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
        PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
        PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
        // Each run reposts itself, so removing before posting keeps a single updater chain however
        // often songs are played.
        PlayerViews.uiHandler.removeCallbacks(progressUpdater);
        PlayerViews.uiHandler.postDelayed(progressUpdater, 100);
        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);
        PlayerViews.miniPlayButton.setVisibility(View.GONE);
        PlayerViews.miniPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows position and remaining time every 100 ms.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
            PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
            // Remaining time is total minus current position, both in milliseconds.
            PlayerViews.remainingText.setText(formatTime(PlayerViews.totalDuration - PlayerViews.currentPosition));
            PlayerViews.durationText.setText(formatTime(PlayerViews.totalDuration));
            // Keeps running every 100 ms; in this class it is removed only by playSong, just
            // before reposting.
            PlayerViews.uiHandler.postDelayed(this, 100);
        }
    };

    static String formatTime(double millis) {
        // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "2 : 5 Sec"; seconds are
        // not zero-padded and fractions of a millisecond are dropped.
        long minutes = TimeUnit.MILLISECONDS.toMinutes((long) millis);
        return String.format("%d : %d Sec", minutes,
                TimeUnit.MILLISECONDS.toSeconds((long) millis) - TimeUnit.MINUTES.toSeconds(minutes));
    }

    /**
     * The album's art from MediaStore, or null when it has none.
     */
    public static Bitmap loadAlbumArt(Context context, long albumId) {
        Bitmap bitmap = null;
        try {
            // With no art for the album, opening the descriptor throws; the catch turns this and
            // any other failure into a null result.
            ParcelFileDescriptor descriptor = context.getContentResolver()
                    .openFileDescriptor(ContentUris.withAppendedId(albumArtUri, albumId), "r");
            if (descriptor != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
                descriptor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A blurred copy: the bitmap shrunk to an eighth and scaled back up with filtering. Null stays
     * null.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A 500 x 300 bitmap becomes 62 x 37 and is scaled back to 500 x 300; Math.max keeps at
        // least one pixel for images under 8 pixels.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8),
                Math.max(1, bitmap.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Redraws the song lists so the playing row follows the player.
     */
    public static void refreshAdapters() {
        // Each adapter is skipped while it is null.
        if (SongsFragment.songAdapter != null) SongsFragment.songAdapter.notifyDataSetChanged();
        if (AlbumFragment.songAdapter != null) AlbumFragment.songAdapter.notifyDataSetChanged();
        if (ArtistFragment.songAdapter != null) ArtistFragment.songAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the song lists, the current list and the list opened from the player.
     */
    public static void refreshAllAdapters() {
        refreshAdapters();
        if (PlaylistFragment.currentListAdapter != null) PlaylistFragment.currentListAdapter.notifyDataSetChanged();
        if (MainActivity.playlistAdapter != null) MainActivity.playlistAdapter.notifyDataSetChanged();
    }

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on the list; the match is on the full class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * True when a playlist-name row (name in lyrics) carries name.
     */
    public static boolean playlistExists(ArrayList<Song> playlists, String name) {
        for (Song playlist : playlists) {
            // name must not be null; rows whose lyrics are null never match.
            if (name.equals(playlist.getLyrics())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers a new playlist and every existing one; the song at position is added to the one
     * chosen.
     */
    public void showAddToPlaylistDialog(final int position, final Context context, final PlayerDbHelper db,
                                        final ArrayList<Song> songs) {
        final ArrayList<Song> playlists = db.getPlayListNames();
        // Entry 0 is "create playlist", so the playlist at list index i is entry i + 1.
        String[] items = new String[playlists.size() + 1];
        items[0] = context.getString(R.string.create_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            items[i + 1] = playlists.get(i).getLyrics();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.add_to_playlist)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            showNewPlaylistDialog(context, db, songs.get(position), playlists);
                        } else {
                            // which - 1 maps the chosen entry back to its playlist row.
                            addToPlaylist(context, db, songs.get(position), playlists.get(which - 1).getLyrics());
                        }
                    }
                })
                .show();
    }

    void showNewPlaylistDialog(final Context context, final PlayerDbHelper db, final Song song,
                               ArrayList<Song> playlists) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_create_new_playlist);
        TextView title = (TextView) dialog.findViewById(R.id.tv_p_dialog);
        final EditText nameEdit = (EditText) dialog.findViewById(R.id.edt_playList_name);
        title.setText(R.string.create_playlist);
        int count = 1;
        // Offers the first free "Playlist N", filling gaps: with only "Playlist 2" present it
        // offers "Playlist 1". Matching is exact and case-sensitive.
        while (playlistExists(playlists, "Playlist " + count)) {
            count++;
        }
        nameEdit.setText("Playlist " + count);
        nameEdit.selectAll();
        dialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString().trim();
                // A name of only spaces is ignored and the dialog stays open; an existing name
                // adds the song to that playlist.
                if (!name.equals("")) {
                    addToPlaylist(context, db, song, name);
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    void addToPlaylist(Context context, PlayerDbHelper db, Song song, String playlistName) {
        // The track number is stored as text.
        db.insertSong(song, playlistName, String.valueOf(song.getTrackNumber()));
        Toast.makeText(context, song.getTitle() + " added to " + playlistName, Toast.LENGTH_SHORT).show();
    }

    public void showSongDetails(Context context, int position, ArrayList<Song> songs) {
        Song song = songs.get(position);
        String details = "Title: " + song.getTitle()
                + "\nArtist: " + song.getArtist()
                + "\nAlbum: " + song.getAlbum()
                + "\nDuration: " + formatTime(song.getDuration())
                + "\nPath: " + song.getPath();
        new AlertDialog.Builder(context)
                .setTitle(R.string.song_details)
                .setMessage(details)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * After a yes, deletes the file and its MediaStore row, then tells listener which position
     * changed so it reloads; without a listener the song is dropped from songs here.
     */
    public void confirmDeleteSong(final Context context, final ArrayList<Song> songs, final int position,
                                  PlayerDbHelper db, final ProgressListener listener) {
        final Song song = songs.get(position);
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete_song)
                .setMessage(song.getTitle())
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        new File(song.getPath()).delete();
                        // The MediaStore row is matched by the file path.
                        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Audio.Media.DATA + "=?", new String[]{song.getPath()});
                        if (listener != null) {
                            listener.onProgress(position);
                        } else {
                            songs.remove(position);
                            refreshAllAdapters();
                        }
                        Toast.makeText(context, song.getTitle() + " deleted", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Renames the song's title in MediaStore, in the playlists and in songs, then tells listener
     * (position, old title, new title).
     */
    public void showRenameSongDialog(final int position, final Context context, final ArrayList<Song> songs,
                                     final PlaylistListener listener, final PlayerDbHelper db) {
        final Song song = songs.get(position);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_create_new_playlist);
        TextView title = (TextView) dialog.findViewById(R.id.tv_p_dialog);
        final EditText nameEdit = (EditText) dialog.findViewById(R.id.edt_playList_name);
        title.setText(R.string.rename_song);
        nameEdit.setText(song.getTitle());
        nameEdit.selectAll();
        Button done = (Button) dialog.findViewById(R.id.btn_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newTitle = nameEdit.getText().toString().trim();
                // A blank title is ignored and the dialog stays open.
                if (!newTitle.equals("")) {
                    // Read before setTitle so the database and the listener get the previous
                    // title.
                    String oldTitle = song.getTitle();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.TITLE, newTitle);
                    // Matching by path changes only this file's MediaStore row.
                    context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                            MediaStore.Audio.Media.DATA + "=?", new String[]{song.getPath()});
                    // New title first, old title second.
                    db.renameSong(newTitle, oldTitle);
                    song.setTitle(newTitle);
                    listener.onPlaylistUpdated(position, oldTitle, newTitle);
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the system screen that lets this app change settings such as the ringtone.
     */
    public void openWriteSettings(Context context) {
        // context must be an Activity, or the cast below throws. This settings action exists from
        // API 23.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, WRITE_SETTINGS_REQUEST);
    }

    public static void showPermissionSnackbar(final Activity activity, final int requestCode,
                                              final String[] permissions, String message) {
        // android.R.id.content is the root of the activity's content; LENGTH_INDEFINITE keeps the
        // bar until its action is tapped or it is dismissed.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.permission_allow, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The answer arrives in the activity's onRequestPermissionsResult with
                        // requestCode.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .show();
    }

    public static void showSettingsSnackbar(final Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.permission_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, APP_SETTINGS_REQUEST);
                    }
                })
                .show();
    }

    /**
     * Device and app facts for the feedback mail.
     */
    public StringBuilder buildDeviceInfo() {
        StringBuilder info = new StringBuilder();
        // The blank lines and the rule keep these facts apart from the text above them in the
        // mail.
        info.append("\n\n----------\n");
        info.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        info.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        info.append("App: ").append(context.getPackageName()).append(" v4\n");
        return info;
    }

    /**
     * Height in pixels of the collapsed player panel.
     */
    public int getThumbnailSize() {
        // getDimensionPixelSize rounds the dimension to whole pixels.
        return context.getResources().getDimensionPixelSize(R.dimen.player_panel_height);
    }
}
