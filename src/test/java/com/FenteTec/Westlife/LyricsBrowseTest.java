/*
 * Covers the lyrics browsing screens against the stub content server and the local AppDataProvider
 * database: an album's song list with search and cache rules, lyrics with the favourite check box,
 * the favourites list, singers with letter headers, paging and filtering, albums per singer, and
 * today's releases. Helpers build the intent the song list is opened with, count rows without
 * footer views, and draw a row through the adapter to read its text. AppConstants.songList and
 * PAGE_LIMIT are static, so setUp and tearDown reset them. Several tests stop the server early to
 * make later requests fail.
 */
package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.db.AppDataProvider;
import app.model.Song;

import com.FenteTec.Westlife.Activities.AlbumBySingerTwoActivity;
import com.FenteTec.Westlife.Activities.FavouriteListActivity;
import com.FenteTec.Westlife.Activities.LyricsScrollingActivity;
import com.FenteTec.Westlife.Activities.SongListActivity;
import com.FenteTec.Westlife.Activities.TodayReleaseActivity;
import com.FenteTec.Westlife.CustomClass.PinnedHeader.PinnedHeaderListView;
import com.FenteTec.Westlife.UtilityClass.AppConstants;

import lyrics.app.data.model.Album;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ContentServer;

/** An album's songs, lyrics, favourites, albums by singer, today's releases. */
@RunWith(RobolectricTestRunner.class)
public class LyricsBrowseTest {

