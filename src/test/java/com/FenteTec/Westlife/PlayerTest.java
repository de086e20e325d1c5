/*
 * Drives the player UI through Robolectric and checks playback, notifications, media keys, the
 * sleep timer, drawer links and the promo, exit and rating dialogs. setUp clears the static player
 * state and installs fresh sample songs, then each test builds MainActivity with startPlayer.
 * Because services are not run on their own, playRow turns the intent a row tap started into a
 * live SongService and registers it with the ActivityManager shadow. Work posted to the main
 * looper runs only when idle() or idleFor is called, so most steps idle before asserting. Intents
 * are read from queues in the order they were started.
 */
package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.FenteTec.Westlife.Activities.MoreAppActivity;
import com.FenteTec.Westlife.Activities.NavigationDrawerActivity;
import com.FenteTec.Westlife.Activities.SettingActivity;
import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.CustomViews.SeekArc;
import com.FenteTec.Westlife.Player.Services.Sleep_Timer_Service;
import com.FenteTec.Westlife.Player.Services.SongService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.db.AppDataProvider;
import app.song.util.PlaybackState;
import app.song.util.PlayerViews;
import app.ui.fragment.SongsFragment;
import devicemedia.MediaLibrary;
import player.model.PlayerState;
import player.receiver.MediaButtonReceiver;
import player.receiver.SleepTimerReceiver;

