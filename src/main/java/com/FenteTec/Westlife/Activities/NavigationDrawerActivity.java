/*
 * Hosts the main album list screen behind a navigation drawer. It loads album pages from the
 * server through ContentLoadTask, stores them with AppDataProvider and mostly rebuilds the visible
 * list from that database in bindAlbumsToAdapter. onCreate must run initialize before
 * setupNavigation, which uses the stored last-refresh date to choose between a cached read, a full
 * server load and an incremental refresh. Server replies arrive in onTrackLoaded and
 * onTrackFailed, keyed by request type, while shared fields such as loadedCount, loadingMore and
 * albumList carry paging state between the scroll listener and those callbacks. Side flows cover a
 * search mode, version and update prompts, promoted-app dialogs, a day/night prompt, banner and
 * interstitial ads, and a first-run tutorial.
 */
package com.FenteTec.Westlife.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.DataCallback;
import app.db.AppDataProvider;
import app.http.task.AlbumSearchTask;
import app.http.task.ContentLoadTask;
import app.http.task.VersionCheckTask;
import app.http.task.VersionTask;

import lyrics.app.data.model.Album;
import app.core.data.model.AppItem;
import lyrics.app.data.model.AssignedApp;
import app.media.core.net.NetLogger;
import app.core.data.model.VersionInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.Adapters.AlbumAdapter;
import com.FenteTec.Westlife.Adapters.AppListAdapter;
import com.FenteTec.Westlife.Adapters.MoreAppRvAdapter;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.Application.MyApplication;
import com.FenteTec.Westlife.CustomClass.AdManager;
import com.FenteTec.Westlife.CustomClass.guide.TutorialOverlay;
import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;
import com.FenteTec.Westlife.UtilityClass.RefreshState;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NavigationDrawerActivity extends BaseThemedActivity implements DataCallback, VersionTask.VersionCallback, VersionCheckTask.VersionCheckListener {
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is still true
     * exits the screen.
     */
    boolean exitPending = false;
    View focusedView;
    /**
     * Offset sent to the server for the next page. Callers reset it to 0 before a full reload, and
     * it advances once for each album that is stored.
     */
    int loadedCount = 0;
    JSONArray jsonArray;
    JSONObject jsonObject;
    InputMethodManager inputMethodManager;
    /**
     * Gate for the scroll listener: while it is true, reaching the end of the list starts no page
     * request. It is set during a page request, in search mode and after the server reports no
     * more records.
     */
    boolean loadingMore = false;
    Filter albumFilter;
    AlbumAdapter albumAdapter;
    DateFormat dateFormat;
    Calendar calendar;
    Date currentDate;
    /**
     * Launch time formatted with dateFormat. It is saved as the refresh and version-check date and
     * parsed back when day differences are computed.
     */
    String currentDateString;
    Date lastDate;
    /**
     * Date of the last full refresh, read from app item 1 in initialize.
     */
    String lastDateString;
    /**
     * Id of the stored album at index 30, captured before an incremental refresh. Request types 3
     * and 4 stop copying server albums when they reach it, and 0 means no id was captured.
     */
    int lastMatchId = 0;
    LayoutInflater layoutInflater;
    /**
     * Footer row inflated in initialize and used as the loading indicator for paging and
     * searching.
     */
    View footerView;
    String logTag = "_Navigation_Activity_";
    MyApplication app;
    ConnectionHelper connection;
    AppDataProvider database;
    ProgressDialog progressDialog;
    ArrayList<AppItem> appItems;
    ArrayList<AssignedApp> moreApps;
    ArrayList<Album> albumList;
    ArrayList<Album> matchedAlbums;
    Context context;
    /**
     * Created lazily by scheduleSearch together with searchRunnable, so a pending search can be
     * cancelled and posted again.
     */
    Handler searchHandler;
    Runnable searchRunnable;
    AdManager adManager;
    /**
     * Passed to ConnectionHelper.enableLocationPermission in initialize.
     */
    private int requestCode = 27;
    private InterstitialAd interstitialAd;
    /**
     * ButterKnife fills these annotated views during onCreate; they are null until
     * ButterKnife.bind has run.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.ll_no_record)
    LinearLayout ll_no_record;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.tv_header_name)
    TextView tv_header_name;
    @BindView(R.id.iv_back_home)
    ImageView iv_back_home;
    /**
     * Looked up from the NavigationView header in setupNavigation, so they stay null until that
     * runs. The button of showDayNightDialog depends on that order.
     */
    ImageView dayNightImage;
    ImageView facebookImage;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.ll_no_internet)
    LinearLayout ll_no_internet;
    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;
    @BindView(R.id.lv_movie_list)
    ListView listView;
    @BindView(R.id.swipe_refresh_movie_list)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.dummy_swipe_view)
    View dummy_swipe_view;
    /**
     * One overlay shared by all three guide steps; each step retargets it and replaces its
     * listeners.
     */
    public TutorialOverlay tutorialOverlay;
    private AdView bannerAdView;

    /**
     * Shared by both retry buttons: shows the progress dialog and retries the page load at the
     * current loadedCount offset.
     */
    @OnClick({R.id.btn_retry_internet, R.id.btn_retry})
    public void SetRetry() {
        progressDialog.show();
        loadFromServer();
    }

    @OnClick(R.id.iv_search)
    public void SetSearchBack() {
        hideKeyboard();
        ll_main.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        et_search.setText("");
        loadingMore = false;
        footerView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_clear)
    public void setSearchCancel() {
        // Clearing takes two steps. A non-empty query is wiped first, and only a press on an
        // already empty field leaves search mode.
        if (et_search.getText().toString().matches("")) {
            SetSearchBack();
        } else {
            et_search.setText("");
        }
    }

    @OnClick(R.id.iv_search_inner)
    public void setSearchLayout() {
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        // Focus is requested before showKeyboard because showKeyboard only acts when some view
        // currently has focus.
        et_search.requestFocus();
        showKeyboard();
        loadingMore = true;
        footerView.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_back_home)
    public void setMenuOpen() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Calls the framework back behaviour directly, so the exit dialog can close the screen without
     * re-entering the overridden onBackPressed. Re-entering it would only load the ad and show the
     * dialog again.
     */
    public void closeActivity() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When the exit-dialog resource flag is on, every back press loads a new interstitial. The
        // exit dialog appears after the ad is dismissed or fails to load, so the ad itself appears
        // only when loading succeeds.
        if (getResources().getBoolean(R.bool.is_exit_aap_dialog_active)) {
            interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_intrestitial));
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    showExitDialog();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    showExitDialog();
                }

                // Shows the interstitial as soon as it has loaded; dismissing it then leads into
                // showExitDialog.
                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        } else {
            // Without the exit dialog, back first clears any search text. It then returns to the
            // main panel and needs a second press within 2000 ms to exit. Example: a press at 0 ms
            // shows the toast, a press at 1500 ms exits, and a press at 2500 ms would only show
            // the toast again.
            if (et_search.getText().length() > 0) {
                et_search.setText("");
            } else {
                ll_main.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.GONE);
                if (exitPending) {
                    super.onBackPressed();
                } else {
                    drawerLayout.closeDrawers();
                    exitPending = true;
                    connection.showToast(getResources().getString(R.string.backpress));
                    // Clears exitPending after 2000 ms so the double-press window expires.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        ButterKnife.bind(this);

        // Builds a banner 50 units high, adds it to the banner container and starts loading it.
        bannerAdView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(bannerAdView);
        bannerAdView.loadAd();

        initialize();
        setupNavigation();
        showDayNightDialog();
        checkAppStatus();
        checkVersion();
        // Any failure in the promoted-app dialog is caught so it cannot abort onCreate.
        if (getResources().getBoolean(R.bool.is_more_aap_dialog_active)) {
            try {
                showMoreAppDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The tutorial runs on every launch until a guide step records it as shown.
        if (!AppPreferences.isGuideShown(this)) {
            showFirstGuide();
        }
    }

    @Override
    protected void onResume() {
        // When the shared RefreshState flag is set, the flag is cleared first so the reload
        // happens once per request. The list then reloads from offset 0 with the progress dialog
        // visible.
        super.onResume();
        adManager.resume();
        if (RefreshState.getInstance().isRefreshNeeded()) {
            RefreshState.getInstance().setRefreshNeeded(false);
            loadedCount = 0;
            progressDialog.show();
            loadFromServer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        adManager.start();
    }

    private void checkVersion() {
        // Requests the promoted-app list only when the database holds no assigned apps and the
        // device is online with no active VPN. This activity is set as the task's listener.
        if (database.getAssignedApps().size() < 1) {
            if (connection.isConnected()) {
                if (connection.isVpnActive()) {
                    connection.showSnackbar(linearLayout, getResources()
                            .getString(R.string.vpn_detected));
                    return;
                }
                VersionCheckTask task = new VersionCheckTask(app
                        .getIpAddress(), getPackageName(), AppConstants.moreAppLimit, "0", 1);
                task.listener = this;
                task.execute();
            }
        }
    }

    /**
     * Shows stored albums when any exist and sets loadedCount to their number, so the next page
     * continues after them. With an empty store it stops the spinners. When offline, it swaps the
     * list for the no-internet panel unless a VPN is active, in which case only a snackbar
     * appears. Online with an empty store, it does nothing further.
     */
    public void loadFromDatabase() {
        Log.d(logTag, "LoadFromDataBase");
        ArrayList<Album> albums = new ArrayList<>();
        albums = database.getAlbums();
        try {
            if (albums.size() > 0) {
                albumList = albums;
                bindAlbumsToAdapter();
                loadedCount = albums.size();
                Log.d(logTag, "etc_movie_list.size: " + albums.size());
            } else {
                Log.d(logTag, "else ");
                progressDialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                if (connection.isConnected()) {

                } else {
                    if (connection.isVpnActive()) {
                        connection.showSnackbar(linearLayout, getResources()
                                .getString(R.string.vpn_detected));
                        return;
                    }
                    swipeRefreshLayout.setVisibility(View.GONE);
                    ll_no_internet.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.cancel();
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets every status panel, then requests pageSize albums at offset loadedCount; callers set
     * loadedCount to 0 first for a full reload. Offline, it dismisses the progress dialog and
     * falls back to the stored albums. An active VPN stops the request with only a snackbar.
     */
    public void loadFromServer() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        if (connection.isConnected()) {
            if (connection.isVpnActive()) {
                connection.showSnackbar(linearLayout, getResources()
                        .getString(R.string.vpn_detected));
                return;
            }
            ContentLoadTask task = new ContentLoadTask(app
                    .getIpAddress(), AppConstants.GetAppPackage(context), Integer.toString(AppConstants.pageSize), Integer
                    .toString(loadedCount), AppConstants.LOAD_FROM_SERVER_METHOD);
            task.callback = this;
            task.execute();
        } else {
            progressDialog.dismiss();
            loadFromDatabase();
        }
    }

    public void loadMatchData() {
        // Starts the incremental refresh, request type 3. It asks for 40 albums from offset
        // loadedCount, which is 0 when setupNavigation calls it at startup; onTrackLoaded merges
        // the reply.
        Log.d(logTag, "LoadMatchData");
        if (connection.isConnected()) {
            if (connection.isVpnActive()) {
                connection.showSnackbar(linearLayout, getResources()
                        .getString(R.string.vpn_detected));
                return;
            }
            ContentLoadTask task = new ContentLoadTask(app
                    .getIpAddress(), AppConstants.GetAppPackage(context), "40", Integer
                    .toString(loadedCount), 3);
            task.callback = this;
            task.execute();
        } else {
            loadFromDatabase();
        }
    }

    public void loadMoreData() {
        // Uses the stored album count as the offset because every page is written to the database.
        // For example, 40 stored albums request the page starting at 40. If reading the count
        // fails, the previous loadedCount is kept.
        try {
            loadedCount = database.getAlbums().size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(logTag, "LoadMoreData Offset: " + loadedCount);
        if (connection.isConnected()) {
            if (connection.isVpnActive()) {
                connection.showSnackbar(linearLayout, getResources()
                        .getString(R.string.vpn_detected));
                return;
            }
            // loadingMore stays true until the reply is handled, so further scroll events send no
            // duplicate page requests.
            loadingMore = true;
            footerView.setVisibility(View.VISIBLE);
            Log.d(logTag, "footer visible");
            ContentLoadTask task = new ContentLoadTask(app
                    .getIpAddress(), AppConstants.GetAppPackage(context), Integer.toString(AppConstants.pageSize), Integer
                    .toString(loadedCount), AppConstants.LOAD_MORE_DATA_METHOD);
            task.callback = this;
            task.execute();
        } else {
            // Offline, loadingMore is left true so scrolling stops retrying. It is cleared again
            // by leaving search mode or by a later successful load.
            loadingMore = true;
            connection.showSnackbar(linearLayout, getResources()
                    .getString(R.string.no_internet));
            footerView.setVisibility(View.GONE);
            Log.d(logTag, "footer gone");
        }
    }

    @Override
    public void onTrackLoaded(String result, int requestType, NetLogger logger) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        switch (requestType) {
            // load from server
            case AppConstants.LOAD_FROM_SERVER_METHOD:
                // albumList is null before the first bind, so clear throws and a new list is
                // created instead.
                try {
                    albumList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    albumList = new ArrayList<>();
                }
                // The server answers with the quoted JSON string "No Record Found" rather than an
                // empty array. That reply removes the footer, keeps paging off through loadingMore
                // and shows the no-record panel in place of the list.
                if (result.equals("\"No Record Found\"")) {
                    listView.removeFooterView(footerView);
                    footerView.setVisibility(View.GONE);
                    loadingMore = true;
                    progressDialog.dismiss();

                    ll_no_record.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);

                } else {
                    try {
                        jsonArray = new JSONArray(result);
                        // Records this load as the latest full refresh of app item 1, which
                        // setupNavigation later compares against the refresh interval. It then
                        // empties the album table so the new first page replaces the old contents.
                        database.updateAppItem(1, currentDateString);
                        database.clearAlbums();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                Album album = parseAlbum(jsonObject);
                                // Only albums whose insert returns 1 are added to the list and
                                // counted in loadedCount, so loadedCount follows the rows actually
                                // stored.
                                if (database.insertAlbum(album.albumId, album.albumName,
                                        album.language, album.actors, album.artist, album.releaseDate, album.rated, album.runtime,
                                        album.genre, album.director, album.writer, album.plot, album.country, album.awards,
                                        album.metascore, album.modifiedDate, album.updateSongDate) == 1) {
                                    albumList.add(album);
                                    loadedCount++;
                                }
                            }
                        }
                        // bindAlbumsToAdapter reloads albumList from the database, so the list on
                        // screen matches what was stored.
                        bindAlbumsToAdapter();
                        loadingMore = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or storage failure falls back to whatever the database holds,
                        // then still shows the no-data panel over the list. The visibility calls
                        // that follow override those made inside loadFromDatabase.
                        loadFromDatabase();
                        loadingMore = false;
                        swipeRefreshLayout.setRefreshing(false);
                        ll_no_data.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        connection.logError(app
                                .getIpAddress(), e.toString(), "OnResult -> case Constant.LOAD_FROM_SERVER_METHOD:", logger);
                    }
                }

                break;
            // load next page
            case AppConstants.LOAD_MORE_DATA_METHOD:
                try {
                    // An end-of-data reply removes the footer and leaves loadingMore true, so
                    // paging stays off until search mode is left or a full load succeeds.
                    if (result.equals("\"No Record Found\"")) {
                        listView.removeFooterView(footerView);
                        footerView.setVisibility(View.GONE);
                        loadingMore = true;
                        progressDialog.dismiss();
                    } else {
                        jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                Album album = parseAlbum(jsonObject);
                                if (database.insertAlbum(album.albumId, album.albumName,
                                        album.language, album.actors, album.artist, album.releaseDate, album.rated, album.runtime,
                                        album.genre, album.director, album.writer, album.plot, album.country, album.awards,
                                        album.metascore, album.modifiedDate, album.updateSongDate) == 1) {

                                    albumList.add(album);
                                    loadedCount++;
                                }
                            }
                        }
                        // The scroll position is captured and restored around setAdapter because
                        // resetting the adapter would otherwise jump the list back to the top.
                        // Example: if row 12 is first visible with its top 30 px above the edge,
                        // top is -30 and setSelectionFromTop(12, -30) puts it back.
                        albumAdapter.notifyDataSetChanged();
                        Log.d(logTag, "getFirstVisiblePosition():" + listView.getFirstVisiblePosition());
                        int i = listView.getFirstVisiblePosition();
                        View v = listView.getChildAt(0);
                        int top = (v == null) ? 0 : (v.getTop());
                        listView.setAdapter(albumAdapter);
                        albumAdapter.notifyDataSetChanged();
                        listView.setSelectionFromTop(i, top);
                        loadingMore = false;
                        try {
                            // Clears any search text after a page arrives; a failure here is only
                            // logged.
                            et_search.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    footerView.setVisibility(View.GONE);
                    connection.logError(app
                            .getIpAddress(), e.toString(), "OnResult -> case Constant.LOAD_MORE_DATA_METHOD:", logger);
                    // After a failure, loadingMore stays true, so the scroll listener sends no
                    // further page requests until it is cleared elsewhere.
                    loadingMore = true;
                }
                break;
            // refresh stored albums up to the first known one
            case 3:
                // Incremental refresh. If more than 30 albums are stored, the id at index 30
                // becomes the stop marker, and deleteFirstRecords(30) is called. Server albums are
                // then inserted from the top until that id appears. Example: with 50 stored
                // albums, the 31st album's id is the marker; server entries before it are added,
                // and meeting it ends the loop with isIdMatched set to true.
                try {
                    jsonArray = new JSONArray(result);
                    try {
                        albumList.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        albumList = new ArrayList<>();
                    }
                    lastMatchId = 0;
                    // With 30 or fewer stored albums, lastMatchId stays 0. After the loop, that 0
                    // prevents any follow-up request.
                    if (database.getAlbums().size() > 30) {
                        try {
                            lastMatchId = database.getAlbums().get(30).getAlbumId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    database.deleteFirstRecords(30);
                    Log.d(logTag, "DeleteFirstNRecord");
                    database.updateAppItem(1, currentDateString);
                    boolean isIdMatched = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            Album album = parseAlbum(jsonObject);
                            if (album.albumId == lastMatchId) {
                                isIdMatched = true;
                                break;
                            } else {
                                albumList.add(album);
                                database.insertAlbum(album.albumId, album.albumName,
                                        album.language, album.actors, album.artist, album.releaseDate, album.rated, album.runtime,
                                        album.genre, album.director, album.writer, album.plot, album.country, album.awards,
                                        album.metascore, album.modifiedDate, album.updateSongDate);
                            }
                        }
                    }
                    // When the marker is not among the 40 albums received, a follow-up request of
                    // type 4 asks for 20 more starting at offset 40. The method then returns
                    // without binding; case 4 binds once it has merged that page.
                    if (!isIdMatched) {
                        Log.d(logTag, "!isIdMatched");
                        if (lastMatchId != 0) {
                            if (connection.isConnected()) {
                                if (connection.isVpnActive()) {
                                    connection.showSnackbar(linearLayout, getResources()
                                            .getString(R.string.vpn_detected));
                                    return;
                                }
                                ContentLoadTask task = new ContentLoadTask(app
                                        .getIpAddress(), AppConstants.GetAppPackage(context), "20", "40", 4);
                                task.callback = this;
                                task.execute();
                                return;
                            }
                        }
                    } else {
                        Log.d(logTag, "data matched");
                    }
                    // Reached when the marker matched, when there was no marker, or when the
                    // device is offline; the list is rebuilt from the database. An active VPN at
                    // the follow-up step returns before this point.
                    bindAlbumsToAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Even on failure the list is rebuilt from whatever the database holds, so the
                    // stored albums still show.
                    bindAlbumsToAdapter();
                    Log.d(logTag, "error: 641" + e.toString());
                    connection.logError(app
                            .getIpAddress(), e.toString(), "OnResult -> case Constant.LOAD_MATCH_DATA_METHOD:", logger);
                }
                break;
            // continue refreshing when no known album was found
            case 4:
                // Continues the merge with the follow-up page and stops at the same lastMatchId.
                // No further page is requested if the marker is still missing, and the list is
                // rebuilt from the database in every outcome.
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            Album album = parseAlbum(jsonObject);
                            if (album.albumId == lastMatchId) {
                                break;
                            } else {
                                albumList.add(album);
                                database.insertAlbum(album.albumId, album.albumName, album.language, album.actors, album.artist, album.releaseDate,
                                        album.rated, album.runtime, album.genre, album.director, album.writer, album.plot, album.country,
                                        album.awards, album.metascore, album.modifiedDate, album.updateSongDate);

                            }
                        }
                    }
                    bindAlbumsToAdapter();
                } catch (Exception e) {
                    bindAlbumsToAdapter();
                    connection.logError(app
                            .getIpAddress(), e.toString(), "OnResult -> case Constant.LOAD_UN_MATCH_DATA_METHOD:", logger);
                }
                break;
        }
    }

    @Override
    public void onResult(String result, NetLogger logger) {
        try {
            if (result.equals("[]")) {
            } else {
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.versionCode = jsonObject.getString("VersionCode");
                    versionInfo.versionDetails = jsonObject.getString("VersionDetails");
                    versionInfo.appLink = jsonObject.getString("App_Link");

                    AppPreferences.setVersionCode(this, versionInfo.versionCode);
                    if (versionInfo.versionDetails != null && versionInfo.versionDetails.trim().length() > 0) {
                        AppPreferences.setVersionDetails(this, versionInfo.versionDetails);
                    }
                    if (versionInfo.appLink != null && versionInfo.appLink.trim().length() > 0) {
                        AppPreferences.setAppLink(this, versionInfo.appLink);
                    }

                    AppPreferences.setVersionCheckDate(this, currentDateString);
                    AppPreferences.setUpdateDialogEnabled(this, true);
                }
            }
        } catch (Exception e) {
            connection.logError(app
                    .getIpAddress(), e.toString(), "OnTaskComplete -> Version Code check service", logger);
            e.printStackTrace();
        }
    }

    @Override
    public void onResultOut(String result, int requestType, NetLogger logger) {
        if (result != null) {
            try {
                if (result.toLowerCase().equalsIgnoreCase("\"no record found\"")) {
                } else {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            AssignedApp assignApp = new AssignedApp();
                            assignApp.assignAppId = jsonObject.getInt("Assignapp_ID");
                            assignApp.assignAppPackage = jsonObject.getString("Assignapp_Package");
                            assignApp.appName = jsonObject.getString("App_Name");
                            assignApp.appPackage = jsonObject.getString("App_Package");
                            assignApp.appLink = jsonObject.getString("App_Link");
                            assignApp.appIcon = jsonObject.getString("App_Icon");
                            assignApp.priorityId = jsonObject.getString("PriorityID");
                            assignApp.description = jsonObject.getString("Description");
                            assignApp.entryDate = jsonObject.getString("EntryDate");

                            database.insertAssignedApp(assignApp.assignAppId, assignApp.assignAppPackage, assignApp.appName,
                                    assignApp.appPackage, assignApp.appLink, assignApp.appIcon, assignApp.priorityId,
                                    assignApp.description, assignApp.entryDate);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                connection.logError(app
                        .getIpAddress(), e.toString(), "OnResultOut", logger);
            }
        }
    }

    @Override
    public void onTrackFailed(String error, int requestType, NetLogger logger) {
        progressDialog.dismiss();
        connection.logError(app
                .getIpAddress(), error, "OnError", logger);
        swipeRefreshLayout.setRefreshing(false);
        switch (requestType) {
            case AppConstants.LOAD_FROM_SERVER_METHOD:
                Log.d(logTag, "error case Constant.LOAD_FROM_SERVER_METHOD:" + error);
                loadFromDatabase();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                break;
            case AppConstants.LOAD_MORE_DATA_METHOD:
                Log.d(logTag, "error case Constant.LOAD_MORE_DATA_METHOD:" + error);
                // loadMoreData set loadingMore to true and it stays true here, so the scroll
                // listener does not retry by itself.
                footerView.setVisibility(View.GONE);
                break;
            case 3:
                Log.d(logTag, "error case Constant.LOAD_MATCH_DATA_METHOD:" + error);
                loadFromDatabase();
                break;
            case 4:
                Log.d(logTag, "error case Constant.LOAD_UN_MATCH_DATA_METHOD:" + error);
                bindAlbumsToAdapter();
                break;
        }
    }

    @Override
    public void onErrorFind(String error, int requestType, NetLogger logger) {
        connection.logError(app
                .getIpAddress(), error, "OnErrorFind", logger);
    }

    /**
     * Sends the current query for the first page (offset "0", pageSize results) with its own
     * callback, so search replies never pass through the activity's onTrackLoaded. Matches replace
     * the list adapter with an AppListAdapter, and resetListView puts albumAdapter back.
     */
    private void searchAlbums() {
        AlbumSearchTask task = new AlbumSearchTask(app
                .getIpAddress(), AppConstants.GetAppPackage(context)
                , et_search.getText()
                .toString(),
                Integer.toString(AppConstants.pageSize), "0", 1);
        task.callback = new DataCallback() {
            @Override
            public void onTrackLoaded(String result, int requestType, NetLogger logger) {
                try {
                    // The footer shown by scheduleSearch is hidden as soon as any reply arrives.
                    footerView.setVisibility(View.GONE);
                    switch (requestType) {
                        case 1:
                            if (result.equalsIgnoreCase("\"No Record Found\"")) {
                                listView.removeFooterView(footerView);
                                footerView.setVisibility(View.GONE);
                                return;
                            }
                            jsonArray = new JSONArray(result);
                            // An empty array returns early and leaves the list with whichever
                            // adapter it already had.
                            if (jsonArray.length() == 0) {
                                return;
                            }
                            matchedAlbums = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {
                                    Album album = parseAlbum(jsonObject);
                                    matchedAlbums.add(album);
                                }
                            }
                            AppListAdapter adapter = new AppListAdapter(matchedAlbums, NavigationDrawerActivity.this);
                            listView.setAdapter(adapter);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failed searches are ignored; the list keeps its current adapter.
            @Override
            public void onTrackFailed(String error, int requestType, NetLogger logger) {
            }
        };
        task.execute();
    }

    /**
     * Debounces searching. Each call cancels the pending run and posts a fresh one 3000 ms later,
     * so only the last call in a burst searches. Example: calls at 0 ms and 1000 ms lead to a
     * single search at about 4000 ms.
     */
    public void scheduleSearch() {
        if (searchRunnable == null) {
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    searchAlbums();
                }
            };
        } else {
            searchHandler.removeCallbacks(searchRunnable);
        }
        if (searchHandler == null) {
            searchHandler = new Handler();
        }
        footerView.setVisibility(View.VISIBLE);
        searchHandler.postDelayed(searchRunnable, 3000);
    }

    /**
     * Restores the album adapter after search results replaced it, and hides the footer.
     */
    public void resetListView() {
        listView.setAdapter(albumAdapter);
        footerView.setVisibility(View.GONE);
    }

    /**
     * Hides the soft keyboard using the focused view's window token; nothing happens when no view
     * has focus.
     */
    public void hideKeyboard() {
        focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Forces the soft keyboard open. With SHOW_FORCED it stays up until it is hidden explicitly.
     */
    public void showKeyboard() {
        focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Maps one server JSON object to an Album. Name, people and plot fields pass through
     * Html.fromHtml and are flattened to plain strings; the remaining fields are copied as
     * received. Any missing key throws JSONException, which each caller catches in its own failure
     * branch.
     */
    private Album parseAlbum(JSONObject j) throws JSONException {
        Album album = new Album();
        album.albumId = j.getInt("Album_ID");
        album.albumName = Html.fromHtml(j.getString("Album_Name")).toString();
        album.language = Html.fromHtml(j.getString("Language")).toString();
        album.actors = Html.fromHtml(j.getString("Actors_Actresses")).toString();
        album.artist = Html.fromHtml(j.getString("Artist")).toString();
        album.releaseDate = j.getString("Release_Date");
        album.rated = j.getString("Rated");
        album.runtime = j.getString("Runtime");
        album.genre = j.getString("Genre");
        album.director = Html.fromHtml(j.getString("Director")).toString();
        album.writer = Html.fromHtml(j.getString("Writer")).toString();
        album.plot = Html.fromHtml(j.getString("Plot")).toString();
        album.country = j.getString("Country");
        album.awards = j.getString("Awards");
        album.metascore = j.getString("Metascore");
        album.modifiedDate = j.getString("Modified_Date");
        album.updateSongDate = j.getString("Update_Song_Date");
        return album;
    }

    /**
     * Creates the helpers, footer and progress dialog, stamps the launch time and loads the last
     * refresh date; setupNavigation depends on all of these. The progress dialog shown here is
     * dismissed once a load binds or fails.
     */
    private void initialize() {
        app = (MyApplication) getApplication();
        context = this;
        tv_header_name.setText(getResources().getString(R.string.album_list_header));
        iv_back_home.setImageResource(R.drawable.vac_menu);
        adManager = new AdManager(NavigationDrawerActivity.this);
        connection = new ConnectionHelper(this);
        database = new AppDataProvider(this);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = layoutInflater.inflate(R.layout.footer_listview, null);
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        listView.setDivider(null);

        // The launch time is formatted here and later parsed back with the same dateFormat, so the
        // day differences in setupNavigation and checkAppStatus compare values written in one
        // pattern.
        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
        currentDateString = dateFormat.format(currentDate);

        // On first launch, app item 1 is created with the launch time, so getAppItems(1) has a row
        // to read below. Without that row, get(0) would throw on an empty list.
        if (AppPreferences.isFirstLaunch(getApplicationContext())) {
            database.insertAppItem(1, currentDateString);
            AppPreferences.setFirstLaunch(getApplicationContext(), false);
        }

        appItems = database.getAppItems(1);
        lastDateString = appItems.get(0).getDate();
        ConnectionHelper.enableLocationPermission(this, requestCode);
    }

    private void setupNavigation() {
        // Wires the drawer header and menu, hides menu entries switched off in resources and
        // registers pull-to-refresh. It then chooses the first data load from the time since the
        // last refresh.
        View headerView = navigationView.getHeaderView(0);
        dayNightImage = headerView.findViewById(R.id.iv_nav_header_day_night_mode);
        facebookImage = headerView.findViewById(R.id.iv_nav_header_facebook);

        dayNightImage.invalidate();
        if (AppPreferences.getThemeMode(this) == 1) {
            dayNightImage.setImageResource(R.drawable.vac_day);
            if (AppPreferences.getThemeMode(this) != 1) {
                AppPreferences.setThemeMode(this, 1);
            }
        } else {
            dayNightImage.setImageResource(R.drawable.vac_night);
            if (AppPreferences.getThemeMode(this) != 0) {
                AppPreferences.setThemeMode(this, 0);
            }
        }
        // Tapping the icon flips the stored theme mode between 1 and 0, swaps the icon and calls
        // refreshTheme to apply the change.
        dayNightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNightImage.invalidate();
                if (AppPreferences.getThemeMode(NavigationDrawerActivity.this) == 1) {
                    dayNightImage.setImageResource(R.drawable.vac_night);
                    AppPreferences.setThemeMode(NavigationDrawerActivity.this, 0);
                } else {
                    dayNightImage.setImageResource(R.drawable.vac_day);
                    AppPreferences.setThemeMode(NavigationDrawerActivity.this, 1);
                }
                refreshTheme();
            }
        });
        facebookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getResources()
                        .getString(R.string.facebook_link);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        // Each menu id opens its screen or link. The checks are independent ifs, and the drawer
        // closes after any selection. Choosing the music player also finishes this activity.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.nav_music_player) {
                    Intent musicPLayer = new Intent(context, MainActivity.class);
                    startActivity(musicPLayer);
                    finish();
                }
                if (id == R.id.nav_about_us) {
                    Intent aboutActivity = new Intent(getApplicationContext(), AboutUsActivity.class);
                    startActivity(aboutActivity);
                }
                if (id == R.id.nav_invite_friend) {
                    // The share text is the share_link resource followed by this package name.
                    String shareMsg = getResources()
                            .getString(R.string.share_link) + getPackageName();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                    startActivity(Intent.createChooser(intent, "Share link!"));
                }
                if (id == R.id.nav_album_by_singer) {
                    Intent singer=new Intent(NavigationDrawerActivity.this,AlbumBySingerTwoActivity.class);
                    startActivity(singer);

                }
                if (id == R.id.nav_rate_us) {
                    String url = getString(R.string.rate_us_link) + getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                if (id == R.id.nav_more_app) {

                    Intent moreAppActivity = new Intent(getApplicationContext(), MoreAppActivity.class);
                    startActivity(moreAppActivity);

                }
                if (id == R.id.nav_setting) {
                    Intent settingActivity = new Intent(getApplicationContext(), SettingActivity.class);
                    settingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingActivity);
                }
                if (id == R.id.nav_fav) {
                    Intent favoriteActivity = new Intent(getApplicationContext(), FavouriteListActivity.class);
                    favoriteActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(favoriteActivity);
                }
                if (id == R.id.nav_request_song) {
                    Intent requestActivity = new Intent(getApplicationContext(), RequestLyricsActivity.class);
                    requestActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(requestActivity);
                }
                if (id == R.id.nav_today_release) {
                    Intent releaseActivity = new Intent(getApplicationContext(), TodayReleaseActivity.class);
                    releaseActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(releaseActivity);
                }
                if (id == R.id.nav_how_to_use) {
                    Intent how_to_useActivity = new Intent(getApplicationContext(), HelpActivity.class);
                    how_to_useActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(how_to_useActivity);
                }
                if (id == R.id.nav_check_update) {
                    // Opens the store page: rate_us_link plus the stored app link, or plus this
                    // package when no link has been stored.
                    if (AppPreferences.getAppLink(NavigationDrawerActivity.this).equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_us_link)
                                        + context.getPackageName())
                        ));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_us_link)
                                        + AppPreferences.getAppLink(NavigationDrawerActivity.this))
                        ));
                    }
                }
                if (id == R.id.nav_privacy_policy) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                }
                drawerLayout.closeDrawers();
                return true;
            }
        });
        // Menu entries and the header link that resource flags turn off are hidden rather than
        // removed.
        if (!getResources().getBoolean(R.bool.is_moreApp_active)) {
            navigationView.getMenu().findItem(R.id.nav_more_app).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_invite_friends_active)) {
            navigationView.getMenu().findItem(R.id.nav_invite_friend).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_rateus_active)) {
            navigationView.getMenu().findItem(R.id.nav_rate_us).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_howtouse_active)) {
            navigationView.getMenu().findItem(R.id.nav_how_to_use).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_aboutus_active)) {
            navigationView.getMenu().findItem(R.id.nav_about_us).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_facebook_active)) {
            facebookImage.setVisibility(View.GONE);
        }
        // Pull-to-refresh reloads from offset 0; a successful reply replaces the stored albums in
        // the full-load branch.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadedCount = 0;
                loadFromServer();
            }
        });
        // Picks the first load from whole days since the last refresh; partial days are truncated,
        // so 47 hours count as 1. Example: a last refresh 3 days ago with an interval of 2 gives 3
        // >= 2, so an online device runs the incremental refresh. With only 1 day elapsed, it
        // reads the database, or the server when the store is empty.
        try {
            currentDate = dateFormat.parse(currentDateString);
            lastDate = dateFormat.parse(lastDateString);
            long diff = currentDate.getTime() - lastDate.getTime();
            if (TimeUnit.MILLISECONDS.toDays(diff) >= AppPreferences.getRefreshIntervalDays(getApplicationContext())) {
                try {
                    if (connection.isConnected()) {
                        if (connection.isVpnActive()) {
                            connection.showSnackbar(linearLayout, getResources()
                                    .getString(R.string.vpn_detected));
                            return;
                        }
                        loadMatchData();
                    } else {
                        loadFromDatabase();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (database.getAlbums().size() > 0) {
                        loadFromDatabase();
                    } else {
                        loadFromServer();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // reached only when loading above failed
            loadFromServer();
        } catch (Exception e) {
            e.printStackTrace();
            // A date that fails to parse falls back to a full server load.
            loadFromServer();
        }
    }

    /**
     * Rebuilds the list from the database. When the store is empty, it returns before touching the
     * adapter, so the progress dialog and refresh spinner keep their state. Otherwise it creates a
     * new AlbumAdapter and filter, attaches the footer, stops the spinners, and registers search
     * filtering and end-of-list paging.
     */
    public void bindAlbumsToAdapter() {
        Log.d(logTag, "setArrayToAdapter");
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);

        try {
            // albumList may be null on the first call; the catch then reads the database in the
            // same way.
            albumList.clear();
            albumList = database.getAlbums();
        } catch (Exception e) {
            e.printStackTrace();
            albumList = new ArrayList<>();
            albumList = database.getAlbums();
        }

        int size;
        try {
            size = albumList.size();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (size == 0) {
            return;
        }
        albumAdapter = new AlbumAdapter(albumList, this);
        albumFilter = albumAdapter.getFilter();
        // The footer is added only when none is attached, because ListView would otherwise stack
        // another copy on each bind. It is added before setAdapter, which older Android versions
        // require for footer views.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(footerView, null, false);
        }
        listView.setAdapter(albumAdapter);
        albumAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As the user types, the adapter's filter receives the trimmed, lower-cased query.
                albumFilter.filter(s
                        .toString().toLowerCase()
                        .trim());
                listView.setFilterText(s.toString().toLowerCase().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the visible rows reach the total count, which includes
                // the footer row. Example: 12 as the first visible row plus 8 visible rows equals
                // a total of 20, so a page is requested unless loadingMore blocks it.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!loadingMore) {
                        loadMoreData();
                    }
                }
            }
        });
    }

    /* Offers to switch between day and night mode */
    private void showDayNightDialog() {
        String DialogMessage;
        if (connection.isDayTime(NavigationDrawerActivity.this)) {
            DialogMessage = getResources()
                    .getString(R.string.day_mode_message);
        } else {
            DialogMessage = getResources()
                    .getString(R.string.night_mode_message);
        }
        AlertDialog.Builder altdial = new AlertDialog.Builder(this);
        altdial.setTitle("Change mode");
        altdial.setMessage(DialogMessage);
        // Accepting flips the stored theme mode and refreshes the theme, the same toggle the
        // header icon performs. dayNightImage must already be set by setupNavigation.
        altdial.setPositiveButton("try it", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dayNightImage.invalidate();
                if (AppPreferences.getThemeMode(NavigationDrawerActivity.this) == 1) {
                    dayNightImage.setImageResource(R.drawable.vac_night);
                    AppPreferences.setThemeMode(NavigationDrawerActivity.this, 0);
                } else {
                    dayNightImage.setImageResource(R.drawable.vac_day);
                    AppPreferences.setThemeMode(NavigationDrawerActivity.this, 1);
                }
                refreshTheme();
            }
        });
        altdial.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The prompt appears at most once per day in each half. In daytime it needs the stored
        // mode to differ from 0; at night it needs the mode to differ from 1. In both cases the
        // saved prompt day must differ from connection.getToday(), and showing the prompt saves
        // today's value.
        if (connection.isDayTime(NavigationDrawerActivity.this)) {
            if (AppPreferences.getThemeMode(NavigationDrawerActivity.this) == 0 || AppPreferences.getDayPromptDay(NavigationDrawerActivity.this) == connection.getToday()) {

            } else {
                Dialog alert = altdial.create();
                alert.show();
                try {
                    // The daytime dialog gets the night_background window colour, while the night
                    // dialog keeps the default.
                    alert.getWindow().setBackgroundDrawableResource(R.color.night_background);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                AppPreferences.setDayPromptDay(NavigationDrawerActivity.this, connection.getToday());
            }
        } else {
            if (AppPreferences.getThemeMode(NavigationDrawerActivity.this) == 1 || AppPreferences.getNightPromptDay(NavigationDrawerActivity.this) == connection.getToday()) {
            } else {
                altdial.show();
                AppPreferences.setNightPromptDay(NavigationDrawerActivity.this, connection.getToday());
            }
        }
    }

    /**
     * Builds the exit dialog: a three-column grid of promoted apps with cancel and exit buttons.
     * Exit closes the screen through closeActivity.
     */
    private void showExitDialog() {
        // The exit dialog shows at most 6 of the assigned apps loaded by showMoreAppDialog, or
        // loaded here when that dialog is switched off.
        if (moreApps == null) {
            moreApps = database.getAssignedApps();
        }
        if (moreApps == null && moreApps.size() <= 0) {
            return;
        }
        // limitMoreApps trims the same list object that moreApps holds, so later dialogs see the
        // shortened list.
        ArrayList<AssignedApp> mApps = limitMoreApps(moreApps);
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RecyclerView rvAlsoMore = (RecyclerView) dialog.findViewById(R.id.rv_more_app);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                closeActivity();
            }
        });
        rvAlsoMore.setLayoutManager(new GridLayoutManager(this, 3));
        // Cell size comes from the screen width: width / 3.8 for the cell width and 1.5 times that
        // for the height. Example: 1080 px gives w = 284 (1080 / 3.8 = 284.2, truncated) and h =
        // 284 + 142 = 426.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = (int) (dm.widthPixels / 3.8);
        int h = w + (w / 2);
        rvAlsoMore.setAdapter(new MoreAppRvAdapter(this, mApps, true, w, h));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Promotes one randomly chosen stored app at launch; nothing is shown when the database has
     * none. The chosen index is final, so the install button later opens the same app's store
     * page.
     */
    private void showMoreAppDialog() {
        moreApps = database.getAssignedApps();
        if (moreApps != null && moreApps.size() > 0) {
            final int index = new Random().nextInt(moreApps.size());
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_more_app);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dialog.setCancelable(true);
            TextView tvName = dialog.findViewById(R.id.tv_app_name);
            TextView tvDescription = dialog.findViewById(R.id.tv_description);
            TextView tvRating = dialog.findViewById(R.id.tv_rating);
            TextView tvInstall = dialog.findViewById(R.id.tv_install_now);
            TextView tvNotNow = dialog.findViewById(R.id.tv_not_now);
            ImageView ivIcon = dialog.findViewById(R.id.iv_aap_icon);

            tvName.setText(moreApps.get(index).getAppName());
            tvDescription.setText(getString(R.string.app_description, moreApps.get(index).getAppName()));

            // The icon is shown only when its file already exists in the icon directory; otherwise
            // the layout's own image stays.
            File file = new File(connection.getIconDirectory(), moreApps.get(index).getIconFileName());
            if (file.exists()) {
                ivIcon.setImageURI(Uri.parse(file.getAbsolutePath()));
            }

            tvInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(context.getResources()
                                    .getString(R.string.rate_us_link)
                                    + moreApps.get(index).getAppPackage())));
                    dialog.dismiss();
                }
            });

            tvNotNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The rating shown is random: nextInt(9) yields 0 to 8, so the text ranges from "4.1"
            // to "4.9".
            tvRating.setText("4." + (new Random().nextInt(9) + 1));

            dialog.show();
        }
    }

    /**
     * Removes the first entry and recurses until at most 6 remain, changing the list it was given.
     * Example: 9 entries lose index 0 three times and keep the last 6; lists of 6 or fewer come
     * back unchanged.
     */
    private ArrayList<AssignedApp> limitMoreApps(ArrayList<AssignedApp> moreApps) {
        if (moreApps.size() > 6) {
            moreApps.remove(0);
            moreApps = limitMoreApps(moreApps);
        }
        return moreApps;
    }

    /**
     * Requests version info, with this activity as the callback, when more than versionCheckDays
     * whole days have passed since the stored check date and the device is online with no VPN.
     * Separately, it compares the stored version code with 4. When the stored value is larger, it
     * shows the update dialog and badges the check-update menu entry.
     */
    private void checkAppStatus() {
        try {
            // A stored check date that fails to parse skips the request but still runs the version
            // comparison below.
            Date today = dateFormat.parse(currentDateString);
            Date lastCheckDate = dateFormat.parse(AppPreferences.getVersionCheckDate(this));
            long diff = today.getTime() - lastCheckDate.getTime();
            // Example: with versionCheckDays at 7, 7 elapsed days skip the request and 8 send it.
            if (TimeUnit.MILLISECONDS.toDays(diff) <= AppConstants.versionCheckDays) {

            } else {
                if (connection.isConnected()) {
                    if (connection.isVpnActive()) {
                        connection.showSnackbar(linearLayout, getResources()
                                .getString(R.string.vpn_detected));
                        // Returning here also skips the version comparison below.
                        return;
                    }
                    VersionTask task = new VersionTask(app.getIpAddress(), getPackageName());
                    task.callback = this;
                    task.execute();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            float version = 4;
            // Example: a stored code of "4.1" parses to 4.1, which exceeds 4, so the dialog
            // appears. A stored "4" does not, and a non-numeric value does not either because the
            // NumberFormatException is caught.
            if (version < Float.parseFloat(AppPreferences.getVersionCode(this))) {
                showUpdateDialog();
                navigationView.getMenu().findItem(R.id.nav_check_update).
                        setActionView(R.layout.update_item_layout);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only while the update-dialog preference is enabled. Cancelling with the checkbox
     * ticked turns it off until onResult re-enables it after the next version fetch. The update
     * button opens the same store link as the drawer's check-update entry.
     */
    private void showUpdateDialog() {
        if (AppPreferences.isUpdateDialogEnabled(this)) {
            View view = View.inflate(this, R.layout.dialogu_update_version, null);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            TextView head = (TextView) view.findViewById(R.id.tv_dialogue_header);
            TextView desc = (TextView) view.findViewById(R.id.tv_description);
            TextView cancle = (TextView) view.findViewById(R.id.tv_cancel);
            TextView updte = (TextView) view.findViewById(R.id.tv_update);
            head.setText(getResources()
                    .getString(R.string.new_update, getResources()
                            .getString(R.string.app_name)));
            desc.setText(AppPreferences.getVersionDetails(this));
            Dialog dialog = new Dialog(this, R.style.my_AlertDialog_theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.show();
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        AppPreferences.setUpdateDialogEnabled(NavigationDrawerActivity.this, false);
                    }
                    dialog.cancel();
                }
            });
            updte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPreferences.getAppLink(NavigationDrawerActivity.this).equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_us_link)
                                        + context.getPackageName())
                        ));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_us_link)
                                        + AppPreferences.getAppLink(NavigationDrawerActivity.this))
                        ));
                    }
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * First tutorial step, pointing at the menu button. Skip records the guide as shown and ends
     * the tour, while next or a touch outside moves to the search step.
     */
    private void showFirstGuide() {
        tutorialOverlay = TutorialOverlay.create(this);
        tutorialOverlay.setTarget(iv_back_home);
        tutorialOverlay.setBackgroundColor(0xEE4D4D4D);
        tutorialOverlay.setHighlightColor(0xCC8E8E8E);
        tutorialOverlay.setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        tutorialOverlay.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        tutorialOverlay.setDescriptionLayout(R.layout.description_menu, Gravity.BOTTOM);
        // The overlay does not hide on outside touches by itself here; the listener below hides it
        // and advances instead.
        tutorialOverlay.setHideOnOutsideTouch(false);
        tutorialOverlay.setOutSideTouchHideListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tutorialOverlay.hide();
                showSearchGuide();
                return false;
            }
        });

        tutorialOverlay.setOnClick(R.id.tv_skip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialOverlay.hide();
                AppPreferences.setGuideShown(NavigationDrawerActivity.this, true);
            }
        });
        tutorialOverlay.setOnClick(R.id.tv_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialOverlay.hide();
                showSearchGuide();
            }
        });
        tutorialOverlay.show();
    }

    /**
     * Second step, pointing at the search icon. It records the guide as shown on entry, so a tour
     * left at any later point does not repeat on the next launch. Next starts the refresh spinner
     * as a visual cue for the swipe step.
     */
    private void showSearchGuide() {
        AppPreferences.setGuideShown(NavigationDrawerActivity.this, true);
        tutorialOverlay.setTarget(iv_search);
        tutorialOverlay.setDescriptionLayout(R.layout.description_search, Gravity.BOTTOM);
        tutorialOverlay.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        tutorialOverlay.setOutSideTouchHideListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tutorialOverlay.hide();
                showSwipeGuide();
                return false;
            }
        });
        tutorialOverlay.setOnClick(R.id.tv_skip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialOverlay.hide();
            }
        });
        tutorialOverlay.setOnClick(R.id.tv_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorialOverlay.hide();
                swipeRefreshLayout.setRefreshing(true);
                showSwipeGuide();
            }
        });
        tutorialOverlay.show();
    }

    /**
     * Last step, pointing at dummy_swipe_view. Both ways of ending it stop the refresh spinner
     * that the search step's next button started, and an outside touch also refreshes the album
     * adapter when one exists.
     */
    private void showSwipeGuide() {
        tutorialOverlay.setTarget(dummy_swipe_view);
        tutorialOverlay.setDescriptionLayout(R.layout.description_swip_down, Gravity.CENTER);
        tutorialOverlay.setHideOnOutsideTouch(true);
        tutorialOverlay.setOutSideTouchHideListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeRefreshLayout.setRefreshing(false);
                if (albumAdapter != null)
                    albumAdapter.notifyDataSetChanged();
                return false;
            }
        });
        tutorialOverlay.setOnClick(R.id.tv_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefreshLayout.setRefreshing(false);
                tutorialOverlay.hide();
            }
        });
        tutorialOverlay.show();
    }

}