    private ContentServer server;
    private Context app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The static song list is cleared so songs kept from an earlier test cannot appear in this
        // one.
        AppConstants.songList = null;
    }

    @After
    public void tearDown() {
        // Puts back the page size that the paging tests lower to "10", since the field is static
        // and would leak into later tests.
        AppConstants.PAGE_LIMIT = "50";
        server.stop();
    }

    /** Album 1 of the sample data as the album list hands it on. */
    private static Album amberGarden() {
        Album album = new Album();
        album.albumId = 1;
        album.albumName = "Amber Garden";
        // A cached song with this same updateSongDate is shown as is; a cached song dated
        // "01-01-2019 00:00:00" makes the song list fetch again, as the two cache tests show.
        album.updateSongDate = "02-02-2019 10:01:00";
        return album;
    }

    private static Intent albumIntent(Album album) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListActivity.class);
        // The song list screen is opened with the album under "AlbumList" and its list position
        // under "Position".
        intent.putExtra("Position", 0);
        intent.putExtra("AlbumList", album);
        return intent;
    }

    private static int rows(ListView list) {
        // A ListView with footers wraps its adapter, and the count then includes them: three songs
        // plus a loading footer gives 4 - 1 = 3. A list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row the list's adapter draws at position. */
    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter inflate a new row instead of reusing one,
        // so each call returns a separate view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_single_raw)).getText().toString();
    }

    /** Taps a song or album row; the ad stand-in has no ad, so the next screen opens. */
    private static Intent tapRow(Activity activity, ListView list, int position) {
        row(list, position).findViewById(R.id.ll_main_single_raw).performClick();
        // peek waits without using up the started intent; the get that follows takes it off the
        // queue and returns it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private SongListActivity openAlbum(Album album) {
        return Robolectric.buildActivity(SongListActivity.class, albumIntent(album)).setup().get();
    }

    private static Song song(int id, String name, String modifiedDate, String updateSongDate) {
        Song s = new Song();
        s.songId = id;
        s.albumId = 1;
        s.songName = name;
        s.artist = "Aria Vale";
        s.modifiedDate = modifiedDate;
        s.updateSongDate = updateSongDate;
        return s;
    }

    private static void cache(Song s) {
        // Writes the song straight into the local database, as if an earlier visit had cached it.
        new AppDataProvider(RuntimeEnvironment.getApplication()).insertSong(s.songId, s.albumId, s.songName, s.albumName,
                s.lyrics, s.actors, s.artist, s.music, s.songType, s.releaseDate, s.modifiedDate, s.updateSongDate);
    }

    @Test
    public void albumShowsItsSongsAndSearchFiltersThem() {
        SongListActivity songs = openAlbum(amberGarden());
        ListView list = songs.findViewById(R.id.lv_main);
        // Album 1 has three songs on the stub server, so three rows means the fetch has finished.
        TestSupport.waitFor(() -> rows(list) == 3);
        assertEquals("Amber Garden's song list", ((TextView) songs.findViewById(R.id.tv_header_name)).getText().toString());
        assertEquals("Heart Whisper", rowText(list, 0));
        // The fetched songs were also stored locally for album 1.
        assertEquals(3, new AppDataProvider(app).getSongs(1).size());

        songs.findViewById(R.id.iv_search).performClick();
        ((EditText) songs.findViewById(R.id.et_search)).setText("Shadow");
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("Shadow Ocean", rowText(list, 0));
    }

    @Test
    public void cachedSongsShowWhileTheAlbumIsUnchanged() {
        // The cached song carries the album's own update date, so the screen treats its cache as
        // current.
        cache(song(1, "Cached Song", "Amber Garden", "02-02-2019 10:01:00"));
        SongListActivity songs = openAlbum(amberGarden());
        ListView list = songs.findViewById(R.id.lv_main);
        // shown from the cache in onCreate, without asking the server
        assertEquals(1, rows(list));
        assertEquals("Cached Song", rowText(list, 0));
    }

    @Test
    public void songsAreFetchedAgainWhenTheAlbumWasUpdated() {
        // The cached date is older than the album's, so the screen fetches from the server. The
        // stored first row is replaced by the server's song, carrying the album's date.
        cache(song(1, "Cached Song", "Amber Garden", "01-01-2019 00:00:00"));
        SongListActivity songs = openAlbum(amberGarden());
        ListView list = songs.findViewById(R.id.lv_main);
        TestSupport.waitFor(() -> rows(list) == 3);
        assertEquals("Heart Whisper", rowText(list, 0));
        Song stored = new AppDataProvider(app).getSongs(1).get(0);
        assertEquals("Heart Whisper", stored.getSongName());
        assertEquals("02-02-2019 10:01:00", stored.getUpdateSongDate());
    }

    @Test
    public void albumWithoutSongsShowsNoRecord() {
        Album album = amberGarden();
        // Album id 999 has no songs on the stub server, so the no-record view must appear.
        album.albumId = 999;
        SongListActivity songs = openAlbum(album);
        TestSupport.waitFor(() -> songs.findViewById(R.id.ll_no_record).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(songs.findViewById(R.id.lv_main)));
    }

    @Test
    public void failedRequestForAnotherAlbumShowsRetryNotTheLastAlbumsSongs() {
        ListView first = openAlbum(amberGarden()).findViewById(R.id.lv_main);
        TestSupport.waitFor(() -> rows(first) == 3);
        // With the server down, album 2's request fails. The new screen must show its retry button
        // and no rows, rather than album 1's three songs.
        server.stop();
        Album other = amberGarden();
        other.albumId = 2;
        SongListActivity songs = openAlbum(other);
        TestSupport.waitFor(() -> songs.findViewById(R.id.btn_retry).isShown());
        assertEquals(0, rows(songs.findViewById(R.id.lv_main)));
    }

    @Test
    public void tappedSongShowsItsLyricsAndCanBeMarkedFavourite() {
        SongListActivity songs = openAlbum(amberGarden());
        ListView list = songs.findViewById(R.id.lv_main);
        TestSupport.waitFor(() -> rows(list) == 3);
        // Row 0 is the first of album 1's songs, and tapping it must start the lyrics screen.
        Intent lyricsIntent = tapRow(songs, list, 0);
        assertEquals(LyricsScrollingActivity.class.getName(), lyricsIntent.getComponent().getClassName());

        LyricsScrollingActivity lyrics = Robolectric.buildActivity(LyricsScrollingActivity.class, lyricsIntent).setup().get();
        assertEquals("Heart Whisper", ((TextView) lyrics.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals("Album: Amber Garden", ((TextView) lyrics.findViewById(R.id.tv_album_name)).getText().toString());
        assertEquals("Artist: Aria Vale", ((TextView) lyrics.findViewById(R.id.tv_artist)).getText().toString());
        assertEquals("Music: Dev Marlow", ((TextView) lyrics.findViewById(R.id.tv_music)).getText().toString());
        // Only the first line of the lyrics is checked; its newline shows the text keeps its line
        // breaks.
        assertTrue(((TextView) lyrics.findViewById(R.id.tv_lyrics)).getText().toString().startsWith("Golden ocean in the candle paper\n"));

        CheckBox favourite = lyrics.findViewById(R.id.cb_favourite);
        // No favourites exist yet, so the box starts unchecked; one click stores song 1 as a
        // favourite.
        assertFalse(favourite.isChecked());
        favourite.performClick();
        assertTrue(new AppDataProvider(app).isFavourite(1));
    }

    @Test
    public void favouritesListMarkedSongsAndDropUnmarkedOnes() {
        Song marked = song(2, "Shadow Ocean", "Amber Garden", "02-02-2019 10:01:00");
        // The lyrics screen is opened straight from a built Song under "SongList", without the
        // song list or the server.
        Intent lyricsIntent = new Intent(app, LyricsScrollingActivity.class).putExtra("Position", 1).putExtra("SongList", marked);
        Robolectric.buildActivity(LyricsScrollingActivity.class, lyricsIntent).setup().get()
                .findViewById(R.id.cb_favourite).performClick();

        // The controller is kept so the screen can be paused and resumed after the favourite is
        // removed elsewhere.
        ActivityController<FavouriteListActivity> controller = Robolectric.buildActivity(FavouriteListActivity.class).setup();
        FavouriteListActivity favourites = controller.get();
        ListView list = favourites.findViewById(R.id.lv_main);
        assertEquals(1, rows(list));
        assertEquals("Shadow Ocean", rowText(list, 0));

        Intent opened = tapRow(favourites, list, 0);
        LyricsScrollingActivity lyrics = Robolectric.buildActivity(LyricsScrollingActivity.class, opened).setup().get();
        CheckBox favourite = lyrics.findViewById(R.id.cb_favourite);
        assertTrue(favourite.isChecked());
        favourite.performClick();

        // Resuming reloads the favourites, so the unmarked song is gone and the no-record view
        // shows.
        controller.pause().resume();
        assertEquals(0, rows(list));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.ll_no_record).getVisibility());
    }

    @Test
    public void singersFilterToOneWhoseAlbumsOpenTheirSongs() {
        AlbumBySingerTwoActivity bySinger = Robolectric.buildActivity(AlbumBySingerTwoActivity.class).setup().get();
        PinnedHeaderListView singers = bySinger.findViewById(R.id.pin_listview);
        // The stub server has 26 singers, and one default-sized page holds them all.
        TestSupport.waitFor(() -> rows(singers) == 26);
        assertEquals("Aria Vale", rowText(singers, 0));
        // The first row of each letter group shows its letter header; row 0 opens group "A".
        TextView header = row(singers, 0).findViewById(R.id.header_text);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("A", header.getText().toString());

        ((EditText) bySinger.findViewById(R.id.et_search)).setText("cleo");
        TestSupport.waitFor(() -> rows(singers) == 1);
        // Clicking the one filtered singer loads their albums into a second list on the same
        // screen.
        singers.performItemClick(null, 0, 0);

        ListView albums = bySinger.findViewById(R.id.lv_song);
        TestSupport.waitFor(() -> rows(albums) == 3);
        assertEquals("Cleo Marsh's song list", ((TextView) bySinger.findViewById(R.id.tv_header_name)).getText().toString());
        assertTrue(rowText(albums, 0).startsWith("Cobalt Echo"));

        Intent opened = tapRow(bySinger, albums, 0);
        assertEquals(SongListActivity.class.getName(), opened.getComponent().getClassName());
        // The album passed on is album 3 of the sample data, the first of that singer's three.
        assertEquals(3, ((Album) opened.getParcelableExtra("AlbumList")).getId());
    }

    @Test
    public void singersArePagedInUntilTheServerHasNoMore() {
        // With pages of 10, the 26 singers arrive as 10, then 20, then 26.
        AppConstants.PAGE_LIMIT = "10";
        AlbumBySingerTwoActivity bySinger = Robolectric.buildActivity(AlbumBySingerTwoActivity.class).setup().get();
        PinnedHeaderListView singers = bySinger.findViewById(R.id.pin_listview);
        TestSupport.waitFor(() -> rows(singers) == 10);
        // each scroll to the end asks for the next page
        TestSupport.waitFor(() -> {
            // Selecting the last row on every poll makes each newly loaded page end-of-list again,
            // so the next page is requested until all 26 are in.
            singers.setSelection(singers.getCount() - 1);
            return rows(singers) == 26;
        });
        assertEquals("Zeke Morrow", rowText(singers, 25));
        // Every page fetched is also stored locally.
        assertEquals(26, new AppDataProvider(app).getSingers().size());
    }

    @Test
    public void todaysReleasesListTodaysAlbumsWhichOpenTheirSongs() {
        TodayReleaseActivity today = Robolectric.buildActivity(TodayReleaseActivity.class).setup().get();
        ListView list = today.findViewById(R.id.lv_main);
        TestSupport.waitFor(() -> rows(list) > 0);
        // -1 stands for not found; the loop keeps the last matching row.
        int cobalt = -1;
        for (int i = 0; i < rows(list); i++) {
            if (rowText(list, i).startsWith("Cobalt Echo")) {
                cobalt = i;
            }
        }
        assertTrue(cobalt >= 0);

        Intent opened = tapRow(today, list, cobalt);
        assertEquals(SongListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, ((Album) opened.getParcelableExtra("AlbumList")).getId());
    }

    @Test
    public void todaysReleasesShowNoDataWhenTheServerIsDownAfterAnEarlierLoad() {
        // A first load with the server up fills the list. The second screen, opened after the
        // stop, must show no data instead of rows from that earlier load.
        ListView first = Robolectric.buildActivity(TodayReleaseActivity.class).setup().get().findViewById(R.id.lv_main);
        TestSupport.waitFor(() -> rows(first) > 0);
        server.stop();
        TodayReleaseActivity today = Robolectric.buildActivity(TodayReleaseActivity.class).setup().get();
        TestSupport.waitFor(() -> today.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(today.findViewById(R.id.lv_main)));
    }

    @Test
    public void theTappedSongNotTheLastDrawnIsStoredAsTheLastSong() {
        SongListActivity songs = openAlbum(amberGarden());
        ListView list = songs.findViewById(R.id.lv_main);
        TestSupport.waitFor(() -> rows(list) == 3);
        // Row 0 is drawn first and row 2 after it. If the adapter remembered only the last row
        // drawn, clicking row 0's view would store row 2's song.
        View first = row(list, 0);
        row(list, 2);
        first.findViewById(R.id.ll_main_single_raw).performClick();
        // The id is read from the "AppPreferences" shared preferences; -1 comes back when nothing
        // was stored.
        assertEquals(new AppDataProvider(app).getSongs(1).get(0).getId(),
                app.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getInt("LastSongId", -1));
    }

    /**
     * Filters the singers to the one matching "cleo", opens that singer and waits for their three
     * albums.
     */
    private static ListView cleoMarshAlbums(AlbumBySingerTwoActivity bySinger) {
        PinnedHeaderListView singers = bySinger.findViewById(R.id.pin_listview);
        TestSupport.waitFor(() -> rows(singers) > 0);
        ((EditText) bySinger.findViewById(R.id.et_search)).setText("cleo");
        TestSupport.waitFor(() -> rows(singers) == 1);
        singers.performItemClick(null, 0, 0);
        ListView albums = bySinger.findViewById(R.id.lv_song);
        TestSupport.waitFor(() -> rows(albums) == 3);
        return albums;
    }

    @Test
    public void aFailedLaterAlbumPageKeepsTheAlbumsShown() {
        AlbumBySingerTwoActivity bySinger = Robolectric.buildActivity(AlbumBySingerTwoActivity.class).setup().get();
        ListView albums = cleoMarshAlbums(bySinger);
        server.stop();
        // as if the singer had more albums than one page holds
        ReflectionHelpers.setField(bySinger, "albumsLoading", false);
        // First visible 0, 4 visible, 4 in total: the last row is on screen, which counts as
        // reaching the end.
        shadowOf(albums).getOnScrollListener().onScroll(albums, 0, 4, 4);
        // The footer shows while the page is loading and must hide once the request fails. The
        // three albums stay visible and the no-data view stays hidden.
        View footer = ReflectionHelpers.getField(bySinger, "footerView");
        assertEquals(View.VISIBLE, footer.getVisibility());
        TestSupport.waitFor(() -> footer.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(View.GONE, bySinger.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(3, rows(albums));
    }

    @Test
    public void filteredSingersPageInNoMoreSingers() {
        // Pages of 10, so after the first page more singers remain on the server.
        AppConstants.PAGE_LIMIT = "10";
        AlbumBySingerTwoActivity bySinger = Robolectric.buildActivity(AlbumBySingerTwoActivity.class).setup().get();
        PinnedHeaderListView singers = bySinger.findViewById(R.id.pin_listview);
        TestSupport.waitFor(() -> rows(singers) == 10);
        ((EditText) bySinger.findViewById(R.id.et_search)).setText("aria");
        TestSupport.waitFor(() -> rows(singers) == 1);
        // the one filtered row is the last row on screen
        bySinger.onScrollLoadCheck(0, 1, 1);
        // Nothing positive can be waited on, so a full second of wall time passes to let any page
        // request run.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // Only the first page's 10 singers are stored, so the filtered list asked for no further
        // page.
        assertEquals(10, new AppDataProvider(app).getSingers().size());
        assertEquals(1, rows(singers));
    }
}