/**
 * The music player as the app starts it, over three sample songs from the media-library
 * stand-in (sorted by title: Evening, Morning, Noon). Robolectric does not run services on its
 * own, so a test creates SongService from the intent the app started it with.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Sample songs are written here, and the folder is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The player's state lives in statics that outlast one test.
        Field instance = PlayerState.class.getDeclaredField("instance");
        // The singleton field is reached by reflection and opened up, so it can be written even
        // though it is not public.
        instance.setAccessible(true);
        // A null receiver is used because the field is static; clearing it makes the next test
        // start without the previous player.
        instance.set(null, null);
        PlaybackState.playlist = new ArrayList<>();
        PlaybackState.playlistIndex = 0;
        PlaybackState.paused = false;
        PlayerViews.currentSongIndex = 0;
        SongService.notificationManager = null;
        // Each test gets its own folder of sample songs, installed as the device's media library.
        MediaLibrary.install(MediaLibrary.writeSampleSongs(tmp.newFolder("music")));
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any activity is built, so every test runs
        // with storage access allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        // Runs every task queued on the main looper; clicks, broadcasts and service callbacks
        // often post their work there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startPlayer() {
        // setup() carries the activity through create, start and resume. Calling this again builds
        // a new activity and replaces the field, which the rating test relies on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of the Songs tab, runs the SongService the tap started ... */
    private SongService playRow(int position) {
        // The view holder exists only after the list has been bound and laid out, which is why
        // startPlayer idles first.
        SongsFragment.songListView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.lv_songlist_adapter).performClick();
        // The tap only records a start intent; the service is then built from that exact intent
        // and given onStartCommand with flags 0 and start id 1.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SongService.class.getName(), started.getComponent().getClassName());
        SongService service = Robolectric.buildService(SongService.class, started).create()
                .startCommand(0, 1).get();
        // and lists it as running, as the device's ActivityManager would
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        // Without this entry, code that asks the ActivityManager which services are running would
        // not see SongService.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        idle();
        return service;
    }

    private void drawerItem(int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Runs the drawer menu item's action as if it had been chosen, with flags 0.
        drawer.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private String titleOf(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void tappedSongPlaysWithNotificationAndNextPlaysTheFollowingOne() {
        startPlayer();
        // With titles sorted, row 1 is Morning, so next moves to index 2, which is Noon.
        SongService service = playRow(1);

        assertTrue(PlayerState.getInstance().getPlayer().isPlaying());
        assertEquals("Morning", shown(R.id.tv_song));
        assertEquals("Morning", titleOf(shadowOf(service).getLastForegroundNotification()));

        activity.findViewById(R.id.next).performClick();
        idle();
        assertEquals("Noon", shown(R.id.tv_song));
        assertTrue(PlayerState.getInstance().getPlayer().isPlaying());
        assertEquals("Noon", titleOf(shadowOf(service).getLastForegroundNotification()));
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItFires() {
        startPlayer();
        playRow(0);
        drawerItem(R.id.nav_timer);
        // The timer item starts Sleep_Timer_Service; it is built from that intent so the static
        // sleepTimerDialog gets shown.
        Robolectric.buildService(Sleep_Timer_Service.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        Dialog dialog = MainActivity.sleepTimerDialog;
        assertTrue(dialog.isShowing());

        ((SeekArc) dialog.findViewById(R.id.seekArc)).setProgress(1);
        dialog.findViewById(R.id.btn_set).performClick();
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 60000, alarm.getTriggerAtMs(), 1000);

        // Firing the alarm has to pause playback, show the play button again, and set the dialog
        // button back to "set".
        alarms.fireAlarm(alarm);
        idle();
        assertFalse(PlayerState.getInstance().getPlayer().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals("set", ((TextView) dialog.findViewById(R.id.btn_set)).getText().toString());
    }

    @Test
    public void equalizerSaysNoneFound() {
        startPlayer();
        // With activity checking on, starting an intent that no activity handles throws, which
        // sends the equalizer tap into its not-found branch.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.iv_equalizer).performClick();
        assertEquals(app.getString(R.string.equa_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerItemsOpenWhatTheySay() {
        startPlayer();
        // Rate and update both open the store page, built from the link text followed by the
        // package name.
        String store = app.getString(R.string.play_store_link) + app.getPackageName();

        drawerItem(R.id.nav_rate_us);
        // Each getNextStartedActivity takes the oldest recorded intent, so the checks must follow
        // the order of the drawer taps.
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        drawerItem(R.id.nav_check_update);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        drawerItem(R.id.menu_share_app);
        // Share starts a chooser, and the text to share sits in the intent the chooser wraps.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        drawerItem(R.id.menu_privacy_policy);
        assertEquals(app.getString(R.string.privacy_policy_link), shadowOf(activity).getNextStartedActivity().getDataString());
        drawerItem(R.id.nav_love_facebook);
        assertEquals(app.getString(R.string.facebook_link), shadowOf(activity).getNextStartedActivity().getDataString());
        drawerItem(R.id.nav_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:" + app.getString(R.string.Send_to), mail.getDataString());
        assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT));
        drawerItem(R.id.nav_setting);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("is_from_music", false));
        drawerItem(R.id.nav_more_app);
        assertEquals(MoreAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawerItem(R.id.nav_shuffle);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_shuffle).getVisibility());
        // The lyrics item launches NavigationDrawerActivity and finishes the player.
        drawerItem(R.id.nav_lyrics_app);
        assertEquals(NavigationDrawerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // Auto-advance: repeat one replays the song, otherwise the list goes on and wraps around.
    @Test
    public void completionRepeatsOneOrAdvancesWrapping() {
        startPlayer();
        playRow(2);
        // Row 2 is Noon, the last song. Advancing the looper clock 3100 ms lets it finish, and
        // playback wraps around to index 0, Evening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("Evening", shown(R.id.tv_song));
        assertTrue(PlayerState.getInstance().getPlayer().isPlaying());

        activity.findViewById(R.id.iv_repeat_lite).performClick();
        // With repeat one on, another 2100 ms still leaves Evening at index 0, playing again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("Evening", shown(R.id.tv_song));
        assertEquals(0, PlayerViews.currentSongIndex);
        assertTrue(PlayerState.getInstance().getPlayer().isPlaying());
    }

    // Dragging the arc to its bottom seeks to the middle of the song.
    @Test
    public void draggingTheSeekArcSeeks() {
        startPlayer();
        playRow(2);
        SeekArc arc = activity.findViewById(R.id.seekBar1);
        // The layout is forced to 200 by 200 so that touch points map onto the arc.
        arc.layout(0, 0, 200, 200); // the full player is laid out only once the panel is dragged up
        long now = SystemClock.uptimeMillis();
        // The drag starts at (150, 100), the middle of the right edge, and is let go at (100,
        // 200), the bottom middle, which seeks to 1500 ms, half of the song.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 100, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
        assertEquals(1500, PlayerState.getInstance().getPlayer().getCurrentPosition());
    }

    // With shuffle on, next picks any song rather than the following one.
    @Test
    public void shuffledNextLeavesListOrder() {
        startPlayer();
        playRow(0);
        activity.findViewById(R.id.iv_shuffle_lite).performClick();
        boolean leftOrder = false;
        for (int i = 0; i < 30; i++) {
            int before = PlayerViews.currentSongIndex;
            activity.findViewById(R.id.next).performClick();
            // In list order, each press would give (before + 1) % 3, for example 2 to 0. The test
            // passes if any of the 30 presses lands somewhere else.
            leftOrder |= PlayerViews.currentSongIndex != (before + 1) % 3;
        }
        assertTrue(leftOrder);
    }

    // Notification buttons, and media keys as the system hands them to the manifest receiver.
    @Test
    public void notificationAndMediaKeysControlPlayback() throws Exception {
        startPlayer();
        SongService service = playRow(0);

        // This is the broadcast action the notification's pause button sends.
        app.sendBroadcast(new Intent("com.wots.player.pause"));
        idle();
        assertFalse(PlayerState.getInstance().getPlayer().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_play).getVisibility());

        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(PlayerState.getInstance().getPlayer().isPlaying());

        // one tap on the notification's "next" moves one song on
        PendingIntent.getBroadcast(app, 0, new Intent("com.wots.player.next"), PendingIntent.FLAG_NO_CREATE).send();
        idle();
        assertEquals("Morning", shown(R.id.tv_song));

        // From Morning, the next key moves to Noon and refreshes the foreground notification.
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Noon", shown(R.id.tv_song));
        assertEquals("Noon", titleOf(shadowOf(service).getLastForegroundNotification()));
    }

    private void pressKey(int keyCode) {
        // The receiver is called directly, the way the system delivers a media button: an
        // ACTION_DOWN key event carried in EXTRA_KEY_EVENT.
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        idle();
    }

    // The sleep timer's stop: tapping the button again while the timer runs cancels its alarm.
    @Test
    public void stoppingTheSleepTimerCancelsItsAlarm() {
        startPlayer();
        drawerItem(R.id.nav_timer);
        ServiceController<Sleep_Timer_Service> timer = Robolectric.buildService(Sleep_Timer_Service.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // Tapping set at the default arc position schedules exactly one alarm.
        MainActivity.sleepTimerDialog.findViewById(R.id.btn_set).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        drawerItem(R.id.nav_timer);
        // A second start, with start id 2, reopens the dialog while the timer runs, so its button
        // reads "stop".
        timer.startCommand(0, 2);
        Button button = MainActivity.sleepTimerDialog.findViewById(R.id.btn_set);
        assertEquals("stop", button.getText().toString());
        button.performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("set", button.getText().toString());
    }

    // The equalizer's other branch: where a panel exists, it is opened for the player's session.
    @Test
    public void equalizerOpensTheSystemPanel() {
        startPlayer();
        // Activity checking is left off here, so the panel intent is simply recorded as started
        // for a result.
        activity.findViewById(R.id.iv_equalizer).performClick();
        Intent panel = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel.getAction());
    }

    // Exit: the start-up promo shows the one promoted app; back on the first tab shows
    // the exit dialog with it, and exit closes the player.
    @Test
    public void promoAndExitDialogsShowThePromotedApp() {
        // One promoted app row is stored before launch, so both the start-up promo and the exit
        // dialog have one entry to list.
        new AppDataProvider(app).insertAssignedApp(1, "1", "Other App", "com.example.other", "",
                "other.png", "1", "", "");
        startPlayer();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals("Other App", ((TextView) promo.findViewById(R.id.tv_app_name)).getText().toString());
        // The promo is dismissed first, so that back then reaches the exit dialog.
        promo.findViewById(R.id.tv_not_now).performClick();

        activity.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(1, ((RecyclerView) exit.findViewById(R.id.rv_more_app)).getAdapter().getItemCount());
        exit.findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    // Rating: the prompt comes on the third launch, and "rate now" opens the store page.
    @Test
    public void ratingIsAskedOnTheThirdLaunch() {
        startPlayer();
        startPlayer();
        // Two launches show no rating prompt; the third does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        startPlayer();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.play_store_link) + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // Exit without promoted apps: back on the first tab still shows the exit dialog.
    @Test
    public void backOnTheFirstTabShowsTheExitDialogWithoutPromotedApps() {
        startPlayer();
        activity.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertEquals(0, ((RecyclerView) exit.findViewById(R.id.rv_more_app)).getAdapter().getItemCount());
        exit.findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    // More apps: a cancelled storage request (no results) is a denial, not a crash.
    @Test
    public void cancelledMoreAppsPermissionRequestOpensNothing() {
        startPlayer();
        // Request code 20 with empty permission and result arrays stands for a cancelled request;
        // nothing may be started.
        activity.onRequestPermissionsResult(20, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // A next song whose file cannot be read is not started.
    @Test
    public void unreadableNextSongIsNotStarted() {
        startPlayer();
        playRow(0);
        // Index 1 is the song the next key would load. Making its data source throw IOException
        // means the player must end up not playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(
                PlayerState.getInstance().getGenreSongs().get(1).getPath()), new IOException("unreadable"));
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertFalse(PlayerState.getInstance().getPlayer().isPlaying());
    }

    // On a device without songs: the previous key while the service runs changes nothing.
    @Test
    public void previousKeyWithoutSongsLeavesThePlayerAlone() throws Exception {
        // An empty folder leaves the library with no songs.
        MediaLibrary.install(tmp.newFolder("none"));
        startPlayer();
        // The service is only listed as running and is never built, so the receiver takes its
        // running-service branch with nothing to play.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    // The sleep timer in a new process, which has no countdown: stop still cancels the alarm.
    @Test
    public void stoppingTheSleepTimerWithoutItsCountdownCancelsItsAlarm() {
        startPlayer();
        drawerItem(R.id.nav_timer);
        ServiceController<Sleep_Timer_Service> timer = Robolectric.buildService(Sleep_Timer_Service.class,
                shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        MainActivity.sleepTimerDialog.findViewById(R.id.btn_set).performClick();
        // Clearing the static countdown mimics a process in which it was never created; stop must
        // still cancel the alarm.
        Sleep_Timer_Service.countDownTimer = null;

        drawerItem(R.id.nav_timer);
        timer.startCommand(0, 2);
        MainActivity.sleepTimerDialog.findViewById(R.id.btn_set).performClick();
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().size());
    }

    // The sleep timer in a process where the timer dialog was never opened: the alarm still pauses.
    @Test
    public void sleepTimerPausesPlaybackWithoutTheTimerDialog() {
        startPlayer();
        playRow(0);
        // With the static button cleared, as if the dialog had never been built, the receiver
        // alone must pause playback.
        Sleep_Timer_Service.setButton = null;
        new SleepTimerReceiver().onReceive(app, new Intent(app, SleepTimerReceiver.class));
        idle();
        assertFalse(PlayerState.getInstance().getPlayer().isPlaying());
    }
}
