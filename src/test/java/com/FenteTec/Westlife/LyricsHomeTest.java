/*
 * Drives NavigationDrawerActivity and the screens its drawer opens, with a fresh stub server per
 * test and whatever the activity itself saved to the local database. Helpers pick a drawer item
 * through the menu and check which screen its intent names, unwrap the HeaderViewListAdapter that
 * footers add so row counts exclude them, find a shown dialog by a view it contains, and find the
 * first-run TutorialOverlay among the decor view's children. Delayed behaviour is reached by
 * moving the main looper's clock, and some states are forced through private fields by reflection.
 */
package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.db.AppDataProvider;

import com.FenteTec.Westlife.Activities.AboutUsActivity;
import com.FenteTec.Westlife.Activities.HelpActivity;
import com.FenteTec.Westlife.Activities.MoreAppActivity;
import com.FenteTec.Westlife.Activities.NavigationDrawerActivity;
import com.FenteTec.Westlife.Activities.RequestLyricsActivity;
import com.FenteTec.Westlife.Activities.SettingActivity;
import com.FenteTec.Westlife.Activities.SongListActivity;
import com.FenteTec.Westlife.Adapters.AppListAdapter;
import com.FenteTec.Westlife.Adapters.MoreAppRvAdapter;
import com.FenteTec.Westlife.CustomClass.guide.TutorialOverlay;
import com.FenteTec.Westlife.Service.DailyAlarmReceiver;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;

import lyrics.app.data.model.Album;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.ContentServer;

