/*
 * Lets the user pick a singer from a cached, server-paged list and then shows that singer's
 * albums. On start, a date check decides whether the cached singers are stale. If they are not yet
 * synced and the network is up, the first page is fetched, stored in the local database and shown
 * from there; otherwise the cache is shown. Picking a singer fetches that singer's first album
 * page and replaces its cached albums, falling back to the cache when offline. Scrolling to the
 * end of either list fetches the next page. Offsets and loading flags are shared between the
 * request methods and their callbacks, and the flags also mark that paging has ended. No request
 * is sent while a VPN is active.
 */
package com.FenteTec.Westlife.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.http.task.AlbumListTask;
import app.lyrics.data.task.SingerListTask;
import app.callback.DataCallback;
import app.db.AppDataProvider;

import lyrics.app.data.model.Album;
import app.media.core.net.NetLogger;
import lyrics.app.data.model.SingerItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.FenteTec.Westlife.Adapters.AlbumAdapter;
import com.FenteTec.Westlife.Adapters.SingerAdapter;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.Application.MyApplication;
import com.FenteTec.Westlife.CustomClass.PinnedHeader.PinnedHeaderCallback;
import com.FenteTec.Westlife.CustomClass.PinnedHeader.PinnedHeaderListView;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Results arrive through the implemented callbacks: singer pages through onSingerResult and
 * onSingerErrorThrow, album pages through onTrackLoaded and onTrackFailed, and the singer list's
 * end-of-scroll check through onScrollLoadCheck.
 */
public class AlbumBySingerTwoActivity extends BaseThemedActivity implements SingerListTask.TaskCallback, PinnedHeaderCallback, DataCallback {


    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;

    @BindView(R.id.linearlayout)
    LinearLayout linearlayout;

    @BindView(R.id.ll_main)
    LinearLayout ll_main;

    @BindView(R.id.lv_song)
    ListView lv_song;

    @BindView(R.id.ll_search)
    LinearLayout ll_search;

