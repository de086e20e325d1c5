package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Services.SongService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.song.util.PlaybackState;
import app.song.util.PlayerViews;
import app.ui.fragment.SongsFragment;
import devicemedia.MediaLibrary;
import player.model.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        Field instance = PlayerState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PlaybackState.playlist = new ArrayList<>();
        PlaybackState.playlistIndex = 0;
        PlaybackState.paused = false;
        PlayerViews.currentSongIndex = 0;
        SongService.notificationManager = null;
        MediaLibrary.install(MediaLibrary.writeSampleSongs(tmp.newFolder("music")));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedSongPlaysWithNotification() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = SongsFragment.songListView;
        System.err.println("DBG list=" + list + " adapter=" + (list == null ? null : list.getAdapter()) + " count=" + (list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount()) + " children=" + (list == null ? -1 : list.getChildCount()) + " size=" + (list == null ? "" : list.getWidth() + "x" + list.getHeight()) + " attached=" + (list == null ? false : list.isAttachedToWindow()));
        System.err.println("DBG pager children=" + PlayerViews.pager.getChildCount() + " size=" + PlayerViews.pager.getWidth() + "x" + PlayerViews.pager.getHeight());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.lv_songlist_adapter).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        SongService service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1).get();
        idle();
        assertTrue(PlayerState.getInstance().getPlayer().isPlaying());
        assertEquals("Morning", ((TextView) activity.findViewById(R.id.tv_song)).getText().toString());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Morning", n.extras.getString(Notification.EXTRA_TITLE));
    }
}