/**
 * The lyrics home screen (NavigationDrawerActivity) and the screens its drawer opens, against the
 * stub content server: what the screens do, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsHomeTest {
    /**
     * Store page prefix; the tests append a package name to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private ContentServer server;
    private Context ctx;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- screens ----

    @Test
    public void firstPageOfAlbumsIsShownAndCached() {
        // The first page holds 20 albums, and the same 20 are stored locally.
        ListView list = albumList(startHome());
        TestSupport.waitFor(() -> rows(list) == 20);
        assertEquals("Amber Garden (English)", rowText(list, 0));
        assertEquals(20, new AppDataProvider(ctx).getAlbums().size());
    }

    @Test
    public void searchWithNoLocalMatchAsksTheServerAndOpensTheAlbum() {
        NavigationDrawerActivity home = startHome();
        ListView list = albumList(home);
        TestSupport.waitFor(() -> rows(list) == 20);
        home.findViewById(R.id.iv_search_inner).performClick();
        ((EditText) home.findViewById(R.id.et_search)).setText("opal w");
        waitAdvancing(() -> wrapped(list) instanceof AppListAdapter);
        assertEquals("Opal Window (English)", rowText(list, 0));
        wrapped(list).getView(0, null, list).findViewById(R.id.ll_main_single_raw).performClick();
        Intent songs = shadowOf(home).getNextStartedActivity();
        assertEquals(SongListActivity.class.getName(), songs.getComponent().getClassName());
        // getTitle gives the album name alone, without the language suffix shown in the row.
        assertEquals("Opal Window", ((Album) songs.getParcelableExtra("AlbumList")).getTitle());
    }

    @Test
    public void requestLyricsIsSentToTheServer() {
        RequestLyricsActivity request = open(startHome(), R.id.nav_request_song, RequestLyricsActivity.class).get();
        ((EditText) request.findViewById(R.id.et_song_name)).setText("Morning Song");
        ((EditText) request.findViewById(R.id.et_album_name)).setText("Amber Garden");
        request.findViewById(R.id.btn_send).performClick();
        // The server records each request sent to "report"; exactly one must arrive.
        TestSupport.waitFor(() -> server.received("report").size() == 1);
        // Both fields go into one message body, joined by a newline.
        assertTrue(server.received("report").get(0).contains("Song: Morning Song\nAlbum: Amber Garden"));
        assertEquals(ctx.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSaveAndApplyThemeDarkModeAndNotification() {
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // the daily alarm as the splash sets it
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(ctx,
                123, new Intent(ctx, DailyAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // The settings screen must cancel this exact PendingIntent: same receiver, request code
        // 123. That is why the scheduled list is empty at the end.
        ActivityController<SettingActivity> settings = open(startHome(), R.id.nav_setting, SettingActivity.class);
        settings.get().findViewById(R.id.rb_theme_three).performClick();
        // Each click is followed by an idle so work it posted to the main looper runs before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
        settings.get().findViewById(R.id.sw_dark_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, AppPreferences.getThemeNumber(ctx));
        // Theme 3 with dark mode on resolves to theme_three_dark.
        assertEquals(R.style.theme_three_dark, (int) shadowOf(settings.get()).callGetThemeResId());
        // Turning the switch off both saves the preference and cancels the daily alarm.
        settings.get().findViewById(R.id.sw_daily_notification).performClick();
        assertFalse(AppPreferences.isDailyNotificationEnabled(ctx));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void moreAppsListsThePromotedAppsAndATapOpensTheStore() {
        NavigationDrawerActivity home = startHome();
        // Starting home loads the promoted apps into the local database; the sample data has 4.
        TestSupport.waitFor(() -> new AppDataProvider(ctx).getAssignedApps().size() == 4);
        MoreAppActivity more = open(home, R.id.nav_more_app, MoreAppActivity.class).get();
        RecyclerView grid = more.findViewById(R.id.rv_more_app);
        // The grid lays out one card per app, so four children means all are bound.
        TestSupport.waitFor(() -> grid.getChildCount() == 4);
        assertEquals("Sample Radio", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        grid.getChildAt(0).performClick();
        assertEquals(STORE + "com.example.sampleradio", shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialogWhichOpensTheStore() {
        // The first start saves the server's version code "5". The second start compares it with
        // the installed version, shown as 4.0 on the about screen, and shows the update dialog.
        startHome();
        TestSupport.waitFor(() -> AppPreferences.getVersionCode(ctx).equals("5"));
        NavigationDrawerActivity home = startHome();
        Dialog update = shownDialogWith(R.id.tv_update);
        assertEquals(ctx.getString(R.string.new_update, ctx.getString(R.string.app_name)),
                ((TextView) update.findViewById(R.id.tv_dialogue_header)).getText().toString());
        update.findViewById(R.id.tv_update).performClick();
        assertEquals(STORE + "com.FenteTec.Westlife", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpListsTheStepsAndAboutShowsNameAndVersion() {
        NavigationDrawerActivity home = startHome();
        ListView steps = open(home, R.id.nav_how_to_use, HelpActivity.class).get().findViewById(R.id.lv_how_to_use);
        // Help shows one row per entry of the how_to_use_steps array, in order.
        assertEquals(ctx.getResources().getStringArray(R.array.how_to_use_steps).length, steps.getAdapter().getCount());
        assertEquals(ctx.getResources().getStringArray(R.array.how_to_use_steps)[0],
                ((TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.tv_help_text)).getText().toString());
        AboutUsActivity about = open(home, R.id.nav_about_us, AboutUsActivity.class).get();
        assertEquals(ctx.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Version 4.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void drawerItemsAndHeaderOpenTheirLinks() {
        NavigationDrawerActivity home = startHome();
        // The back icon on the home toolbar opens the drawer.
        home.findViewById(R.id.iv_back_home).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer's slide is stepped by hand after its duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll applies the finished slide so the drawer reports itself visible.
        drawer.computeScroll();
        assertTrue(drawer.isDrawerVisible(Gravity.LEFT));
        assertEquals(STORE + ctx.getPackageName(), select(home, R.id.nav_rate_us).getDataString());
        // Invite starts a chooser; the share intent inside it carries the store page of this
        // package as its text.
        Intent invite = select(home, R.id.nav_invite_friend).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE + ctx.getPackageName(), invite.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ctx.getString(R.string.privacy_policy_link), select(home, R.id.nav_privacy_policy).getDataString());
        navigation(home).getHeaderView(0).findViewById(R.id.iv_nav_header_facebook).performClick();
        assertEquals(ctx.getString(R.string.facebook_link), shadowOf(home).getNextStartedActivity().getDataString());
    }

    // ---- rules ----

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        ListView list = albumList(startHome());
        TestSupport.waitFor(() -> rows(list) == 20);
        // First visible 15 plus 6 visible reaches the total of 21 (20 albums plus the footer), so
        // the next page is requested and the list grows to 40.
        shadowOf(list).getOnScrollListener().onScroll(list, 15, 6, 21);
        TestSupport.waitFor(() -> rows(list) == 40);
        // Row 25 comes from the second page.
        assertEquals("Amber River (English)", rowText(list, 25));
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() {
        ListView list = albumList(startHome());
        TestSupport.waitFor(() -> rows(list) == 20);
        AppDataProvider db = new AppDataProvider(ctx);
        // The local albums are cleared so the refresh can be observed as the database filling back
        // to 20.
        db.clearAlbums();
        SwipeRefreshLayout swipe = ((View) list.getParent()).findViewById(R.id.swipe_refresh_movie_list);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        TestSupport.waitFor(() -> db.getAlbums().size() == 20);
        assertEquals("Amber Garden (English)", rowText(list, 0));
    }

    @Test
    public void cachedAlbumsAreShownOfflineAfterTheRefreshInterval() {
        ListView first = albumList(startHome());
        TestSupport.waitFor(() -> rows(first) == 20);
        // Moving item 1's stored date far into the past puts the next start past the refresh
        // interval.
        new AppDataProvider(ctx).updateAppItem(1, "01-01-2000 00:00:00");
        // No active network means offline; the next start must fall back to the local albums.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView list = albumList(startHome());
        // Checked without waiting: the cached rows are already in place when setup returns.
        assertEquals(20, rows(list));
        assertEquals("Amber Garden (English)", rowText(list, 0));
    }

    @Test
    public void matchRefreshAfterTheIntervalFetchesTheNewerAlbums() {
        ListView first = albumList(startHome());
        TestSupport.waitFor(() -> rows(first) == 20);
        // Past the interval and online, the next start fetches the newer albums as well, so the
        // list reaches 40 rows.
        new AppDataProvider(ctx).updateAppItem(1, "01-01-2000 00:00:00");
        ListView list = albumList(startHome());
        TestSupport.waitFor(() -> rows(list) == 40);
        assertEquals("Tidal Candle (English)", rowText(list, 19));
        assertEquals("Opal Window (English)", rowText(list, 39));
    }

    @Test
    public void typingALocalMatchFiltersTheList() {
        NavigationDrawerActivity home = startHome();
        ListView list = albumList(home);
        TestSupport.waitFor(() -> rows(list) == 20);
        home.findViewById(R.id.iv_search_inner).performClick();
        ((EditText) home.findViewById(R.id.et_search)).setText("silver");
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("Silver Window (English)", rowText(list, 0));
    }

    @Test
    public void searchWithNoMatchAnywhereKeepsTheAlbumsAndDropsTheFooter() {
        NavigationDrawerActivity home = startHome();
        ListView list = albumList(home);
        TestSupport.waitFor(() -> rows(list) == 20);
        home.findViewById(R.id.iv_search_inner).performClick();
        ((EditText) home.findViewById(R.id.et_search)).setText("zzz");
        waitAdvancing(() -> list.getFooterViewsCount() == 0);
        assertEquals(20, rows(list));
        assertFalse(wrapped(list) instanceof AppListAdapter);
    }

    @Test
    public void requestWithAnEmptyFieldIsRefusedAndNothingIsSent() {
        RequestLyricsActivity request = open(startHome(), R.id.nav_request_song, RequestLyricsActivity.class).get();
        ((EditText) request.findViewById(R.id.et_song_name)).setText("Morning Song");
        request.findViewById(R.id.btn_send).performClick();
        // The toast is posted to the main looper, so it is idled before reading the latest toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ctx.getString(R.string.request_empty_field), ShadowToast.getTextOfLatestToast());
        // A refused request leaves the screen open and sends nothing to the server.
        assertFalse(request.isFinishing());
        assertTrue(server.received("report").isEmpty());
    }

    @Test
    public void backShowsTheExitDialogOnTheFirstStartAndWithThePromotedAppsOnTheSecond() {
        // On this first start no promoted apps are stored yet, so back shows the exit dialog on
        // its own.
        NavigationDrawerActivity first = startHome();
        first.onBackPressed();
        TestSupport.waitFor(() -> shownDialogWith(R.id.tv_exit) != null);
        shownDialogWith(R.id.tv_exit).findViewById(R.id.tv_exit).performClick();
        assertTrue(first.isFinishing());

        // Once the 4 apps are stored, the next start shows a promo dialog. Back then shows an exit
        // dialog listing all four.
        TestSupport.waitFor(() -> new AppDataProvider(ctx).getAssignedApps().size() == 4);
        NavigationDrawerActivity home = startHome();
        Dialog promo = shownDialogWith(R.id.tv_install_now);
        assertTrue(((TextView) promo.findViewById(R.id.tv_app_name)).getText().toString().startsWith("Sample "));
        home.onBackPressed();
        TestSupport.waitFor(() -> shownDialogWith(R.id.tv_exit) != null);
        Dialog exit = shownDialogWith(R.id.tv_exit);
        assertEquals(4, ((RecyclerView) exit.findViewById(R.id.rv_more_app)).getAdapter().getItemCount());
        exit.findViewById(R.id.tv_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstRunGuideWalksMenuSearchAndSwipeOnce() {
        NavigationDrawerActivity home = startHome();
        // The guide has three steps: next, next, then ok closes it.
        guide(home).findViewById(R.id.tv_next).performClick();
        guide(home).findViewById(R.id.tv_next).performClick();
        guide(home).findViewById(R.id.tv_ok).performClick();
        // Closing the guide removes the overlay and saves that it was shown, so a later start
        // shows no guide.
        assertNull(guide(home));
        assertTrue(AppPreferences.isGuideShown(ctx));
        assertNull(guide(startHome()));
    }

    @Test
    public void dayNightIconInTheHeaderSwitchesTheMode() {
        // The theme number is set before the activity is built, so switching to dark gives theme
        // two's dark style.
        AppPreferences.setThemeNumber(ctx, 2);
        ActivityController<NavigationDrawerActivity> home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        navigation(home.get()).getHeaderView(0).findViewById(R.id.iv_nav_header_day_night_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 1 is the night mode, which theme_two_dark confirms.
        assertEquals(1, AppPreferences.getThemeMode(ctx));
        assertEquals(R.style.theme_two_dark, (int) shadowOf(home.get()).callGetThemeResId());
    }

    @Test
    public void dailySuggestionOffersTheOtherModeOncePerDay() {
        // Presetting the opposite mode to the time of day makes the start-up prompt appear.
        boolean day = new ConnectionHelper(ctx).isDayTime(ctx);
        // The day prompt shows in night mode (1), the night prompt in day mode (0).
        AppPreferences.setThemeMode(ctx, day ? 1 : 0);
        startHome();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(day ? R.string.day_mode_message : R.string.night_mode_message),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) prompt).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day ? 0 : 1, AppPreferences.getThemeMode(ctx));
        // Forgets earlier dialogs so the check below sees only dialogs from the next start.
        ShadowDialog.reset();
        startHome();
        // The prompt is offered once per day, so the second start shows none.
        assertNull(shownDialogWith(android.R.id.message));
    }

    // ---- helpers ----

    private NavigationDrawerActivity startHome() {
        return Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
    }

    private static ListView albumList(NavigationDrawerActivity home) {
        return home.findViewById(R.id.lv_movie_list);
    }

    private static NavigationView navigation(NavigationDrawerActivity home) {
        return home.findViewById(R.id.nav_view);
    }

    /** Picks a drawer item and returns the intent it started. */
    private static Intent select(NavigationDrawerActivity home, int item) {
        // performIdentifierAction runs the item's selection handling as a tap would; flags are 0.
        navigation(home).getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Picks a drawer item and starts the screen its intent names. */
    private static <T extends Activity> ActivityController<T> open(NavigationDrawerActivity home, int item, Class<T> screen) {
        Intent intent = select(home, item);
        // The started intent must name the expected screen before that screen is built with it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // With footers, getAdapter returns a HeaderViewListAdapter; unwrapping gives the screen's
        // own adapter, so row counts here leave out the footer.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(ListView list) {
        // No adapter yet counts as zero rows.
        return wrapped(list) == null ? 0 : wrapped(list).getCount();
    }

    private static String rowText(ListView list, int position) {
        View row = wrapped(list).getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_single_raw)).getText().toString();
    }

    private static Dialog shownDialogWith(int viewId) {
        Dialog found = null;
        // Every showing dialog with the view is checked, and the last one found wins; null means
        // none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                found = d;
            }
        }
        return found;
    }

    private static TutorialOverlay guide(NavigationDrawerActivity home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // Only the decor view's direct children are searched, where the overlay is added.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TutorialOverlay) {
                return (TutorialOverlay) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Like TestSupport.waitFor, but moves the main looper's clock on, for the 3 s search delay. */
    private static void waitAdvancing(BooleanSupplier cond) {
        TestSupport.waitFor(() -> {
            // Each poll moves the clock 500 ms, so a 3 s delay has passed after six polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return cond.getAsBoolean();
        });
    }

    @Test
    public void backShowsTheExitDialogWhenThePromotedAppsWereNeverLoaded() {
        NavigationDrawerActivity home = startHome();
        // as when the start-up promo dialog, which loads them, is switched off
        ReflectionHelpers.setField(home, "moreApps", null);
        home.onBackPressed();
        TestSupport.waitFor(() -> shownDialogWith(R.id.tv_exit) != null);
    }

    @Test
    public void aLateIconDownloadLeavesTheCardRecycledForAnotherApp() {
        NavigationDrawerActivity home = startHome();
        TestSupport.waitFor(() -> new AppDataProvider(ctx).getAssignedApps().size() == 4);
        // A separate adapter over the stored apps lets one card be bound twice in a row.
        RecyclerView.Adapter adapter = new MoreAppRvAdapter(home, new AppDataProvider(ctx).getAssignedApps(), true, 90, 135);
        RecyclerView parent = new RecyclerView(home);
        parent.setLayoutManager(new GridLayoutManager(home, 3));
        // Downloaded icons are saved in this folder as app_icon_<n>.png.
        File dir = new ConnectionHelper(ctx).getStorageDir();
        RecyclerView.ViewHolder other = adapter.createViewHolder(parent, 0);
        // Binding position 1 first caches that app's icon in memory; its bitmap is kept for the
        // same-object check at the end.
        adapter.bindViewHolder(other, 1);
        TestSupport.waitFor(() -> new File(dir, "app_icon_2.png").exists());
        Bitmap second = ((BitmapDrawable) icon(other).getDrawable()).getBitmap();
        // downloaded again, the second icon now comes at once from memory
        new File(dir, "app_icon_2.png").delete();

        // The card is bound to position 0, which starts a download, then rebound to position 1
        // before it completes. Waiting for app_icon_1.png lets that late download finish. The card
        // must still hold position 1's bitmap, the same object as before.
        RecyclerView.ViewHolder card = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);
        TestSupport.waitFor(() -> new File(dir, "app_icon_1.png").exists());
        assertSame(second, ((BitmapDrawable) icon(card).getDrawable()).getBitmap());
    }

    private static ImageView icon(RecyclerView.ViewHolder card) {
        return card.itemView.findViewById(R.id.iv_app_image);
    }
}
