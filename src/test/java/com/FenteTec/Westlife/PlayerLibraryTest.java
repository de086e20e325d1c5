package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Activitys.RingtoneMaker_Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import app.db.PlayerDbHelper;
import app.song.util.PlayerViews;
import app.song.util.SongUtils;
import app.ui.fragment.SongsFragment;
import devicemedia.MediaLibrary;
import player.model.PlayerState;
import player.model.Song;

/**
 * The library, playlists, song menu and ringtone cutter through MainActivity over
 * the media-library stand-in's sample songs: Morning, Noon (Alpha Band / First Light) and Evening
 * (Beta Trio / Second Wind).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLibraryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context app;
    private File music;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        music = MediaLibrary.writeSampleSongs(folder.newFolder("music"));
    }

    private MainActivity startPlayer() {
        MediaLibrary.install(music);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void showPage(int page) {
        PlayerViews.pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_song_name)).getText().toString();
    }

    private static PopupMenu openSongMenu(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.rl_option_pop_up).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int itemId) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void allowWriteSettings(boolean allowed) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private RingtoneMaker_Activity openRingtoneMaker(MainActivity activity) {
        allowWriteSettings(true);
        choose(openSongMenu(SongsFragment.songListView, 1), R.id.ringtone);
        ShadowDialog.getLatestDialog().findViewById(R.id.rd_cv_cut_ring).performClick();
        Intent cutter = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(RingtoneMaker_Activity.class, cutter).setup().get();
    }

    private static void cut(RingtoneMaker_Activity maker, int start, int end) {
        ((SeekBar) maker.findViewById(R.id.sb_ringtone_start)).setProgress(start);
        ((SeekBar) maker.findViewById(R.id.sb_ringtone_end)).setProgress(end);
        maker.findViewById(R.id.btn_ringtone_save).performClick();
    }

    @Test
    public void libraryTabsShowTheDeviceSongsAndAnAlbumOpens() {
        startPlayer();
        RecyclerView songs = SongsFragment.songListView;
        assertEquals(3, songs.getAdapter().getItemCount());
        assertEquals("Evening", title(songs, 0));
        assertEquals("Morning", title(songs, 1));
        ((SearchView) MainActivity.searchMenuItem.getActionView()).setQuery("noon", false);
        TestSupport.waitFor(() -> SongsFragment.songAdapter.getItemCount() == 1);
        assertEquals("Noon", title(songs, 0));

        showPage(1);
        ListView artists = (ListView) PlayerViews.pager.findViewById(R.id.lv_artist_list);
        View alpha = artists.getAdapter().getView(0, null, artists);
        assertEquals("Alpha Band", ((TextView) alpha.findViewById(R.id.tv_artist_name_)).getText().toString());
        assertEquals("2 songs", ((TextView) alpha.findViewById(R.id.tv_no_song)).getText().toString());

        showPage(2);
        RecyclerView albums = (RecyclerView) PlayerViews.pager.findViewById(R.id.rv_albumView);
        row(albums, 0).performClick();
        assertEquals(View.VISIBLE, PlayerViews.scrollLayout.getVisibility());
        assertEquals("First Light", PlayerViews.statusText.getText().toString());
        assertEquals(2, PlayerViews.albumRecycler.getAdapter().getItemCount());
        assertEquals("Morning", title(PlayerViews.albumRecycler, 0));
        assertEquals("Noon", title(PlayerViews.albumRecycler, 1));
    }

    @Test
    public void songAddedToNewPlaylistOpensFromPlaylistsTab() {
        startPlayer();
        choose(openSongMenu(SongsFragment.songListView, 0), R.id.add_playlist);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        assertEquals("Playlist 1", ((EditText) nameDialog.findViewById(R.id.edt_playList_name)).getText().toString());
        nameDialog.findViewById(R.id.btn_done).performClick();

        showPage(3);
        ListView playlists = (ListView) PlayerViews.pager.findViewById(R.id.lv_playlist_fragment);
        assertEquals(1, playlists.getAdapter().getCount());
        playlists.performItemClick(null, 0, 0);
        assertEquals("Playlist 1", PlayerViews.statusText.getText().toString());
        assertEquals(1, PlayerViews.albumRecycler.getAdapter().getItemCount());
        assertEquals("Evening", title(PlayerViews.albumRecycler, 0));
    }

    @Test
    public void wholeSongSetAsRingtoneStaysInTheLibraryUnderItsArtistAndAlbum() {
        startPlayer();
        allowWriteSettings(true);
        choose(openSongMenu(SongsFragment.songListView, 1), R.id.ringtone);
        ShadowDialog.getLatestDialog().findViewById(R.id.rd_cv_def_song).performClick();

        Uri ringtone = Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        Cursor row = app.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0).endsWith("Alpha Band/First Light/Morning.wav"));
        row.close();

        // the next start, over the same library
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning", title(SongsFragment.songListView, 1));
        showPage(1);
        ListView artists = (ListView) PlayerViews.pager.findViewById(R.id.lv_artist_list);
        View alpha = artists.getAdapter().getView(0, null, artists);
        assertEquals("2 songs", ((TextView) alpha.findViewById(R.id.tv_no_song)).getText().toString());
        showPage(2);
        row(PlayerViews.pager.findViewById(R.id.rv_albumView), 0).performClick();
        assertEquals(2, PlayerViews.albumRecycler.getAdapter().getItemCount());
    }

    @Test
    public void ringtoneMakerSavesTheCutAsRingtone() throws Exception {
        RingtoneMaker_Activity maker = openRingtoneMaker(startPlayer());
        assertEquals("Morning", ((TextView) maker.findViewById(R.id.tv_ringtone_song)).getText().toString());

        cut(maker, 500, 1500);

        assertTrue(maker.isFinishing());
        Uri ringtone = Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        Cursor row = app.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        assertTrue(row.moveToFirst());
        File file = new File(row.getString(0));
        row.close();
        // One second of 8 kHz 8-bit mono behind a 44-byte header.
        assertEquals(44 + 8000, file.length());
        assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));
    }

    @Test
    public void ringtoneCutEndingBeforeItsStartIsRefused() {
        RingtoneMaker_Activity maker = openRingtoneMaker(startPlayer());

        cut(maker, 1500, 500);

        assertFalse(maker.isFinishing());
        assertEquals(maker.getString(R.string.ringtone_end_before_start), ShadowToast.getTextOfLatestToast());
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void ringtoneWithoutWriteSettingsOpensThatScreenForResult40() {
        MainActivity activity = startPlayer();
        allowWriteSettings(false);
        choose(openSongMenu(SongsFragment.songListView, 1), R.id.ringtone);
        assertEquals(View.VISIBLE, PlayerViews.songInfoLayout.getVisibility());

        PlayerViews.actionButton.performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.intent.getAction());
        assertEquals(40, screen.requestCode);
    }

    private ListView playlistsTab(PlayerDbHelper db, String... names) {
        Song song = new Song("Noon", "Alpha Band", "First Light",
                new File(music, "Alpha Band/First Light/Noon.wav").getAbsolutePath(), 1, 3000);
        for (String name : names) {
            db.insertSong(song, name, "2");
        }
        startPlayer();
        showPage(3);
        return (ListView) PlayerViews.pager.findViewById(R.id.lv_playlist_fragment);
    }

    private static void playlistMenu(ListView playlists, int position, int itemId) {
        playlists.getAdapter().getView(position, null, playlists).findViewById(R.id.iv_p_option).performClick();
        choose(ShadowPopupMenu.getLatestPopupMenu(), itemId);
    }

    private static String playlistName(ListView playlists, int position) {
        return ((TextView) playlists.getAdapter().getView(position, null, playlists)
                .findViewById(R.id.tv_p_name_adapter)).getText().toString();
    }

    @Test
    public void renamedPlaylistKeepsItsSongs() {
        PlayerDbHelper db = new PlayerDbHelper(app);
        ListView playlists = playlistsTab(db, "Road", "Gym");

        playlistMenu(playlists, 1, R.id.rename_playlist);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_playList_name)).setText("Run");
        dialog.findViewById(R.id.btn_done).performClick();

        ListView shown = (ListView) PlayerViews.pager.findViewById(R.id.lv_playlist_fragment);
        assertEquals("Road", playlistName(shown, 0));
        assertEquals("Run", playlistName(shown, 1));
        assertEquals(0, db.getSongsByPlayList("Gym").size());
        assertEquals("Noon", db.getSongsByPlayList("Run").get(0).getTitle());
    }

    @Test
    public void deletedPlaylistLeavesListAndDatabase() {
        PlayerDbHelper db = new PlayerDbHelper(app);
        ListView playlists = playlistsTab(db, "Road", "Gym");

        playlistMenu(playlists, 0, R.id.del_playlist);

        assertEquals(1, playlists.getAdapter().getCount());
        assertEquals("Gym", playlistName(playlists, 0));
        assertEquals("Road removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getSongsByPlayList("Road").size());
        assertEquals(1, db.getPlayListNames().size());
    }

    @Test
    public void songsComeSortedByTheKeyTheCallerPasses() throws Exception {
        File sample = new File(music, "Beta Trio/Second Wind/Evening.wav");
        File zed = new File(music, "zed/Album A");
        zed.mkdirs();
        Files.copy(sample.toPath(), new File(zed, "alpha.wav").toPath());
        MediaLibrary.install(music);
        SongUtils songs = new SongUtils(app);

        assertEquals("[Alpha Band, Alpha Band, Beta Trio, zed]", artists(songs.loadSongs(app, PlayerViews.artistsLabel)));
        assertEquals("[Album A, First Light, First Light, Second Wind]", albums(songs.loadSongs(app, PlayerViews.albumsLabel)));
        assertEquals("[alpha, Evening, Morning, Noon]", titles(songs.loadSongs(app, PlayerViews.nameLabel)));
    }

    private static String artists(ArrayList<Song> songs) {
        ArrayList<String> names = new ArrayList<>();
        for (Song song : songs) names.add(song.getArtist());
        return names.toString();
    }

    private static String albums(ArrayList<Song> songs) {
        ArrayList<String> names = new ArrayList<>();
        for (Song song : songs) names.add(song.getAlbum());
        return names.toString();
    }

    private static String titles(ArrayList<Song> songs) {
        ArrayList<String> names = new ArrayList<>();
        for (Song song : songs) names.add(song.getTitle());
        return names.toString();
    }

    // A song whose file cannot be read is not started, from a playlist or the Songs tab, and the
    // tap does not crash.
    @Test
    public void unreadableSongIsNotStarted() {
        playlistsTab(new PlayerDbHelper(app), "Road").performItemClick(null, 0, 0);
        ShadowMediaPlayer.addException(DataSource.toDataSource(
                new File(music, "Alpha Band/First Light/Noon.wav").getAbsolutePath()), new IOException("unreadable"));
        row(PlayerViews.albumRecycler, 0).findViewById(R.id.lv_songlist_adapter).performClick();
        assertFalse(PlayerState.getInstance().getPlayer().isPlaying());
        row(SongsFragment.songListView, 2).findViewById(R.id.lv_songlist_adapter).performClick();
        assertFalse(PlayerState.getInstance().getPlayer().isPlaying());
    }

    // Renaming a playlist onto another's name joins the two.
    @Test
    public void playlistRenamedOntoAnotherJoinsIt() {
        PlayerDbHelper db = new PlayerDbHelper(app);
        playlistMenu(playlistsTab(db, "Road", "Gym"), 1, R.id.rename_playlist);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_playList_name)).setText("Road");
        dialog.findViewById(R.id.btn_done).performClick();

        ListView shown = (ListView) PlayerViews.pager.findViewById(R.id.lv_playlist_fragment);
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals("Road", playlistName(shown, 0));
        assertEquals(2, db.getSongsByPlayList("Road").size());
    }

    // The last playlist, deleted while the list is searched, is gone once it is renamed.
    @Test
    public void lastPlaylistDeletedDuringASearchLeavesTheListOnRename() {
        ListView playlists = playlistsTab(new PlayerDbHelper(app), "Road");
        SearchView search = (SearchView) MainActivity.searchMenuItem.getActionView();
        search.setQuery("Ro", false);
        TestSupport.waitFor(() -> playlists.getAdapter().getCount() == 1);
        playlistMenu(playlists, 0, R.id.del_playlist);
        search.setQuery("", false);
        TestSupport.waitFor(() -> playlists.getAdapter().getCount() == 1);

        playlistMenu(playlists, 0, R.id.rename_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();

        ListView shown = (ListView) PlayerViews.pager.findViewById(R.id.lv_playlist_fragment);
        assertEquals(0, shown.getAdapter().getCount());
    }

    // After an app update raises the database version, the playlists start afresh.
    @Test
    public void databaseUpgradeStartsThePlaylistsAfresh() {
        PlayerDbHelper db = new PlayerDbHelper(app);
        db.insertSong(new Song("Noon", "Alpha Band", "First Light", "Noon.wav", 1, 3000), "Road", "2");
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getPlayListNames().size());
    }
}
