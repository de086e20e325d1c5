/*
 * Shows the songs of one album passed in the launching intent, using rows cached in the local
 * database when they can stand and a network request otherwise. onCreate binds the views, then
 * setupViews prepares the helpers and the progress dialog, and loadSongList chooses between the
 * cache and fetchSongs. The request reports back through onSuccess or onFailure, and both
 * successful paths end in showSongs. The songs on screen live in the shared AppConstants.songList,
 * which the adapter reads and which the failure paths test to decide whether the no-data panel
 * replaces the list. onSuccess also brings the database in line with the server reply by
 * inserting, updating and deleting rows.
 */
package com.FenteTec.Westlife.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.http.task.SongByAlbumTask;

import app.callback.NamedCallback;
import app.db.AppDataProvider;

import lyrics.app.data.model.Album;
import app.media.core.net.NetLogger;
import app.model.Song;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.FenteTec.Westlife.Adapters.SongListAdapter;
import com.FenteTec.Westlife.Application.MyApplication;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Registered as the NamedCallback of SongByAlbumTask, so the request's outcome arrives in
 * onSuccess or onFailure on this instance.
 */
public class SongListActivity extends BaseThemedActivity implements NamedCallback {
    Context context;
    MyApplication app;
    View focusedView;
    InputMethodManager inputMethodManager;
    ConnectionHelper helper;
    @BindView(R.id.lv_main)
    ListView lv_main;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_no_internet)
    LinearLayout ll_no_internet;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.ll_no_record)
    LinearLayout ll_no_record;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_back_home)
    ImageView iv_back_home;
    @BindView(R.id.tv_header_name)
    TextView tv_header_name;
    /**
     * Copied from album in loadSongList. albumId keys the request, and albumTitle and
     * albumCategory are written with each stored song and compared against cached rows.
     */
    int albumId;
    String albumTitle, albumCategory;
    @BindView(R.id.linearlayout)
    LinearLayout linearLayout;
    Filter songFilter;
    @BindView(R.id.swipe_refresh_song)
    SwipeRefreshLayout swipe_refresh_song;
    SongListAdapter songAdapter;
    /**
     * parsedSongs holds the latest server reply. cachedSongs holds the database rows read for this
     * album, and onSuccess rereads it after deleting rows.
     */
    ArrayList<Song> parsedSongs, cachedSongs;
    AppDataProvider songDatabase;
    ProgressDialog progressDialog;
    Album album;
    JSONArray jsonArray;
    JSONObject jsonObject;
    private AdView adView;
    /**
     * Must run after ButterKnife.bind, since it touches bound views, and before loadSongList,
     * which needs album, songDatabase, helper and the dialog set here. The dialog is shown at once
     * and is cancelled by whichever path ends the load.
     */
    private void setupViews() {
        app = (MyApplication) getApplication();
        context = this;
        Intent intent = getIntent();
        album = new Album();
        // The album comes from the Parcelable "AlbumList" extra, replacing the Album created just
        // above; loadSongList reads its id, name, title and category.
        album = intent.getParcelableExtra("AlbumList");
        songDatabase = new AppDataProvider(this);
        helper = new ConnectionHelper(this);
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        lv_main.setDivider(null);
        lv_main.setTextFilterEnabled(false);
        // Pull-to-refresh always goes to the network and skips the cache check in loadSongList.
        swipe_refresh_song.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchSongs();
            }
        });
    }

    /**
     * Decides whether cached rows can be shown without a request. Example: two cached rows whose
     * first row matches the album's title and category are shown directly. If they differ, the
     * cache is still shown when offline, a VPN only shows a message, and otherwise fetchSongs
     * runs. An empty cache, or any exception while reading it, goes straight to fetchSongs.
     */
    private void loadSongList() {
        tv_header_name.setText(album.getName() + getResources().getString(R.string.s_song_list));
        albumId = album.getId();
        albumTitle = album.getTitle();
        albumCategory = album.getCategory();
        // The shared list holds this album's songs only, so a failed first fetch shows the panel.
        AppConstants.songList = null;
        try {
            cachedSongs = songDatabase.getSongs(album.getId());
            if (cachedSongs.size() > 0) {
                // Only the first cached row is checked. Its modified and update-date fields are
                // compared with the album's title and category, the same two values that onSuccess
                // passes as the last arguments of insertSong and updateSong.
                if (cachedSongs.get(0).getModifiedDate().equals(albumTitle) && cachedSongs.get(0).getUpdateSongDate().equals(albumCategory)) {
                    AppConstants.songList = cachedSongs;
                    showSongs();
                } else if (!helper.isNetworkAvailable()) {
                    AppConstants.songList = cachedSongs;
                    showSongs();
                } else if (helper.isVpnActive()) {
                    helper.showMessage(linearLayout, getResources().getString(R.string.vpn_detected));
                } else fetchSongs();
            } else fetchSongs();
        } catch (Exception e) {
            fetchSongs();
        }
    }

    /**
     * Resets the panels so the list area shows, then starts the request. Offline, it shows the
     * no-internet panel instead. The offline and VPN branches stop the spinner and the dialog
     * here, because no callback will follow.
     */
    private void fetchSongs() {

        swipe_refresh_song.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        if (helper.isNetworkAvailable()) {
            if (helper.isVpnActive()) {
                progressDialog.cancel();
                swipe_refresh_song.setRefreshing(false);
                helper.showMessage(linearLayout, getResources().getString(R.string.vpn_detected));
            } else {
                SongByAlbumTask songTask = new SongByAlbumTask(app.getIpAddress(), AppConstants.GetAppPackage(context), Integer.toString(albumId), AppConstants.songLimit, "0");
                // The listener must be set before execute so that the reply reaches onSuccess or
                // onFailure on this activity.
                songTask.listener = this;
                songTask.execute();
            }
        } else {
            progressDialog.cancel();
            swipe_refresh_song.setRefreshing(false);
            ll_no_internet.setVisibility(View.VISIBLE);
            swipe_refresh_song.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to both retry buttons. It shows the dialog again because fetchSongs only ever cancels
     * it.
     */
    @OnClick({R.id.btn_retry_internet, R.id.btn_retry})
    public void SetRetry() {
        progressDialog.show();
        fetchSongs();
    }

    /**
     * Leaves search mode. Clearing the text also sends an empty query to the search TextWatcher,
     * when showSongs has attached one.
     */
    @OnClick(R.id.iv_search_back)
    public void SetSearchBack() {
        hideKeyboard();
        ll_main.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        et_search.setText("");
    }

    /**
     * The request failed: shows the no-data panel when no list was ever loaded and logs the
     * errors.
     */
    @Override
    public void onFailure(String apiName, NetLogger netLogger) {
        progressDialog.cancel();
        swipe_refresh_song.setRefreshing(false);
        // A list that is already loaded and non-empty stays visible; only a null or empty list is
        // replaced by the no-data panel.
        if (AppConstants.songList == null) {
            ll_no_data.setVisibility(View.VISIBLE);
            swipe_refresh_song.setVisibility(View.GONE);

        } else if (AppConstants.songList.size() <= 0) {
            ll_no_data.setVisibility(View.VISIBLE);
            swipe_refresh_song.setVisibility(View.GONE);

        }
        // The error is logged on every failure, whether or not the panel is shown.
        helper.logError(app.getIpAddress(), apiName, "OnError", netLogger);
    }

    /**
     * Receives and parses the song JSON; the "No Record Found" text is checked first because it
     * is not a JSON array.
     */
    @Override
    public void onSuccess(String result, NetLogger netLogger) {
        swipe_refresh_song.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        progressDialog.dismiss();
        parsedSongs = new ArrayList<>();
        parsedSongs.clear();
        try {
            if (result.contains("No Record Found")) {
                ll_no_record.setVisibility(View.VISIBLE);
                swipe_refresh_song.setVisibility(View.GONE);
                return;
            }
            jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries that are not JSON objects give null and are skipped. Missing keys become
                // 0 or empty strings through optInt and optString.
                jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    Song melody = new Song();
                    melody.songId = jsonObject.optInt("Song_ID");
                    melody.albumId = jsonObject.optInt("Album_ID");
                    melody.songName = jsonObject.optString("Song_Name");
                    melody.albumName = jsonObject.optString("Album_Name");
                    melody.lyrics = jsonObject.optString("Lyrics");
                    // Actor and artist values may contain HTML, so Html.fromHtml turns tags and
                    // entities into plain text before the song is stored.
                    melody.actors = Html.fromHtml(jsonObject.optString("Actors_Actresses")).toString();
                    melody.artist = Html.fromHtml(jsonObject.optString("Artist")).toString();
                    melody.music = jsonObject.optString("Music");
                    melody.songType = jsonObject.optString("Song_Type");
                    melody.releaseDate = jsonObject.optString("Release_Date");
                    melody.modifiedDate = jsonObject.optString("Modified_Date");
                    melody.updateSongDate = jsonObject.optString("Update_Song_Date");
                    parsedSongs.add(melody);
                    // Every parsed song is passed to insertSong here, with albumTitle and
                    // albumCategory as the last two values, before any comparison with the cached
                    // rows.
                    songDatabase.insertSong(melody.songId, melody.albumId, melody.songName, melody.albumName, melody.lyrics, melody.actors, melody.artist,
                            melody.music, melody.songType, melody.releaseDate, albumTitle, albumCategory);
                }
            }
            // Set before the database steps, so showSongs lists the server reply even if those
            // steps throw, since their exceptions are caught below.
            AppConstants.songList = parsedSongs;
            try {
                // These steps run only when loadSongList read at least one cached row; with an
                // empty cache the inserts above are the only database writes.
                if (cachedSongs.size() > 0) {
                    // Remove cached songs that the server no longer returns
                    for (int m = 0; m < cachedSongs.size(); m++) {
                        boolean found = false;
                        for (int n = 0; n < parsedSongs.size(); n++) {
                            if (cachedSongs.get(m).getSongId() == parsedSongs.get(n).getSongId()) {
                                found = true;
                            }
                        }
                        // Example: cached ids 1, 2 and 3 against server ids 2, 3 and 4 delete only
                        // id 1.
                        if (!found) {
                            songDatabase.deleteSong(cachedSongs.get(m).getSongId());
                        }
                    }
                    try {
                        cachedSongs = null;
                        // Rereads the rows after the deletions so the update pass compares against
                        // what the database now holds.
                        cachedSongs = songDatabase.getSongs(album.getId());
                        if (cachedSongs.size() > 0) {
                            for (int j = 0; j < parsedSongs.size(); j++) {
                                boolean found = false;
                                for (int k = 0; k < cachedSongs.size(); k++) {
                                    if (parsedSongs.get(j).getSongId() == cachedSongs.get(k).getSongId()) {
                                        // A row is rewritten only when the server's Modified_Date
                                        // differs from the stored modified date, and the rewrite
                                        // stores albumTitle and albumCategory again.
                                        if (!parsedSongs.get(j).getModifiedDate().equals(cachedSongs.get(k).getModifiedDate())) {
                                            songDatabase.updateSong(parsedSongs.get(j).getSongId(), parsedSongs.get(j).getAlbumId(),
                                                    parsedSongs.get(j).getSongName(), parsedSongs.get(j).getAlbumName(), parsedSongs.get(j).getLyrics(),
                                                    parsedSongs.get(j).getActors(), parsedSongs.get(j).getArtist(),
                                                    parsedSongs.get(j).getMusic(), parsedSongs.get(j).getSongType(),
                                                    parsedSongs.get(j).getReleaseDate(), albumTitle, albumCategory);
                                        }
                                        found = true;
                                    }
                                }
                                // A song with no stored row of the same id is inserted.
                                if (!found) {
                                    songDatabase.insertSong(parsedSongs.get(j).getSongId(), parsedSongs.get(j).getAlbumId(),
                                            parsedSongs.get(j).getSongName(), parsedSongs.get(j).getAlbumName(), parsedSongs.get(j).getLyrics(),
                                            parsedSongs.get(j).getActors(), parsedSongs.get(j).getArtist(),
                                            parsedSongs.get(j).getMusic(), parsedSongs.get(j).getSongType(),
                                            parsedSongs.get(j).getReleaseDate(), albumTitle, albumCategory);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when parsing succeeded; malformed JSON goes to the outer catch instead.
            showSongs();
            swipe_refresh_song.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.cancel();
            // Same rule as onFailure: a list shown earlier is kept when the reply cannot be
            // parsed.
            if (AppConstants.songList == null) {
                ll_no_data.setVisibility(View.VISIBLE);
                swipe_refresh_song.setVisibility(View.GONE);
            } else if (AppConstants.songList.size() <= 0) {
                ll_no_data.setVisibility(View.VISIBLE);
                swipe_refresh_song.setVisibility(View.GONE);
            }
            swipe_refresh_song.setRefreshing(false);
            // Logs the exception text in the slot where onFailure logs the API name.
            helper.logError(app.getIpAddress(), e.toString(), "OnProcessFinish", netLogger);
        }
    }

    /**
     * Builds a new adapter over AppConstants.songList, so callers must set that list first. It
     * also replaces songFilter, so search queries go to the current adapter.
     */
    public void showSongs() {
        songAdapter = new SongListAdapter(AppConstants.songList, this);
        songFilter = songAdapter.createFilter();
        lv_main.setAdapter(songAdapter);
        songAdapter.notifyDataSetChanged();
        progressDialog.cancel();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Queries are lowercased and trimmed, so "  Love " filters as "love", both in the
                // adapter's filter and in the list's filter text.
                songFilter.filter(s.toString().toLowerCase().trim());
                lv_main.setFilterText(s.toString().toLowerCase().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.iv_back_home, R.id.btn_okay})
    public void setBackHome() {
        onBackPressed();
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard() {
        focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * A tap on a box with text clears it; a tap on an empty box leaves search mode through
     * SetSearchBack.
     */
    @OnClick(R.id.iv_search_canclce)
    public void setSearchCancel() {
        if (et_search.getText().toString().matches("")) {
            SetSearchBack();
        } else et_search.setText("");
    }

    /**
     * Focusing et_search before showKeyboard gives that method a focused view, without which it
     * does nothing.
     */
    @OnClick(R.id.iv_search)
    public void setSearchLayout() {
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        et_search.requestFocus();
        showKeyboard();
    }

    public void showKeyboard() {
        focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggling may hide the keyboard if it is already open.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * ButterKnife.bind must fill the view fields before setupViews and loadSongList use them. The
     * banner ad is added to banner_container and loads on its own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        ButterKnife.bind(this);
        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        setupViews();
        loadSongList();
    }
}