    @BindView(R.id.tv_header_name)
    TextView tv_header;

    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.ll_dialog_list)
    LinearLayout ll_dialog_list;

    @BindView(R.id.ll_hint_list)
    LinearLayout ll_hint_list;

    @BindView(R.id.pin_listview)
    PinnedHeaderListView pinnedHeaderListView;

    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    @BindView(R.id.ll_no_data_name)
    LinearLayout ll_no_data_name;

    @BindView(R.id.ll_no_internet)
    LinearLayout ll_no_internet;

    @BindView(R.id.ll_no_internet_name)
    LinearLayout ll_no_internet_name;

    @BindView(R.id.ll_no_record)
    LinearLayout ll_no_record;


    @BindView(R.id.swipe_refresh_hint)
    SwipeRefreshLayout swipeRefreshLayout;


    ProgressDialog progressDialog;

    private AdView adView;

    /**
     * Number of albums received for the selected singer, sent as the offset of the next album
     * page; a singer click resets it to 0.
     */
    int albumOffset = 0;
    /**
     * Number of singers held, sent as the offset of the next singer page; showSingers resets it to
     * the stored row count.
     */
    int singerOffset = 0;
    /**
     * Blocks album paging while true. Besides a request in flight, it stays true once the server
     * reports no more albums or the albums came from the cache.
     */
    boolean albumsLoading = false;
    /**
     * Blocks singer paging while true. Set during a request, after a failure or an empty page, and
     * while search text filters the list.
     */
    boolean singersLoading = false;
    boolean showingAlbums;
    ConnectionHelper connection_cls;
    MyApplication app;
    Context context;
    /**
     * Trimmed singer name sent with album requests and used as the key for cached albums.
     */
    String selectedSingerName = "";

    DateFormat dateFormat;
    /**
     * Captured once in initViews; it is compared with the last sync date and stored as the new
     * one.
     */
    String currentTimestamp;
    Calendar calendar;
    ArrayList<Album> albums;
    ArrayList<SingerItem> singers;

    AppDataProvider databaseHelper;
    JSONArray jsonArray;
    View footerView;
    LayoutInflater listInflater;
    SingerAdapter singerAdapter;
    LayoutInflater singerInflater;
    InputMethodManager inputMethodManager;
    View focusedView;
    JSONObject currentJsonItem;
    AlbumAdapter albumAdapter;

    /*
    * Override Method
    * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_by_singer_two);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        //Facebook Method

        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        // initViews must run first: it creates the date format, timestamp, connection helper and
        // progress dialog that the loading path uses.
        initViews();
        checkDataFreshness();
    }

    @Override
    public void onBackPressed() {
        // A gone ll_main means the singer search screen is already in front, so back leaves the
        // activity; otherwise back returns from the album screen to the search screen.
        if (ll_main.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            ll_main.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            showHintList();
        }
    }

    /**
     * Handles a singer page. A first page replaces the cached singers and redraws the list from
     * the database; a later page is appended in place.
     */
    @Override
    public void onSingerResult(String result, int method , NetLogger logger) {
        swipeRefreshLayout.setRefreshing(false);
        progressDialog.dismiss();
        singersLoading = false;
        ll_no_data_name.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        switch (method) {
            case AppConstants.LOAD_FROM_SERVER_METHOD:
                try {
                    // The server reports an empty result as a quoted JSON string. For a first page
                    // nothing is stored and singersLoading stays true, so no paging follows.
                    if (result.equals("\"No Record Found\"")) {
                        singersLoading = true;
                        return;
                    }
                    jsonArray = new JSONArray(result);
                    singers = new ArrayList<>();
                    // Old singers are deleted only after the body has parsed as an array, so a
                    // body that is not JSON leaves the cache as it was.
                    databaseHelper.deleteSingers();
                    AppPreferences.setSingersSynced(this, true);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentJsonItem = jsonArray.getJSONObject(i);
                        if (currentJsonItem != null) {
                            // The id given to each singer is its index within this page.
                            SingerItem singerItem = toSingerItem(currentJsonItem, i);
                            singers.add(singerItem);
                            databaseHelper.insertSinger(singerItem.id, singerItem.name);
                            singerOffset++;
                        }
                    }
                    // showSingers reads the list back from the database rather than using the list
                    // just built, and sets singerOffset to the stored count.
                    showSingers();
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_no_data_name.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    connection_cls.logError(app.getIpAddress(),e.toString(), "OnActorProfileResultCome -> LOAD_FROM_SERVER_METHOD", logger);
                }
                break;
            case AppConstants.LOAD_MORE_DATA_METHOD:
                try {
                    if (result.equals("\"No Record Found\"")) {
                        AppPreferences.setSingersSynced(this, true);
                        singersLoading = true;
                        footerView.setVisibility(View.GONE);
                        break;
                    }
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentJsonItem = jsonArray.getJSONObject(i);
                        if (currentJsonItem != null) {
                            SingerItem singerItem = toSingerItem(currentJsonItem, i);
                            singers.add(singerItem);
                            databaseHelper.insertSinger(singerItem.id, singerItem.name);
                            singerOffset++;
                        }
                    }
                    // The first visible position is kept so the list stays on the same row after
                    // the data change.
                    int index = pinnedHeaderListView.getFirstVisiblePosition();
                    singerAdapter.setItems(singers);
                    singerAdapter.notifyDataSetChanged();
                    pinnedHeaderListView.setSelection(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    connection_cls.logError(app.getIpAddress(),e.toString(), "OnActorProfileResultCome -> LOAD_MORE_DATA_METHOD",logger);
                }
                break;
        }
    }

    @Override
    public void onSingerErrorThrow(String result, int method , NetLogger logger) {
        // Any failure stops singer paging. The flag is cleared only by a later singer result or by
        // emptying the search text.
        singersLoading = true;
        progressDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);
        connection_cls.logError(app.getIpAddress(),result, "OnErrorThrow", logger);
        if (method == AppConstants.LOAD_FROM_SERVER_METHOD) {
            ll_no_data_name.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles an album page for selectedSingerName. A first page replaces the cached albums and
     * rebuilds the list; a later page is appended and the scroll position kept.
     */
    @Override
    public void onTrackLoaded(String result, int method , NetLogger logger) {
        progressDialog.dismiss();
        albumsLoading = false;
        switch (method) {
            case AppConstants.LOAD_FROM_SERVER_METHOD:
                // albumsLoading stays false here, but the list is hidden, so no scroll can request
                // more.
                if (result.equalsIgnoreCase("\"no record found\"")) {
                    connection_cls.showMessage(linearlayout, getResources().getString(R.string.no_match_record_found));
                    ll_no_record.setVisibility(View.VISIBLE);
                    lv_song.setVisibility(View.GONE);
                    return;
                }
                try {
                    albums = new ArrayList<>();
                    // Cached albums for the singer are cleared only once the server has answered
                    // with something other than the empty marker.
                    databaseHelper.deleteAlbumsBySinger(selectedSingerName);
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentJsonItem = jsonArray.getJSONObject(i);
                        if (currentJsonItem != null) {
                            Album album = toAlbumItem(currentJsonItem);
                            albums.add(album);
                            databaseHelper.insertAlbum(album);
                            albumOffset++;
                        }
                    }
                    showAlbums();
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_no_data.setVisibility(View.VISIBLE);
                    lv_song.setVisibility(View.GONE);
                    connection_cls.logError(app.getIpAddress(),e.toString(), "OnResult -> case Constant.LOAD_FROM_SERVER_METHOD:",logger);
                }
                break;
            case AppConstants.LOAD_MORE_DATA_METHOD:
                if (result.toLowerCase().equals("\"no record found\"")) {
                    albumsLoading = true;
                    footerView.setVisibility(View.GONE);
                    break;
                }
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currentJsonItem = jsonArray.getJSONObject(i);
                        if (currentJsonItem != null) {
                            Album album = toAlbumItem(currentJsonItem);
                            albums.add(album);
                            databaseHelper.insertAlbum(album);
                            albumOffset++;
                        }
                    }
                    // Setting the adapter again resets the scroll, so the row and its pixel offset
                    // are saved first. For example, index 12 with top -40 puts row 12 back 40 px
                    // above the list's top edge.
                    int index = lv_song.getFirstVisiblePosition();
                    View v = lv_song.getChildAt(0);
                    int top = (v == null) ? 0 : (v.getTop());
                    lv_song.setAdapter(albumAdapter);
                    albumAdapter.notifyDataSetChanged();
                    lv_song.setSelectionFromTop(index, top);
                } catch (Exception e) {
                    e.printStackTrace();
                    connection_cls.logError(app.getIpAddress(),e.toString(), "OnResult -> case Constant.LOAD_MORE_DATA_METHOD:",logger);
                }
                break;
        }
    }

    @Override
    public void onTrackFailed(String result, int method , NetLogger logger) {
        connection_cls.logError(app.getIpAddress(),result, "OnError", logger);
        footerView.setVisibility(View.GONE);
        // The full-screen error is shown only when the first page failed; a later page keeps the
        // albums already shown.
        if (method == AppConstants.LOAD_FROM_SERVER_METHOD) {
            ll_no_data.setVisibility(View.VISIBLE);
            lv_song.setVisibility(View.GONE);
        }
        progressDialog.dismiss();
        // After a failed first page the flag is cleared, and the retry button asks again. After a
        // failed later page paging stays stopped until the singer is picked again: the list's
        // next layout would otherwise retry at once, again and again while requests fail.
        albumsLoading = method == AppConstants.LOAD_MORE_DATA_METHOD;
    }


    /*
    * Helper Method
    * */

    @Override
    public void onScrollLoadCheck(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row, counted with the footer, is on screen. For example, first 40 +
        // visible 10 == total 50 requests the next page.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !singersLoading) {
            loadMoreSingers();
        }
    }

    /**
     * ll_hint_list and ll_dialog_list are shown one at a time; this helper and showHintList switch
     * between them.
     */
    public void showDialogList() {
        ll_hint_list.setVisibility(View.GONE);
        ll_dialog_list.setVisibility(View.VISIBLE);
    }

    public void showHintList() {
        ll_hint_list.setVisibility(View.VISIBLE);
        ll_dialog_list.setVisibility(View.GONE);
    }

    /**
     * One-time setup of helpers, the progress dialog, the footer row and pull-to-refresh; the
     * search screen starts in front.
     */
    private void initViews() {
        app = (MyApplication) getApplication();
        context = this;
        databaseHelper = new AppDataProvider(this);
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        calendar = Calendar.getInstance();
        // Timestamps are written and read back with this one pattern, so stored dates must come
        // from it to parse.
        dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
        currentTimestamp = dateFormat.format(calendar.getTime());
        et_search.setHint(getResources().getString(R.string.singer_hint));
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        connection_cls = new ConnectionHelper(this);
        lv_song.setDivider(null);
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        listInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = listInflater.inflate(R.layout.footer_listview, null);
        // The guard keeps repeated setup from adding a second footer.
        if (lv_song.getFooterViewsCount() <= 0) {
            lv_song.addFooterView(footerView);
        }
        // Pull-to-refresh always refetches the first singer page and replaces the cache, whatever
        // the freshness check decided.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (connection_cls.isNetworkAvailable()) {
                    if (connection_cls.isVpnActive()) {
                        connection_cls.showMessage(linearlayout, getResources().getString(R.string.vpn_detected));
                    } else {
                        AppPreferences.setSingersSynced(AlbumBySingerTwoActivity.this, false);
                        singerOffset = 0;
                        SingerListTask singerSelectListTask = new SingerListTask(AppConstants.GetAllSingerName(), AppConstants.buildSingerRequest(AppConstants.GetAppPackage(context), app.getIpAddress(), AppConstants.PAGE_LIMIT, String.valueOf(singerOffset)), AppConstants.LOAD_FROM_SERVER_METHOD);
                        singerSelectListTask.listener = AlbumBySingerTwoActivity.this;
                        singerSelectListTask.execute();
                    }
                } else {
                    // Offline, the spinner is stopped and the current list is left as it is.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Clears the synced flag once the stored sync date is at least SYNC_INTERVAL_DAYS old. toDays
     * truncates, so 3 days and 23 hours counts as 3.
     */
    private void checkDataFreshness() {
        try {
            Date date1 = dateFormat.parse(currentTimestamp);
            Date date2 = dateFormat.parse(AppPreferences.getLastSyncDate(this));
            long diff = date1.getTime() - date2.getTime();
            if (TimeUnit.MILLISECONDS.toDays(diff) >= AppConstants.SYNC_INTERVAL_DAYS) {
                AppPreferences.setSingersSynced(this, false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs even when either date fails to parse; in that case the synced flag is left
        // unchanged.
        loadSingers();
    }

    /**
     * Fetches the first singer page when the cache is not marked synced and the network is up;
     * otherwise shows whatever the cache holds.
     */
    private void loadSingers() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet_name.setVisibility(View.GONE);

        ll_no_data_name.setVisibility(View.GONE);
        if (!AppPreferences.isSingersSynced(this) && connection_cls.isNetworkAvailable()) {
            if (connection_cls.isVpnActive()) {
                connection_cls.showMessage(linearlayout, getResources().getString(R.string.vpn_detected));
            } else {
                progressDialog.show();
                singerOffset = 0;
                SingerListTask singerSelectListTask = new SingerListTask(AppConstants.GetAllSingerName(), AppConstants.buildSingerRequest(AppConstants.GetAppPackage(context), app.getIpAddress(), AppConstants.PAGE_LIMIT, String.valueOf(singerOffset)), AppConstants.LOAD_FROM_SERVER_METHOD);
                singerSelectListTask.listener = this;
                singerSelectListTask.execute();
                // The sync date is stored when the request is sent. The synced flag itself is only
                // set by onSingerResult.
                AppPreferences.setLastSyncDate(this, currentTimestamp);
            }
        } else {
            showSingers();
        }
    }

    /**
     * Builds the singer list from the database, fetches the first page if the database is empty,
     * or shows the no-internet panel if it can't.
     */
    private void showSingers() {
        ll_no_internet_name.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        singers = databaseHelper.getSingers();
        if (singers.size() > 0) {
            // Continuing from the stored count makes the next page start after the rows already
            // held.
            singerOffset = singers.size();
            singerInflater = LayoutInflater.from(this);
            int textColor;
            int backgroundColor;
            int resBackgroundColor;
            singerAdapter = new SingerAdapter(this, singers, singerInflater, false);
            // Theme mode 0 uses black text on the theme's window background; any other mode uses
            // the night colours.
            if (AppPreferences.getThemeMode(this) == 0) {
                textColor = ContextCompat.getColor(this, R.color.text_color_black);
                resBackgroundColor = resolveThemeAttribute(this, android.R.attr.colorBackground);
            } else {
                textColor = ContextCompat.getColor(this, R.color.night_white);
                resBackgroundColor = R.color.night_background;
            }
            backgroundColor = ContextCompat.getColor(this, resBackgroundColor);
            singerAdapter.setTextColor(textColor);
            singerAdapter.setBackgroundColor(backgroundColor);
            // The adapter is set as the list's scroll listener below and is given this activity as
            // its loadMoreCallback.
            singerAdapter.loadMoreCallback = AlbumBySingerTwoActivity.this;
            pinnedHeaderListView.setPinnedHeaderView(singerInflater.inflate(R.layout.pinned_header_listview_side_header, pinnedHeaderListView, false));
            pinnedHeaderListView.setAdapter(singerAdapter);
            pinnedHeaderListView.setOnScrollListener(singerAdapter);
            pinnedHeaderListView.setEnableHeaderTransparencyChanges(false);
            if (pinnedHeaderListView.getFooterViewsCount() <= 0) {
                pinnedHeaderListView.addFooterView(footerView);
            }
            pinnedHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showingAlbums = false;
                    ll_main.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
                    // Rows are read from the adapter by position, so a filtered list yields the
                    // singer actually tapped.
                    tv_header.setText(singerAdapter.getSingerAt(position).getName() + getResources().getString(R.string.s_song_list));
                    hideKeyboard();
                    selectedSingerName = singerAdapter.getSingerAt(position).getName().trim();
                    // Cleared after the name is read: clearing the filter brings back the full rows.
                    et_search.setText("");
                    // A new singer restarts album paging at the first page.
                    albumOffset = 0;
                    progressDialog.show();
                    loadAlbums();
                    showDialogList();
                }
            });
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The filter gets lowercased, trimmed text. Section headers are enabled only
                    // while the box is empty.
                    singerAdapter.getFilter().filter(s.toString().toLowerCase().trim());
                    singerAdapter.setSectionsEnabled(TextUtils.isEmpty(s));
                    if (s.length() == 0) {
                        pinnedHeaderListView.setFastScrollEnabled(true);
                        pinnedHeaderListView.setFastScrollAlwaysVisible(true);
                        singersLoading = false;
                    } else {
                        // Paging is blocked while filtering, because a short filtered list would
                        // reach its end at once and trigger a load.
                        singersLoading = true;
                        pinnedHeaderListView.setFastScrollEnabled(false);
                        pinnedHeaderListView.setFastScrollAlwaysVisible(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (connection_cls.isNetworkAvailable()) {
            if (connection_cls.isVpnActive()) {
                connection_cls.showMessage(linearlayout, getResources().getString(R.string.vpn_detected));
            } else {
                progressDialog.show();
                singerOffset = 0;
                SingerListTask singerSelectListTask = new SingerListTask(AppConstants.GetAllSingerName(), AppConstants.buildSingerRequest(AppConstants.GetAppPackage(context), app.getIpAddress(), AppConstants.PAGE_LIMIT, String.valueOf(singerOffset)), AppConstants.LOAD_FROM_SERVER_METHOD);
                singerSelectListTask.listener = this;
                singerSelectListTask.execute();
            }
        } else {
            // No cache and no network leaves only the no-internet panel with its retry button.
            ll_no_internet_name.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the singer page at singerOffset and shows the footer while it loads.
     */
    private void loadMoreSingers() {
        if (connection_cls.isNetworkAvailable()) {
            if (connection_cls.isVpnActive()) {
                connection_cls.showMessage(linearlayout, getResources().getString(R.string.vpn_detected));
            } else {
                singersLoading = true;
                footerView.setVisibility(View.VISIBLE);
                SingerListTask singerSelectListTask = new SingerListTask(AppConstants.GetAllSingerName(), AppConstants.buildSingerRequest(AppConstants.GetAppPackage(context), app.getIpAddress(), AppConstants.PAGE_LIMIT, String.valueOf(singerOffset)), AppConstants.LOAD_MORE_DATA_METHOD);
                singerSelectListTask.listener = this;
                singerSelectListTask.execute();
            }
        } else {
            // Offline, the flag is cleared so the next scroll to the end tries again.
            singersLoading = false;
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the album panels, then requests the first page at albumOffset, or falls back to the
     * cache when offline.
     */
    public void loadAlbums() {
        ll_no_internet.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        lv_song.setVisibility(View.VISIBLE);
        if (connection_cls.isNetworkAvailable()) {
            if (connection_cls.isVpnActive()) {
                // The caller may already have opened the progress dialog, so it is closed before
                // the VPN message.
                progressDialog.dismiss();
                connection_cls.showMessage(linearlayout, getResources().getString(R.string.vpn_detected));
            } else {
                progressDialog.show();
                AlbumListTask albumListTask = new AlbumListTask(app.getIpAddress(), AppConstants.GetAppPackage(context), selectedSingerName, Integer.toString(albumOffset), AppConstants.LOAD_FROM_SERVER_METHOD);
                albumListTask.listener = this;
                albumListTask.execute();
            }
        } else {
            progressDialog.dismiss();
            loadAlbumsFromDb();
            connection_cls.showMessage(linearlayout, getResources().getString(R.string.no_internet));
        }
    }

    private void loadAlbumsFromDb() {
        albums = databaseHelper.getAlbumsBySinger(selectedSingerName);
        if (albums.size() > 0) {
            // Cached albums are shown without paging, since the flag stays set.
            albumsLoading = true;
            showAlbums();
        } else {
            ll_no_internet.setVisibility(View.VISIBLE);
            lv_song.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the album page at albumOffset. Offline it only hides the footer and leaves
     * albumsLoading unchanged, so the next scroll to the end retries.
     */
    private void loadMoreAlbums() {
        if (connection_cls.isNetworkAvailable()) {
            if (connection_cls.isVpnActive()) {
                connection_cls.showMessage(linearlayout, getResources().getString(R.string.vpn_detected));
            } else {
                footerView.setVisibility(View.VISIBLE);
                albumsLoading = true;
                AlbumListTask albumListTask = new AlbumListTask(app.getIpAddress(), AppConstants.GetAppPackage(context), selectedSingerName, Integer.toString(albumOffset), AppConstants.LOAD_MORE_DATA_METHOD);
                albumListTask.listener = this;
                albumListTask.execute();
            }
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over albums and attaches the end-of-list check that drives
     * loadMoreAlbums.
     */
    private void showAlbums() {
        showDialogList();
        lv_song.setVisibility(View.VISIBLE);
        albumAdapter = new AlbumAdapter(albums, this);
        lv_song.setAdapter(albumAdapter);
        if (lv_song.getFooterViewsCount() <= 0) {
            // Passing null data and false makes the footer row non-selectable.
            lv_song.addFooterView(footerView, null, false);
        }
        lv_song.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same end test as the singer list. The footer counts in totalItemCount, so its
                // appearance marks the end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !albumsLoading) {
                    loadMoreAlbums();
                }
            }
        });
    }

    /**
     * Returns the resource id that attr resolves to in the activity's theme, following references;
     * callers turn it into a colour. 0 stays 0 without a lookup.
     */
    public static int resolveThemeAttribute(Activity context, int attr) {
        if (attr == 0) {
            return 0;
        }
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * Maps one album object. A missing key throws JSONException and aborts the whole page in the
     * caller's catch. Text fields pass through Html.fromHtml to turn markup and entities into
     * plain text; the rest are stored as given.
     */
    static Album toAlbumItem(JSONObject object) throws JSONException {
        Album item = new Album();
        item.albumId = object.getInt("Album_ID");
        item.albumName = Html.fromHtml(object.getString("Album_Name")).toString();
        item.language = Html.fromHtml(object.getString("Language")).toString();
        item.actors = Html.fromHtml(object.getString("Actors_Actresses")).toString();
        item.artist = Html.fromHtml(object.getString("Artist")).toString();
        item.releaseDate = object.getString("Release_Date");
        item.rated = object.getString("Rated");
        item.runtime = object.getString("Runtime");
        item.genre = object.getString("Genre");
        item.director = Html.fromHtml(object.getString("Director")).toString();
        item.writer = Html.fromHtml(object.getString("Writer")).toString();
        item.plot = Html.fromHtml(object.getString("Plot")).toString();
        item.country = object.getString("Country");
        item.awards = object.getString("Awards");
        item.metascore = object.getString("Metascore");
        item.modifiedDate = object.getString("Modified_Date");
        item.updateSongDate = object.getString("Update_Song_Date");
        return item;
    }

    /**
     * The id comes from the caller's loop index, not from the JSON.
     */
    private SingerItem toSingerItem(JSONObject object, int i) throws JSONException {
        SingerItem item = new SingerItem();
        item.id = i;
        item.name = Html.fromHtml(object.getString("SingerName")).toString();
        return item;
    }

    /**
     * Same as the return branch of onBackPressed, but it never leaves the activity.
     */
    @OnClick(R.id.iv_back_home)
    public void setIvBack() {
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        showHintList();
    }

    @OnClick(R.id.iv_search_back)
    public void setIvSearchBack() {
        // Sends the arrow through onBackPressed, so it acts exactly like the system back key.
        onBackPressed();
    }

    @OnClick(R.id.iv_search)
    public void setSearchLayout() {
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        showHintList();
        et_search.requestFocus();
        // showKeyboard needs a focused view, which requestFocus on the search box provides.
        showKeyboard();
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideKeyboard() {
        focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's state, so it opens only if it was closed.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /*
    * Click Event
    * */

    @OnClick(R.id.btn_retry)
    public void setRetry() {
        // Retries the first album page for the same singer at the current albumOffset.
        loadAlbums();
    }

    @OnClick(R.id.btn_okay)
    public void SetOkay() {
        onBackPressed();
    }

    @OnClick(R.id.btn_retry_name)
    public void SetRetryName() {
        // loadSingers checks the synced flag again, so a synced cache is shown without a request.
        loadSingers();
    }

    @OnClick(R.id.btn_retry_internet_name)
    public void SetRetryInternetName() {
        loadSingers();
    }

    @OnClick(R.id.iv_search_canclce)
    public void iv_search_cancel() {
        // Clearing the text fires the watcher, which restores the full list, its sections and
        // singer paging.
        et_search.setText("");
    }
}
