/*
 * Runs music playback as a foreground service with a custom media notification and, where the
 * platform supports it, legacy lock-screen controls. onCreate plays the track at
 * PlayerViews.currentSongIndex on the shared MediaPlayer held by PlayerState and installs a
 * completion listener that repeats or advances. onStartCommand creates the notification channel on
 * O and later, fills the playlist if empty, registers the RemoteControlClient and posts the
 * notification. It also installs two handlers on PlaybackState that other code messages to rebuild
 * the notification or to play and pause. Each notification rebuild binds five broadcast actions to
 * MediaButtonReceiver, and onDestroy stops the player, cancels the sleep timer through
 * Sleep_Timer_Service's static fields and unregisters the receivers.
 */
package com.FenteTec.Westlife.Player.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.song.util.PlaybackController;
import app.song.util.PlaybackState;
import app.song.util.PlayerViews;
import app.song.util.SongUtils;
import player.model.PlayerState;
import player.model.Song;
import player.receiver.MediaButtonReceiver;
import player.settings.SleepTimerPrefs;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.R;

import java.io.IOException;
import java.util.Timer;

public class SongService extends Service {


    /**
     * Used by the completion listener to advance to the next track.
     */
    PlaybackController playbackController;
    SongUtils playerHelper;
    private ComponentName mediaButtonReceiver;
    MediaButtonReceiver controlReceiver;
    /**
     * Both flags are set in onCreate from SongUtils version checks; remoteControlEnabled gates the
     * RemoteControlClient calls and bigLayoutEnabled gates each use of the expanded notification
     * view.
     */
    private static boolean remoteControlEnabled;
    private static boolean bigLayoutEnabled;
    /**
     * Created once by registerMediaButton and null until then, which updateMetadata and onDestroy
     * check for.
     */
    private RemoteControlClient remoteClient;
    public SongService() {
        super();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        playbackController = new PlaybackController(getApplicationContext());
        playerHelper =new SongUtils(getApplicationContext());
        final Timer myTimer = new Timer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        controlReceiver = new MediaButtonReceiver();
        SleepTimerPrefs prefs;
        prefs = new SleepTimerPrefs(getApplicationContext());
        bigLayoutEnabled = SongUtils.isJellyBeanOrLater();
        remoteControlEnabled = SongUtils.isIceCreamSandwichOrLater();

        try {
            // Playback starts as soon as the service is created; a failure here is only logged, so
            // the service still comes up.
            playTrack(PlayerViews.currentSongIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on the shared player, so it fires for whichever track playTrack last prepared.
        PlayerState.getInstance().getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    // When repeatOnButton is visible, the same index is played again. That repeats the
                    // current track instead of advancing. The other case goes to playNext.
                    if (PlayerViews.repeatOnButton.getVisibility() == View.VISIBLE){
                        playTrack(PlayerViews.currentSongIndex);
                    } else{
                        playbackController.playNext(getApplicationContext());

                    }
                    SongUtils.refreshAdapters();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Adapters are refreshed again here, so lists are updated even when the branch
                // above threw.
                SongUtils.refreshAdapters();
            }
        });
        super.onCreate();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
            // The playlist is loaded only when empty, so later starts keep the existing one.
            if(PlaybackState.playlist.size()<=0)
                PlaybackState.playlist = playerHelper.loadSongs(getApplicationContext(),PlayerViews.songsLabel);
            // An index outside the genre list throws here, and the catch below then skips the
            // media button, notification and handler setup for this start.
            Song song = PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex);
            if(remoteControlEnabled)
                registerMediaButton();
            updatePlaybackState(song);
            updateNotification();

            // Any message on this handler, whatever its content, rebuilds the notification;
            // returning false also lets the Handler's own handleMessage see the message.
            PlaybackState.updateHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    updateNotification();
                    return false;
                }
            });

            // msg.obj must be a String. "play" and "pause" are matched ignoring case and update
            // the paused flag, the lock-screen state and the player; any other text only refreshes
            // the notification. With no player, nothing happens, not even a refresh.
            PlaybackState.messageHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message msg) {
                    String message = (String) msg.obj;
                    if (PlayerState.getInstance().getPlayer() == null)
                        return false;
                    if (message.equalsIgnoreCase("play")) {
                        PlaybackState.paused = false;
                        if(remoteControlEnabled)
                            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        PlayerState.getInstance().getPlayer().start();
                    } else if (message.equalsIgnoreCase("pause")) {
                        PlaybackState.paused = true;
                        if(remoteControlEnabled)
                            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        PlayerState.getInstance().getPlayer().pause();
                    }
                    updateNotification();
                    Log.d("TAG", "TAG Pressed: " + message);
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }
    public static NotificationManager notificationManager;
    /**
     * Fetched once and kept in the static field, so later calls reuse the same manager.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    } NotificationManager notifier;
    RemoteViews expandedView, compactView;
    Notification notification;
    /**
     * The same id is used for startForeground, notify and cancel, so each rebuild replaces the one
     * notification instead of adding another.
     */
    int notificationId = 111;
    private void updateNotification() {
        try {
            // Title and album are kept in fields for the text set further down; an index outside
            // the list jumps to the catch below, and the method returns without posting anything.
            nowPlayingTitle = PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getTitle();
            nowPlayingAlbum = PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbum();
            PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getArtist();
            // One device brand gets its own pair of layouts; both pairs must contain the same view
            // ids, because the code below addresses them without checking which pair was chosen.
            if(Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                compactView = new RemoteViews(getPackageName(), R.layout.custom_notification_miui);
                expandedView = new RemoteViews(getPackageName(), R.layout.big_notification_miui);
            }else{
                compactView = new RemoteViews(getPackageName(), R.layout.custom_notification);
                expandedView = new RemoteViews(getPackageName(), R.layout.big_notification);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The channel id must equal the one in createNotificationChannel, or the
                // notification cannot be posted on O and later.
                notification = new Notification.Builder(getApplicationContext(), "com.wots.player.Services.player_notification")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(nowPlayingTitle)
                        .setOngoing(true)
                        .setContentIntent(pi)
                        .build();
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, instead
                // of stacking a new one, when the notification is tapped.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pi = PendingIntent.getActivities(getApplicationContext(), 0, new Intent[] {intent}, PendingIntent.FLAG_UPDATE_CURRENT);
                notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(nowPlayingTitle)
                        .setContentIntent(pi)
                        .build();
            }

            // Both views get the button intents; each call also re-registers controlReceiver.
            bindRemoteButtons(compactView);
            bindRemoteButtons(expandedView);

            // The builder's default content is replaced by the custom layouts; the expanded one is
            // attached only when bigLayoutEnabled.
            notification.contentView = compactView;
            if (bigLayoutEnabled) notification.bigContentView = expandedView;
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
            return;
        }
        try {
            // Missing artwork falls back to the launcher icon; any exception is only logged, so
            // the notification is still posted without art.
            long albumId = PlayerState.getInstance().getGenreSongs().get(PlayerViews.currentSongIndex).getAlbumId();
            Bitmap artwork = SongUtils.loadAlbumArt(getApplicationContext(), albumId);
            if (artwork != null) {
                notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, artwork);
                if (bigLayoutEnabled)
                    notification.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, artwork);
            } else {
                notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.mipmap.ic_launcher);
                if (bigLayoutEnabled)
                    notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }try {
            // Only one of the play and pause buttons is visible: while paused the play button
            // shows, and while playing the pause button shows.
            if (PlaybackState.paused) {
                notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
                notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                if (bigLayoutEnabled) {
                    notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                    notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                }
            } else {
                notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
                if (bigLayoutEnabled) {
                    notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                    notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
                }
            }
            notification.contentView.setTextViewText(R.id.textSongName, nowPlayingTitle);
            notification.contentView.setTextViewText(R.id.textAlbumName, nowPlayingAlbum);
            if (bigLayoutEnabled) {
                notification.bigContentView.setTextViewText(R.id.textSongName, nowPlayingTitle);
                notification.bigContentView.setTextViewText(R.id.textAlbumName, nowPlayingAlbum);
            }
            // Marks the notification as ongoing for the pre-O builder too, which does not call
            // setOngoing.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Both branches make the service foreground; before O, the notification is also posted
            // through a NotificationManager kept in notifier, which onTaskRemoved uses to cancel
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(notificationId, notification);
            } else {
                startForeground(notificationId, notification);
                notifier = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                notifier.notify(notificationId,notification);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }
    /**
     * Uses minimum importance with lights, vibration and badge off, and hides the content on a
     * secure lock screen. It runs on every start, which only matters the first time, because
     * recreating an existing channel id keeps its importance and other settings.
     */
    public void createNotificationChannel() {
        final String NOTIFICATION_CHANNEL_ID = "com.wots.player.Services.player_notification";
        NotificationChannel mChannel =
                new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Player Notification", NotificationManager.IMPORTANCE_MIN);
        // Configure the notification channel.
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        mChannel.setShowBadge(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getNotificationManager().createNotificationChannel(mChannel);
    }

    /**
     * Only the first call creates and registers the RemoteControlClient, along with the
     * media-button receiver component and a dynamic ACTION_MEDIA_BUTTON registration of
     * controlReceiver; the transport flags are set on every call. A failure is only logged and can
     * leave remoteClient null.
     */
    private void registerMediaButton() {
        mediaButtonReceiver = new ComponentName(getApplicationContext(),
                new MediaButtonReceiver().getReceiverName());
        try {
            if (remoteClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mediaButtonReceiver);


                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
                getApplicationContext().registerReceiver(controlReceiver, intentFilter);
                PendingIntent pendingIntent;

                pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);

                remoteClient = new RemoteControlClient(pendingIntent);
                audioManager.registerRemoteControlClient(remoteClient);
            }

            // Declares next, previous, play, pause, play/pause and stop as the keys the
            // lock-screen controls offer.
            remoteClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                            | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                            | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    String nowPlayingTitle, nowPlayingAlbum;
    /**
     * Does nothing until registerMediaButton has created the client. editMetadata(true) starts
     * from cleared metadata, so fields not put here are removed; the artwork falls back to the
     * launcher icon.
     */
    private void updateMetadata(Song s) {
        if(remoteClient == null)
            return;
        RemoteControlClient.MetadataEditor metadataEditor = remoteClient.editMetadata(true);
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, s.getAlbum());
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, s.getArtist());
        metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, s.getTitle());
        Bitmap bitmap =SongUtils.loadAlbumArt(this,s.getAlbumId());
        if(bitmap == null){
            bitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
        metadataEditor.apply();
    }

    /**
     * Called after registerMediaButton in onStartCommand, so the client normally exists when the
     * flag is set; it reports the track as playing.
     */
    private void updatePlaybackState(Song song) {
        if(remoteControlEnabled) {
            updateMetadata(song);
            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
    }

    public void playTrack(int trackNumber) {
        // reset returns the player to the idle state, the only state in which setDataSource is
        // accepted, so it must come first.
        PlayerState.getInstance().getPlayer().reset();
        try {
            // The prepare call is synchronous and blocks until the file is ready. If it fails,
            // nothing is started.
            PlayerState.getInstance().getPlayer().setDataSource(PlayerState.getInstance().getGenreSongs().get(trackNumber).getPath());
            PlayerState.getInstance().getPlayer().prepare();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        PlayerState.getInstance().getPlayer().start();
        // Duration is in milliseconds and becomes the max of both progress views; a 3:30 track
        // gives 210,000.
        PlayerViews.totalDuration = PlayerState.getInstance().getPlayer().getDuration();

        try {
            PlayerViews.seekArc.setMax((int) PlayerViews.totalDuration);
            PlayerViews.progressBar.setMax((int) PlayerViews.totalDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Updating progress bar
        try {
            // Read right after start, so this is normally close to zero.
            PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls sit outside any try, so missing views throw to the caller; onCreate and the
        // completion listener both catch around playTrack.
        PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
        PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
        // schedule the progress updates
        PlayerViews.uiHandler.postDelayed(playerHelper.progressUpdater, 100);
        // Shows the pause control because playback is now running.
        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);
    }
    private AudioManager audioManager;

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            // notifier is set only on pre-O devices; on O and later stopForeground removes the
            // notification.
            if (notifier != null) {
                notifier.cancel(notificationId);
                notifier.cancelAll();
            }
            // On O and later, the service also drops its foreground notification and stops when
            // the task is swiped away; before O, only the notification is cancelled and the
            // service keeps running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
                stopSelf();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        if (PlayerState.getInstance().getPlayer()!=null){
            PlayerState.getInstance().getPlayer().stop();
        }
        // Clears the shared playing flag whether or not a player existed.
        PlayerState.getInstance().setPlaying(false);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        }
        // Cancels the alarm and countdown that Sleep_Timer_Service keeps in static fields, resets
        // the saved label to "set" and stops that service; any exception is only logged.
        try {
            SleepTimerPrefs sleepTimerPrefs;
            sleepTimerPrefs = new SleepTimerPrefs(this);
            Sleep_Timer_Service.alarmManager.cancel(Sleep_Timer_Service.alarmIntent);
            Sleep_Timer_Service.countDownTimer.cancel();
            sleepTimerPrefs.setTimerButtonString(getResources().getString(R.string.t_btn_set));
            stopService(new Intent(this, Sleep_Timer_Service.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The receiver may never have been registered, in which case unregisterReceiver throws
            // IllegalArgumentException.
            getApplicationContext().unregisterReceiver(controlReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        // The media button component was registered together with the client, so both are
        // unregistered only when the client exists.
        if (remoteClient != null) {
            audioManager.unregisterRemoteControlClient(remoteClient);
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        }
        Log.e("SongService", "onDestroy:  SongService");


        super.onDestroy();
    }
    /**
     * Each of the five actions gets its own filter on the same controlReceiver. The PendingIntents
     * all use request code 0 but differ by action, so they stay distinct, and FLAG_UPDATE_CURRENT
     * reuses each one across rebuilds.
     */
    public void bindRemoteButtons(RemoteViews remoteView) {
        Intent prev = new Intent("com.wots.player.previous");
        Intent pause = new Intent("com.wots.player.pause");
        Intent next = new Intent("com.wots.player.next");
        Intent play = new Intent("com.wots.player.play");
        Intent del = new Intent("com.wots.player.delete");

        IntentFilter fprev = new IntentFilter("com.wots.player.previous");
        // Every notification rebuild binds both views, so the receiver's earlier registration is
        // dropped first and it stays registered once for the five actions.
        try {
            getApplicationContext().unregisterReceiver(controlReceiver);
        } catch (IllegalArgumentException e) {
            // not registered yet
        }
        getApplicationContext().registerReceiver(controlReceiver, fprev);
        IntentFilter fpause = new IntentFilter("com.wots.player.pause");
        getApplicationContext().registerReceiver(controlReceiver, fpause);
        IntentFilter fnext = new IntentFilter("com.wots.player.next");
        getApplicationContext().registerReceiver(controlReceiver, fnext);
        IntentFilter fplay = new IntentFilter("com.wots.player.play");
        getApplicationContext().registerReceiver(controlReceiver, fplay);
        IntentFilter fdel = new IntentFilter("com.wots.player.delete");
        getApplicationContext().registerReceiver(controlReceiver, fdel);

        remoteView.setOnClickPendingIntent(R.id.btnPrevious,
                PendingIntent.getBroadcast(getApplicationContext(), 0, prev, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteView.setOnClickPendingIntent(R.id.btnPause,
                PendingIntent.getBroadcast(getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteView.setOnClickPendingIntent(R.id.btnNext,
                PendingIntent.getBroadcast(getApplicationContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteView.setOnClickPendingIntent(R.id.btnPlay,
                PendingIntent.getBroadcast(getApplicationContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT));
        remoteView.setOnClickPendingIntent(R.id.btnDelete,
                PendingIntent.getBroadcast(getApplicationContext(), 0, del, PendingIntent.FLAG_UPDATE_CURRENT));

    }
}
