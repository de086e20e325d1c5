/*
 * Drives the music player's main screen: a tabbed library of songs, artists, albums and playlists,
 * a sliding-up player panel, a navigation drawer, and the exit and promotion dialogs. Playback
 * state lives in the PlayerState singleton and in the view and playback statics imported from
 * PlayerViews and PlaybackState, which the handlers here read and write directly. onCreate must
 * bind the layout, then run initViews to look up views and build helpers, then run setupListeners
 * to wire buttons, the panel and the completion listener to those views. A song change goes
 * through playSongAt, then updateCoverArt refreshes titles and artwork, and the shown title and
 * artist are copied back into PlayerState. Shuffle and repeat-one are held both as PlayerState
 * flags and as which toggle icon is visible, and the skip and completion handlers decide by the
 * icons.
 */
package com.FenteTec.Westlife.Player.Activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.db.AppDataProvider;
import lyrics.app.data.model.AssignedApp;
import app.ui.adapter.SongsAdapter;
import app.ui.adapter.TabPagerAdapter;
import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistFragment;
import app.ui.fragment.PlaylistFragment;
import app.ui.fragment.SongsFragment;
import player.listener.PlaylistListener;
import player.listener.ProgressListener;
import player.model.PlayerState;
import player.model.Song;
import player.settings.SleepTimerPrefs;
import app.music.core.player.rating.RateManager;
import app.song.util.PlaybackController;
import app.song.util.PlayerViews;
import app.song.util.SongUtils;
import com.bumptech.glide.RequestBuilder;

import com.FenteTec.Westlife.Activities.MoreAppActivity;
import com.FenteTec.Westlife.Activities.NavigationDrawerActivity;
import com.FenteTec.Westlife.Activities.SettingActivity;
import com.FenteTec.Westlife.Adapters.MoreAppRvAdapter;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.Player.CustomViews.SeekArc;
import com.FenteTec.Westlife.Player.Services.Sleep_Timer_Service;
import com.FenteTec.Westlife.Player.Services.SongService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.FenteTec.Westlife.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jp.satorufujiwara.scrolling.MaterialScrollingLayout;

// Player views and playback values are shared statics of these helpers.
import static app.song.util.PlayerViews.*;
import static app.song.util.PlaybackState.*;

public class MainActivity extends BaseThemedActivity implements PlaylistListener,
        NavigationView.OnNavigationItemSelectedListener, ProgressListener {

    /**
     * Public statics, reachable from any class. searchMenuItem is assigned in onCreateOptionsMenu,
     * playlistAdapter by the favorite button's click handler, and the rest in initViews.
     */
    public static TabLayout tabLayout;
    public static SlidingUpPanelLayout slidingPanel;
    public static MenuItem searchMenuItem;
    public static ActionBarDrawerToggle drawerToggle;
    public static SongsAdapter playlistAdapter;
    public static Dialog sleepTimerDialog;
    AppDataProvider appDataProvider;
    Context context;
    /**
     * True while the current-playlist list replaces the tabs. The favorite button sets it, and the
     * start of onBackPressed clears it. The panel listener reads it to keep the search item hidden
     * while the list is shown.
     */
    boolean isListMode = false;
    TabPagerAdapter pagerAdapter;
    SleepTimerPrefs prefs;
    SongUtils playbackHelper;
    RateManager rateManager;
    /**
     * Starts as an empty list. showMoreAppDialog replaces it with the provider's list, which may
     * be null, and showExitDialog trims it in place to six entries.
     */
    ArrayList<AssignedApp> moreApps = new ArrayList<AssignedApp>();
    /**
     * Both are set to this activity in initViews and passed as the listener arguments of the
     * SongsAdapter that the favorite button builds.
     */
    PlaylistListener playerListener;
    ProgressListener progressListener;
    NavigationView navigationView;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    ImageView equalizerButton;
    TextView versionText;
    Menu navMenu;
    AlbumFragment albumsFragment;
    ArtistFragment artistsFragment;
    PlaylistFragment playlistsFragment;
    SongsFragment songsFragment;
    /**
     * A new interstitial is created on each back press that starts the exit flow from the Songs
     * tab.
     */
    private InterstitialAd interstitialAd;

    // Drops the first entries until at most six remain.
    private ArrayList<AssignedApp> trimList(ArrayList<AssignedApp> appList) {
        // The list passed in is changed in place and returned as the same object. For example,
        // with 9 entries there are three recursive calls, and each removes index 0, so the
        // original entries 3 to 8 remain.
        if (appList.size() > 6) {
            appList.remove(0);
            trimList(appList);
        }
        return appList;
    }

    /**
     * Shows the exit dialog with up to six other apps in a three-column grid. With no app list, or
     * an empty one, the dialog is shown with an empty grid.
     */
    private void showExitDialog() {

        // When the provider returned null, this whole block is skipped: no dialog appears and back
        // on the Songs tab does not leave the app by this path.
        if (moreApps != null) {
            // trimList removes entries from moreApps itself, so any entries dropped here are also
            // gone for later calls.
            moreApps = trimList(moreApps);
            final Dialog exitDialog = new Dialog(this);
            // With no title bar and a transparent window background, only the content of the
            // dialog_exit layout is visible.
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exitDialog.setContentView(com.FenteTec.Westlife.R.layout.dialog_exit);
            try {
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecyclerView rvMore = (RecyclerView) exitDialog.findViewById(com.FenteTec.Westlife.R.id.rv_more_app);
            View cancleTxt = exitDialog.findViewById(com.FenteTec.Westlife.R.id.tv_cancel);
            View exitTxt = exitDialog.findViewById(com.FenteTec.Westlife.R.id.tv_exit);
            cancleTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });
            // Exit calls superOnBackPressed rather than onBackPressed, because the override would
            // run its drawer, panel and tab checks again and restart the ad and exit-dialog flow
            // instead of leaving.
            exitTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    superOnBackPressed();
                }
            });

            // Three columns. Each cell's size is worked out from the screen width below, not taken
            // from the grid.
            rvMore.setLayoutManager(new GridLayoutManager(this, 3));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            double horizontalWidth = displayMetrics.widthPixels;
            double imageHeight = 0;

            // Each cell is about a 3.8th of the screen width. For example, widthPixels 1080 gives
            // 284.2, which is truncated to a width of 284.
            imageHeight = horizontalWidth / 3.8;
            int width = (int) imageHeight;
            // The height is one and a half times the width in integer math: 284 + 284 / 2 = 284 +
            // 142 = 426.
            int height = width + width / 2;

            rvMore.setAdapter(new MoreAppRvAdapter(this, moreApps, true,
                    width, height));

            exitDialog.setCancelable(true);
            exitDialog.show();
        }
    }

    private void showMoreAppDialog() {
        // The list is reloaded from AppDataProvider on each call. The result is also the list that
        // the exit dialog later shows.
        moreApps = appDataProvider.getAssignedApps();
        // A null or empty list skips the dialog entirely. The index drawn below is then always a
        // valid position in the list.
        if (moreApps != null && moreApps.size() > 0) {
            Random rdm = new Random();
            // Picks an index from 0 up to the last entry.
            final int randomNum = rdm.nextInt(moreApps.size());
            final Dialog moreAppDialog = new Dialog(this);
            moreAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            moreAppDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            moreAppDialog.setContentView(com.FenteTec.Westlife.R.layout.dialog_more_app);
            try {
                moreAppDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            moreAppDialog.setCancelable(true);

            TextView appNameTxt = (TextView) moreAppDialog.findViewById(com.FenteTec.Westlife.R.id.tv_app_name);
            TextView descriptionTxt = (TextView) moreAppDialog.findViewById(com.FenteTec.Westlife.R.id.tv_description);
            TextView ratingTxt = (TextView) moreAppDialog.findViewById(com.FenteTec.Westlife.R.id.tv_rating);
            TextView installNow = (TextView) moreAppDialog.findViewById(com.FenteTec.Westlife.R.id.tv_install_now);
            TextView notNow = (TextView) moreAppDialog.findViewById(com.FenteTec.Westlife.R.id.tv_not_now);
            ImageView imgIcon = (ImageView) moreAppDialog.findViewById(com.FenteTec.Westlife.R.id.iv_aap_icon);
            appNameTxt.setText(moreApps.get(randomNum).getName());
            descriptionTxt.setText(getString(com.FenteTec.Westlife.R.string.app_description, moreApps.get(randomNum).getName()));
            // The icon is looked up as a file named by the chosen entry inside
            // PlayerViews.playerFolder. When that file is absent, the ImageView keeps whatever its
            // layout gives it.
            File iconImage = new File(PlayerViews.playerFolder,
                    moreApps.get(randomNum).getIconFileName());
            if (iconImage.exists()) {
                imgIcon.setImageURI(Uri.parse(iconImage.getAbsolutePath()));
            }
            installNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store URL is the play_store_link string with the chosen entry's package
                    // id appended. randomNum is final, so the click handler opens the same app
                    // that the dialog names.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(context.getResources().getString(com.FenteTec.Westlife.R.string.play_store_link) + moreApps.get(randomNum).getPackageId())));
                    moreAppDialog.dismiss();
                }
            });
            notNow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    moreAppDialog.dismiss();
                }
            });
            java.util.Random rand = new Random();
            // nextInt(9) yields 0 to 8, so i runs from 1 to 9 and the text reads from 4.1 to 4.9.
            // A new value is drawn on each call.
            int i = rand.nextInt(9) + 1;
            ratingTxt.setText("4." + i);
            moreAppDialog.show();
        }
    }

    /**
     * The tab order fixes the page indices: Songs is page 0, which onBackPressed treats as the
     * page where back starts the exit flow, then Artists 1, Albums 2 and PlayLists 3. The
     * fragments must already exist, so initViews creates them before calling this method.
     */
    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(songsFragment, "Songs");
        pagerAdapter.addFragment(artistsFragment, "Artists");
        pagerAdapter.addFragment(albumsFragment, "Albums");
        pagerAdapter.addFragment(playlistsFragment, "PlayLists");
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Playlist updates are accepted here but cause no action in this activity.
     */
    @Override
    public void onPlaylistUpdated(int playlistId, String type, String name) {
    }

    @Override
    public void onSongsLoaded(ArrayList<Song> songs, int currentSongPosition) {
        // Marks the session active and clears repeat and mute before the new list is installed.
        PlayerState.getInstance().setActive(true);
        PlayerState.getInstance().setRepeat(false);
        PlayerState.getInstance().setMuted(false);

        PlaybackController.sendStatus(getResources().getString(com.FenteTec.Westlife.R.string.play));
        // The loaded songs become the genre list that playSongAt indexes into.
        PlayerState.getInstance().setGenreSongs(songs);
        playbackHelper.updateNowPlaying(PlayerState.getInstance().getGenreSongs(), currentSongPosition);
        // Playback starts at whatever currentSongIndex holds after updateNowPlaying, not at the
        // currentSongPosition argument itself.
        playSongAt(currentSongIndex);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Every path except the permission request under nav_more_app ends by closing the drawer
        // and returning true, which marks the item as handled. Unmatched ids take the same path.
        boolean response = false;
        switch (item.getItemId()) {
            case com.FenteTec.Westlife.R.id.nav_lyrics_app:
                // finish() takes this screen off the back stack, so it is not left behind the
                // lyrics screen.
                Intent i = new Intent(this, NavigationDrawerActivity.class);
                startActivity(i);
                finish();
                break;
            case com.FenteTec.Westlife.R.id.menu_share_app:
                // The shared text is the share_app_str string, a space, and then the store link
                // with this app's package name appended.
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(com.FenteTec.Westlife.R.string.share_app_str) + " "
                        + getResources().getString(com.FenteTec.Westlife.R.string.play_store_link) + getApplicationContext().getPackageName());
                startActivity(Intent.createChooser(sendIntent, " Share link!"));
                drawerLayout.closeDrawers();
                break;
            case com.FenteTec.Westlife.R.id.menu_privacy_policy:
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(com.FenteTec.Westlife.R.string.privacy_policy_link)));
                // NEW_TASK opens the privacy policy link in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case com.FenteTec.Westlife.R.id.nav_setting:
                Intent settingIntent = new Intent(this, SettingActivity.class);
                settingIntent.putExtra("is_from_music", true);
                startActivity(settingIntent);
                break;
            case com.FenteTec.Westlife.R.id.nav_love_facebook:
                String facebookUrl = getResources().getString(com.FenteTec.Westlife.R.string.facebook_link);
                Intent intentFacebook = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                startActivity(intentFacebook);
                break;
            case com.FenteTec.Westlife.R.id.nav_more_app:
                // Without permission to write to storage, request code 20 asks for it, and
                // onRequestPermissionsResult opens the more-apps screen once it is granted.
                // Returning false here skips the drawer close at the end.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
                    return false;
                } else {
                    Intent intentOne = new Intent(this, MoreAppActivity.class);
                    startActivity(intentOne);
                }
                break;
            case com.FenteTec.Westlife.R.id.nav_check_update:
                // A non-empty update package name from prefs sends the store page to that package.
                // Otherwise the store page for this app's own package opens.
                if (!prefs.getUpdatePackageName().equals("")) {
                    Intent intentupdate = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(com.FenteTec.Westlife.R.string.play_store_link) + prefs.getUpdatePackageName()));
                    startActivity(intentupdate);
                } else {
                    Intent intentupdate = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(com.FenteTec.Westlife.R.string.play_store_link) + context.getPackageName()));
                    startActivity(intentupdate);
                }
                break;
            case com.FenteTec.Westlife.R.id.nav_feedback:
                // The device details built by SongUtils become the mail body, and the mailto
                // address comes from the Send_to string.
                String deviceInfo = playbackHelper.buildDeviceInfo().toString();
                Intent emaintent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("mailto:" + getResources().getString(com.FenteTec.Westlife.R.string.Send_to)));
                // The subject is the app name with v4 appended. The catch falls back to the plain
                // app name if building the first subject throws.
                try {
                    emaintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to " + getResources().getString(com.FenteTec.Westlife.R.string.app_name) + " v4");
                } catch (Exception e2) {
                    e2.printStackTrace();
                    emaintent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to " + getResources().getString(com.FenteTec.Westlife.R.string.app_name));
                }

                emaintent.putExtra(android.content.Intent.EXTRA_TEXT, deviceInfo);
                // When no app can handle the mailto intent, startActivity throws, and a toast is
                // shown instead of crashing.
                try {
                    startActivity(emaintent);
                } catch (Exception e) {
                    String msg = "No email app installed in your device.";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case com.FenteTec.Westlife.R.id.nav_shuffle:

                // Shuffle is turned on by toggling the same buttons as shuffleOffButton's listener.
                // Turning it on also hides repeatOnButton, so shuffle and repeat-one are never shown
                // together. setShuffleOn(true) persists the shuffle choice for setupListeners.
                if (shuffleOffButton.getVisibility() == View.VISIBLE) {
                    shuffleOffButton.setVisibility(View.GONE);
                    shuffleButton.setVisibility(View.VISIBLE);
                    PlayerState.getInstance().setShuffleOn(true);
                    if (repeatOnButton.getVisibility() == View.VISIBLE) {
                        repeatOnButton.setVisibility(View.GONE);
                        repeatOffButton.setVisibility(View.VISIBLE);
                        PlayerState.getInstance().setRepeatOne(false);
                    }
                    String msg = "shuffle on";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = "shuffle is already on";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case com.FenteTec.Westlife.R.id.nav_rate_us:
                rateApp();
                break;
            case com.FenteTec.Westlife.R.id.nav_timer:
                // The sleep-timer service is started before the dialog built in initViews is
                // shown.
                startService(new Intent(this, Sleep_Timer_Service.class));
                sleepTimerDialog.show();
                break;
        }

        response = true;
        drawerLayout.closeDrawer(GravityCompat.START);
        return response;
    }

    @Override
    public void onProgress(int percent) {

        // percent is not used. Each progress callback passes the genre list to setCurrentPlaylist,
        // and that is the playlist the favorite button later shows.
        PlayerState.getInstance()
                .setCurrentPlaylist(PlayerState.getInstance().getGenreSongs());
    }

    /**
     * Plays the song at this index of the genre list and points the seek arc, progress bar and the
     * 100 ms progress updater at it. An index outside the list, or a file that cannot be read, is
     * logged and leaves the player unstarted.
     */
    public void playSongAt(int position) {
        // reset returns the MediaPlayer to the idle state, which setDataSource requires, whatever
        // state the previous song left it in.
        PlayerState.getInstance().getPlayer().reset();
        try {
            // prepare runs synchronously, so start can follow straight after. An index past the
            // end surfaces as IndexOutOfBoundsException from get(). Either failure returns before
            // the duration, the position statics and the bars are touched.
            PlayerState.getInstance().getPlayer()
                    .setDataSource(PlayerState.getInstance().getGenreSongs().get(position).getPath());
            PlayerState.getInstance().getPlayer().prepare();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        PlayerState.getInstance().getPlayer().start();
        // Duration and position are in milliseconds and are stored in the shared statics, so the
        // seek arc listener and the forward and backward buttons work from the same values. For
        // example, a 3:30 song sets both maxima to 210000.
        totalDuration = PlayerState.getInstance().getPlayer().getDuration();
        seekArc.setMax((int) totalDuration);
        progressBar.setMax((int) totalDuration);
        currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
        seekArc.setProgress((int) currentPosition);
        progressBar.setProgress((int) currentPosition);
        // The progress updater runnable is posted on uiHandler after 100 ms. The seek arc listener
        // removes and re-posts this same runnable around a drag.
        uiHandler.postDelayed(playbackHelper.progressUpdater, 100);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    public void initViews() {
        // context must be set first, because the data provider built here uses it, and so do the
        // store link handlers later.
        context = this;
        toolbar = (Toolbar) findViewById(com.FenteTec.Westlife.R.id.toolbar);
        appDataProvider = new AppDataProvider(context);
        // The toolbar becomes the action bar before any getSupportActionBar call below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The back arrow is tinted white with SRC_ATOP and set as the up indicator. It is what
        // shows when list mode disables the drawer indicator.
        Drawable upArrow = getResources().getDrawable(com.FenteTec.Westlife.R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(com.FenteTec.Westlife.R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        drawerLayout = (DrawerLayout) findViewById(com.FenteTec.Westlife.R.id.drawer_layout);
        // The toggle listens to the drawer, and syncState aligns its icon with whether the drawer
        // is open right now.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, com.FenteTec.Westlife.R.string.navigation_drawer_open, com.FenteTec.Westlife.R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = (NavigationView) findViewById(com.FenteTec.Westlife.R.id.nav_view);
        slidingPanel = (SlidingUpPanelLayout) findViewById(com.FenteTec.Westlife.R.id.sliding_layout);
        playerListener = this;
        progressListener = this;

        // The four fragments are created and kept across configuration changes by
        // setRetainInstance, and setupViewPager then adds them in tab order.
        artistsFragment = new ArtistFragment();
        artistsFragment.setRetainInstance(true);
        albumsFragment = new AlbumFragment();
        albumsFragment.setRetainInstance(true);
        songsFragment = new SongsFragment();
        songsFragment.setRetainInstance(true);
        playlistsFragment = new PlaylistFragment();
        playlistsFragment.setRetainInstance(true);
        // pager is one of the imported statics. It must be set before setupViewPager and before
        // the tab strip is linked to it.
        pager = (ViewPager) findViewById(com.FenteTec.Westlife.R.id.view_pager);
        setupViewPager();
        tabLayout = (TabLayout) findViewById(com.FenteTec.Westlife.R.id.tablayout);
        tabLayout.setupWithViewPager(pager);
        // Unselected tab text is light grey, and the selected tab text and the indicator are
        // white.
        tabLayout.setTabTextColors(Color.parseColor("#E4E2E2"), Color.parseColor("#ffffff"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        // The lookups below fill the shared statics from PlayerViews, so any code reading them
        // gets this activity's views. When the permission handlers run initViews again, these
        // views, the fragments and the helpers are all replaced.
        artistLabel = (TextView) findViewById(com.FenteTec.Westlife.R.id.tv_artist);
        songTitle = (TextView) findViewById(com.FenteTec.Westlife.R.id.tv_song);
        songTitleMini = (TextView) findViewById(com.FenteTec.Westlife.R.id.tv_player_songname);
        remainingText = (TextView) findViewById(com.FenteTec.Westlife.R.id.duration);
        durationText = (TextView) findViewById(com.FenteTec.Westlife.R.id.duration_total);
        controlsBar = (LinearLayout) findViewById(com.FenteTec.Westlife.R.id.ln_view);
        infoBar = (LinearLayout) findViewById(com.FenteTec.Westlife.R.id.ln_mini_player);
        mainFrame = (FrameLayout) findViewById(com.FenteTec.Westlife.R.id.fl_mini_btn);
        playingLayout = (LinearLayout) findViewById(com.FenteTec.Westlife.R.id.ln_title);
        buttonRow = (LinearLayout) findViewById(com.FenteTec.Westlife.R.id.ln_large_player);
        seekRow = (LinearLayout) findViewById(com.FenteTec.Westlife.R.id.ln_mediaPlayer_view);
        timeRow = (LinearLayout) findViewById(com.FenteTec.Westlife.R.id.ln_player_btn_view);
        // The time row background is a top-to-bottom gradient, the default orientation of
        // GradientDrawable, running from faint to nearly opaque white.
        GradientDrawable drawable_btn = new GradientDrawable();
        drawable_btn.setColors(new int[]{Color.parseColor("#1AFFFFFF"), Color.parseColor("#80FFFFFF"), Color.parseColor("#E6FFFFFF")});
        drawable_btn.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable_btn.setShape(GradientDrawable.RECTANGLE);
        timeRow.setBackground(drawable_btn);
        blurredArt = (ImageView) findViewById(com.FenteTec.Westlife.R.id.view_pager_imageView);
        backgroundArt = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_circle);
        songRecycler = (RecyclerView) findViewById(com.FenteTec.Westlife.R.id.lv_songlist_main);
        albumArt = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_mini_player);
        albumRecycler = (RecyclerView) findViewById(com.FenteTec.Westlife.R.id.rv_songlist);
        albumRecycler.setLayoutManager(new LinearLayoutManager(this));
        // This gradient runs from transparent to black and becomes the background of the album and
        // artist title area below.
        GradientDrawable drawable_one = new GradientDrawable();
        drawable_one.setColors(new int[]{Color.parseColor("#00000000"), Color.parseColor("#AD000000"), Color.parseColor("#000000")});
        drawable_one.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable_one.setShape(GradientDrawable.RECTANGLE);
        scrollLayout = (MaterialScrollingLayout) findViewById(com.FenteTec.Westlife.R.id.materialScrollingLayout);
        bottomPanel = (RelativeLayout) findViewById(com.FenteTec.Westlife.R.id.rl_scrolling);
        statusText = (TextView) findViewById(com.FenteTec.Westlife.R.id.tv_album_artist_name);
        emptyLayout = (LinearLayout) findViewById(com.FenteTec.Westlife.R.id.ln_album_artist_title);
        emptyLayout.setBackground(drawable_one);
        logoImage = (ImageView) findViewById(com.FenteTec.Westlife.R.id.bgImage);
        progressBar = (ProgressBar) findViewById(com.FenteTec.Westlife.R.id.recordProgress_mini);
        songInfoLayout = (LinearLayout) findViewById(com.FenteTec.Westlife.R.id.lv_write_setting);
        actionButton = (Button) findViewById(com.FenteTec.Westlife.R.id.btn_go_to_setting);
        timerLabel = (TextView) findViewById(com.FenteTec.Westlife.R.id.tv_exit);
        miniPauseButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_pause);
        miniPlayButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_play);
        repeatOnButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_repeat);
        repeatOffButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_repeat_lite);
        shuffleButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_shuffle);
        shuffleOffButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_shuffle_lite);
        favoriteButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_setting);
        skipPreviousButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.previous);
        playButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.play);
        pauseButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.pause);
        backwardButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.backward);
        forwardButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.forward);
        skipNextButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.next);
        equalizerButton = (ImageView) findViewById(com.FenteTec.Westlife.R.id.iv_equalizer);
        // Each run of initViews starts with a new, empty songsList.
        songsList = new ArrayList<Song>();
        seekArc = (SeekArc) findViewById(com.FenteTec.Westlife.R.id.seekBar1);
        versionText = (TextView) findViewById(R.id.tv_app_version);
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip relayouts of the list view itself.
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
        songRecycler.setLayoutManager(lm);
        songRecycler.setHasFixedSize(true);

        // SongUtils and SleepTimerPrefs are built here because setupListeners and the drawer
        // handler use them. rateManager must exist before setupRating runs at the start of
        // setupListeners.
        playbackHelper = new SongUtils(this);
        prefs = new SleepTimerPrefs(MainActivity.this);

        rateManager = new RateManager(MainActivity.this, getApplication().getPackageName(), getResources().getString(com.FenteTec.Westlife.R.string.app_name), "4");


        // The sleep-timer dialog is created once per initViews run and shown only from the
        // drawer's timer item. onDestroy dismisses it if it is still showing.
        sleepTimerDialog = new Dialog(MainActivity.this);
        sleepTimerDialog.setContentView(R.layout.circular_seekbar_timer);
    }

    public void setupListeners() {

        versionText.setText("Version   v4");
        // Rating setup runs before any listener is attached.
        setupRating();
        navigationView.setNavigationItemSelectedListener(this);
        navMenu = navigationView.getMenu();
        // Changing tabs collapses an open search. This relies on searchMenuItem, which is assigned
        // in onCreateOptionsMenu.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                searchMenuItem.collapseActionView();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Titles come from the genre list at currentSongIndex. If the list is null or the index is
        // out of range, the catch shows the names last saved to PlayerState on a song change or a
        // back press.
        try {
            songTitle.setText(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getTitle());
            artistLabel.setText(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getArtist());
            songTitleMini.setText(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getTitle());
        } catch (Exception e) {
            e.printStackTrace();

            songTitle.setText(PlayerState.getInstance().getSongName());
            artistLabel.setText(PlayerState.getInstance().getArtistName());
            songTitleMini.setText(PlayerState.getInstance().getSongName());
        }
        try {
            // Album art is loaded by album id three times: plain for the mini player and the
            // background, and blurred for the backdrop. Any failure is logged and leaves the
            // images as they were.
            albumArt.setImageBitmap(SongUtils.loadAlbumArt(MainActivity.this, Long.valueOf(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getAlbumId())));
            blurredArt.setImageBitmap(SongUtils.blurBitmap(MainActivity.this, SongUtils.loadAlbumArt(MainActivity.this, Long.valueOf(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getAlbumId()))));
            backgroundArt.setImageBitmap(SongUtils.loadAlbumArt(MainActivity.this, Long.valueOf(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getAlbumId())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bars take the duration and position held in the statics from the last playSongAt or
        // play tap, so they show the last known progress without querying the player.
        seekArc.setMax((int) totalDuration);
        seekArc.setProgress((int) currentPosition);
        progressBar.setMax((int) totalDuration);
        progressBar.setProgress((int) currentPosition);
        // Restores the toggle icons from PlayerState. Repeat-one is applied last, so when both flags
        // are set, repeat-one wins.
        if (PlayerState.getInstance().isShuffleOn()) {
            shuffleOffButton.setVisibility(View.GONE);
            shuffleButton.setVisibility(View.VISIBLE);
        }
        if (PlayerState.getInstance().isRepeatOne()) {
            repeatOffButton.setVisibility(View.GONE);
            repeatOnButton.setVisibility(View.VISIBLE);
            shuffleButton.setVisibility(View.GONE);
            shuffleOffButton.setVisibility(View.VISIBLE);
        }
        // A playing session opens with the panel expanded and the pause icons shown. Otherwise the
        // mini bar and the play icons are shown.
        if (PlayerState.getInstance().isPlaying()) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            infoBar.setVisibility(View.GONE);
            playingLayout.setVisibility(View.VISIBLE);
            miniPlayButton.setVisibility(View.GONE);
            miniPauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playingLayout.setVisibility(View.GONE);
            infoBar.setVisibility(View.VISIBLE);
            miniPlayButton.setVisibility(View.VISIBLE);
            miniPauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
        // Turns shuffle off. Only the icons and the isShuffleOn flag change; the current song keeps
        // playing.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shuffleOffButton.setVisibility(View.VISIBLE);
                shuffleButton.setVisibility(View.GONE);
                PlayerState.getInstance().setShuffleOn(false);
                String msg = "shuffle off";
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        shuffleOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the drawer's shuffle item, except that this handler is only reachable
                // when the off icon is visible, so no already-on case is needed.
                shuffleOffButton.setVisibility(View.GONE);
                shuffleButton.setVisibility(View.VISIBLE);
                PlayerState.getInstance().setShuffleOn(true);
                if (repeatOnButton.getVisibility() == View.VISIBLE) {
                    repeatOnButton.setVisibility(View.GONE);
                    repeatOffButton.setVisibility(View.VISIBLE);
                    PlayerState.getInstance().setRepeatOne(false);
                }
                String msg = "shuffle on";
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        // A visible repeatOnButton is read as repeat-one, so hiding it here turns that mode off.
        repeatOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatOnButton.setVisibility(View.GONE);
                repeatOffButton.setVisibility(View.VISIBLE);
                PlayerState.getInstance().setRepeatOne(false);
                String msg = "repeat off";
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        repeatOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning repeat-one on also turns shuffle off and flips its icons. This mirrors
                // the shuffle-on handler, so these taps do not leave both modes on.
                repeatOffButton.setVisibility(View.GONE);
                repeatOnButton.setVisibility(View.VISIBLE);
                shuffleButton.setVisibility(View.GONE);
                shuffleOffButton.setVisibility(View.VISIBLE);
                PlayerState.getInstance().setShuffleOn(false);
                PlayerState.getInstance().setRepeatOne(true);
                String msg = "repeat on";
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters list mode: the tabs and pager are hidden, the recycler shows the current
                // playlist and the panel collapses. invalidateOptionsMenu asks for the menu to be
                // rebuilt, which runs onCreateOptionsMenu again.
                isListMode = true;
                invalidateOptionsMenu();
                tabLayout.setVisibility(View.GONE);
                songRecycler.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // A new adapter over PlayerState's current playlist is built on each tap and
                // stored in the static playlistAdapter.
                playlistAdapter = new SongsAdapter(MainActivity.this, PlayerState.getInstance().getCurrentPlaylist(), playerListener, progressListener, false);
                songRecycler.setAdapter(playlistAdapter);
                // The pager was hidden just above, so the first branch runs here: the drawer icon
                // gives way to the up arrow, whose click calls onBackPressed to leave list mode.
                if (pager.getVisibility() == View.GONE) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    drawerToggle.setToolbarNavigationClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(
                                        View v) {
                                    MainActivity.this.onBackPressed();
                                }
                            });
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    drawerToggle.setDrawerIndicatorEnabled(true);
                    drawerToggle.setToolbarNavigationClickListener(null);
                }
            }
        });
        equalizerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first broadcast opens an audio effect control session for the player's audio
                // session id, so equalizer apps can attach to it.
                int sesId = PlayerState.getInstance().getPlayer().getAudioSessionId();
                Intent openIntent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
                openIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, sesId);
                openIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                openIntent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                sendBroadcast(openIntent);
                int audioSessionId = PlayerState.getInstance().getPlayer().getAudioSessionId();
                // An audio session id equal to ERROR_BAD_VALUE means there is no usable session,
                // and then nothing more happens.
                if (audioSessionId != AudioEffect.ERROR_BAD_VALUE) {
                    try {
                        // On devices whose brand is Xiaomi, a hint dialog offers the system sound
                        // settings instead of the effect panel. It is not cancelable, so only its
                        // two buttons close it.
                        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                            final Dialog dialog_miui = new Dialog(MainActivity.this);
                            dialog_miui.setContentView(com.FenteTec.Westlife.R.layout.layout_equalizer_hint_miui);
                            Button goToSettingButton = (Button) dialog_miui.findViewById(com.FenteTec.Westlife.R.id.equa_btn_goto_setting);
                            Button cancelMiui = (Button) dialog_miui.findViewById(com.FenteTec.Westlife.R.id.equa_btnCancel);
                            goToSettingButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                                    startActivity(intent);
                                    dialog_miui.dismiss();
                                }
                            });
                            cancelMiui.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog_miui.dismiss();
                                }
                            });
                            dialog_miui.show();
                            dialog_miui.setCancelable(false);
                        } else {
                            // On other devices the standard effect control panel is started. If no
                            // app handles it, the exception leads to the equa_not_found toast.
                            Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
                            intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                            startActivityForResult(intent, 0);
                        }
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "" + getResources().getString(com.FenteTec.Westlife.R.string.equa_not_found), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // While the panel is dragged, the toolbar shows unless the panel is expanded or
                // anchored. The empty click listener makes timeRow clickable, so taps on it are
                // consumed with no action.
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED &&
                        slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED) {
                    toolbar.setVisibility(View.VISIBLE);
                    timeRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                // The check matches the EXPANDED enum name, ignoring case. Expanded hides the mini
                // bar, toolbar and search. Every other state, including anchored and collapsed,
                // brings them back, with search kept hidden in list mode.
                if (newState.name().equalsIgnoreCase("Expanded")) {
                    infoBar.setVisibility(View.GONE);
                    playingLayout.setVisibility(View.VISIBLE);
                    searchMenuItem.setVisible(false);
                    toolbar.setVisibility(View.GONE);
                    searchMenuItem.collapseActionView();
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    infoBar.setVisibility(View.VISIBLE);
                    playingLayout.setVisibility(View.GONE);
                    if (!isListMode) {
                        searchMenuItem.setVisible(true);
                    } else {
                        searchMenuItem.setVisible(false);
                    }

                }
            }
        });

        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                // Dragging stops the updater so it cannot move the arc under the finger, and shows
                // the time left from the stored position. For example, totalDuration 200000 and
                // currentPosition 75000 leave 125000 ms: 2 minutes, and 125 minus 120 seconds,
                // shown as "2 : 5 Sec".
                double newDuration = 0;
                newDuration = totalDuration - currentPosition;
                uiHandler.removeCallbacks(playbackHelper.progressUpdater);
                remainingText.setText(String.format(
                        "%d : %d Sec",
                        TimeUnit.MILLISECONDS.toMinutes((long) newDuration),
                        TimeUnit.MILLISECONDS.toSeconds((long) newDuration)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes((long) newDuration))));
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress,
                                          boolean fromUser) {
                // This only records the target. The player seeks once, when the touch ends.
                seekTarget = (progress);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // The remaining-time text still uses the position from before the seek. The
                // duration is then re-read, seekTarget goes to seekTo in milliseconds, since the
                // arc's maximum is the duration, and the updater is restarted.
                uiHandler.removeCallbacks(playbackHelper.progressUpdater);
                double newDuration = 0;
                newDuration = totalDuration - currentPosition;
                remainingText.setText(String.format(
                        "%d : %d Sec",
                        TimeUnit.MILLISECONDS.toMinutes((long) newDuration),
                        TimeUnit.MILLISECONDS.toSeconds((long) newDuration)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS
                                        .toMinutes((long) newDuration))));
                totalDuration = PlayerState.getInstance().getPlayer().getDuration();
                PlayerState.getInstance().getPlayer().seekTo((int) seekTarget);
                uiHandler.postDelayed(playbackHelper.progressUpdater, 100);
            }
        });
        miniPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is started and told to play, then the player starts and the bars and
                // updater are reset as in playSongAt, but without reloading the source. The
                // duration is read from the already prepared song.
                startService(new Intent(MainActivity.this, SongService.class));
                PlaybackController.sendStatus(getResources().getString(com.FenteTec.Westlife.R.string.play));
                PlayerState.getInstance().setPlaying(true);
                miniPlayButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.VISIBLE);
                updateCoverArt();
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                totalDuration = PlayerState.getInstance().getPlayer().getDuration();
                seekArc.setMax((int) totalDuration);
                progressBar.setMax((int) totalDuration);
                PlayerState.getInstance().getPlayer().start();
                currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
                seekArc.setProgress((int) currentPosition);
                progressBar.setProgress((int) currentPosition);
                uiHandler.postDelayed(playbackHelper.progressUpdater, 100);
                seekArc.getTouchables();
                seekArc.setEnabled(true);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                SongUtils.refreshAllAdapters();
            }
        });
        miniPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing from the mini bar works the same way as the full player's pause button:
                // both sets of icons flip, the player pauses and the adapters refresh.
                startService(new Intent(MainActivity.this, SongService.class));
                PlaybackController.sendStatus(getResources().getString(com.FenteTec.Westlife.R.string.pause));
                PlayerState.getInstance().setPlaying(false);
                miniPlayButton.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                PlayerState.getInstance().getPlayer().pause();
                SongUtils.refreshAllAdapters();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the mini play button, started from the full player's play button.
                startService(new Intent(MainActivity.this, SongService.class));
                PlaybackController.sendStatus(getResources().getString(com.FenteTec.Westlife.R.string.play));
                PlayerState.getInstance().setPlaying(true);
                miniPlayButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.VISIBLE);
                updateCoverArt();
                totalDuration = PlayerState.getInstance().getPlayer().getDuration();
                seekArc.setMax((int) totalDuration);
                progressBar.setMax((int) totalDuration);
                PlayerState.getInstance().getPlayer().start();
                PlayerState.getInstance().getPlayer().start();
                currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
                seekArc.setProgress((int) currentPosition);
                progressBar.setProgress((int) currentPosition);
                uiHandler.postDelayed(playbackHelper.progressUpdater, 100);
                seekArc.getTouchables();
                seekArc.setEnabled(true);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                SongUtils.refreshAllAdapters();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(MainActivity.this, SongService.class));
                PlaybackController.sendStatus(getResources().getString(com.FenteTec.Westlife.R.string.pause));
                PlayerState.getInstance().setPlaying(false);
                PlayerState.getInstance().getPlayer().pause();
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                miniPlayButton.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                SongUtils.refreshAllAdapters();
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps ahead by longDelay ms only while the result stays within totalDuration, so
                // near the end the tap does nothing. currentPosition is also updated here, so
                // repeated taps add up.
                if ((currentPosition + longDelay) <= totalDuration) {
                    currentPosition += longDelay;
                    PlayerState.getInstance().getPlayer().seekTo((int) currentPosition);
                }
            }
        });
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back by shortDelay ms only while the result stays above remainder.
                // Otherwise the tap is ignored.
                if ((currentPosition - shortDelay) > remainder) {
                    currentPosition -= shortDelay;
                    PlayerState.getInstance().getPlayer().seekTo((int) currentPosition);
                }
            }
        });
        skipNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(MainActivity.this, SongService.class));
                PlaybackController.sendStatus(getResources().getString(com.FenteTec.Westlife.R.string.play));
                // Nothing past this point runs unless SongUtils reports that SongService is
                // running.
                if (SongUtils.isServiceRunning(SongService.class.getName(), MainActivity.this)) {
                    if (PlayerState.getInstance().getGenreSongs().size() > 0) {
                        // playlistIndex steps through the imported playlist and wraps to 0 after
                        // its last entry. For example, with 3 entries, index 2 goes to 0.
                        // updateHandler gets a message after each change. The guard checks the
                        // genre list's size, and any exception here is only logged.
                        int position = playlistIndex;
                        int playlistSize = playlist.size() - 1;
                        try {
                            if (position < playlistSize) {
                                playlistIndex++;
                                updateHandler.sendMessage(updateHandler.obtainMessage());
                            } else {
                                playlistIndex = 0;
                                updateHandler.sendMessage(updateHandler.obtainMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With the shuffle icon visible, a random song is picked. Otherwise
                    // currentSongIndex advances, and the last song wraps to 0. The index is
                    // written after playSongAt returns, so it moves on even if that song fails to
                    // load.
                    if (shuffleButton.getVisibility() == View.VISIBLE) {
                        playRandomSong();
                    } else {
                        if (currentSongIndex < PlayerState.getInstance().getGenreSongs().size() - 1) {
                            playSongAt(currentSongIndex + 1);
                            currentSongIndex = currentSongIndex + 1;
                        } else {
                            playSongAt(0);
                            currentSongIndex = 0;
                        }

                    }
                    // The bars and icons then follow the new song. updateCoverArt runs before the
                    // title and artist are copied into PlayerState, so the stored names belong to
                    // the new song.
                    currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
                    seekArc.setProgress((int) currentPosition);
                    progressBar.setProgress((int) currentPosition);
                    uiHandler.postDelayed(playbackHelper.progressUpdater, 100);
                    seekArc.getTouchables();
                    seekArc.setEnabled(true);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    miniPlayButton.setVisibility(View.GONE);
                    miniPauseButton.setVisibility(View.VISIBLE);
                    updateCoverArt();
                    startService(new Intent(MainActivity.this, SongService.class));
                    PlayerState.getInstance().setSongName(songTitle.getText().toString());
                    PlayerState.getInstance().setArtistName(artistLabel.getText().toString());
                    SongUtils.refreshAdapters();
                }
            }
        });
        skipPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startService(new Intent(MainActivity.this, SongService.class));
                PlaybackController.sendStatus(getResources().getString(com.FenteTec.Westlife.R.string.play));
                if (SongUtils.isServiceRunning(SongService.class.getName(), MainActivity.this)) {
                    if (PlayerState.getInstance().getGenreSongs().size() > 0) {
                        // Mirrors skip-next: playlistIndex steps back and wraps from 0 to the
                        // playlist's last index.
                        int position = playlistIndex;
                        try {
                            if (position > 0) {
                                playlistIndex--;
                                updateHandler.sendMessage(updateHandler.obtainMessage());
                            } else {
                                playlistIndex = playlist.size() - 1;
                                updateHandler.sendMessage(updateHandler.obtainMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Shuffle is not consulted here. For example, with 4 songs, index 0 wraps to 3
                    // and index 2 goes to 1. Unlike skip-next, the mini play and pause icons are
                    // left as they were.
                    if (currentSongIndex > 0) {
                        playSongAt(currentSongIndex - 1);
                        currentSongIndex = currentSongIndex - 1;
                    } else {
                        playSongAt(PlayerState.getInstance().getGenreSongs().size() - 1);
                        currentSongIndex = PlayerState.getInstance().getGenreSongs().size() - 1;
                    }
                    currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
                    seekArc.setProgress((int) currentPosition);
                    progressBar.setProgress((int) currentPosition);
                    uiHandler.postDelayed(playbackHelper.progressUpdater, 100);
                    seekArc.getTouchables();
                    seekArc.setEnabled(true);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    updateCoverArt();
                    startService(new Intent(MainActivity.this, SongService.class));
                    PlayerState.getInstance().setSongName(songTitle.getText().toString());
                    PlayerState.getInstance().setArtistName(artistLabel.getText().toString());
                    SongUtils.refreshAdapters();
                }
            }
        });
        // Completion follows the button visibilities as the mode. A visible shuffleButton means a
        // random next song, a visible repeatOnButton means the current song is replayed, and otherwise
        // playback advances and wraps from the last song to index 0.
        PlayerState.getInstance().getPlayer()
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer argPlayer) {
                        // The service is started on each completion, before the next song is
                        // chosen.
                        startService(new Intent(MainActivity.this, SongService.class));
                        if (shuffleButton.getVisibility() == View.VISIBLE) {
                            playRandomSong();
                            updateCoverArt();
                        } else if (repeatOnButton.getVisibility() == View.VISIBLE) {
                            // Repeat-one replays the same index and leaves currentSongIndex
                            // unchanged.
                            playSongAt(currentSongIndex);
                        } else {
                            if (currentSongIndex < PlayerState.getInstance().getGenreSongs().size() - 1) {
                                playSongAt((currentSongIndex + 1));
                                currentSongIndex = currentSongIndex + 1;
                            } else {
                                playSongAt(0);
                                currentSongIndex = 0;
                            }
                        }
                        try {
                            updateCoverArt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The stored names come from the text views that updateCoverArt has just
                        // refreshed.
                        PlayerState.getInstance().setSongName(songTitle.getText().toString());
                        PlayerState.getInstance().setArtistName(artistLabel.getText().toString());
                        SongUtils.refreshAdapters();
                    }

                });
        // Resource flags can hide the more-apps, rate-us and Facebook items in the drawer.
        if (!getResources().getBoolean(com.FenteTec.Westlife.R.bool.is_moreApp_active)) {
            navMenu.findItem(com.FenteTec.Westlife.R.id.nav_more_app).setVisible(false);
        }
        if (!getResources().getBoolean(com.FenteTec.Westlife.R.bool.is_rateus_active)) {
            navMenu.findItem(com.FenteTec.Westlife.R.id.nav_rate_us).setVisible(false);
        }
        if (!getResources().getBoolean(com.FenteTec.Westlife.R.bool.is_love_facebook)) {
            navMenu.findItem(com.FenteTec.Westlife.R.id.nav_love_facebook).setVisible(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen: if storage write is still denied, request code 10
        // asks again and onRequestPermissionsResult continues from there. If it is granted, the
        // views are set up again.
        if (requestCode == SongUtils.APP_SETTINGS_REQUEST) {
            if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10);
            } else {
                initViews();
            }
        }
        // Back from the write-settings screen: the prompt layout is hidden, the main views return
        // and the panel goes back to the thumbnail height.
        if (requestCode == SongUtils.WRITE_SETTINGS_REQUEST) {
            songInfoLayout.setVisibility(View.GONE);
            infoBar.setVisibility(View.VISIBLE);
            playingLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            slidingPanel.setPanelHeight(playbackHelper.getThumbnailSize());
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press leaves list mode, hides the settings prompt and resets the panel height
        // first. It then closes an open drawer, or collapses the panel and leaves list mode, or,
        // on the main screen, goes to the first tab or starts the exit flow.
        isListMode = false;
        songInfoLayout.setVisibility(View.GONE);
        slidingPanel.setPanelHeight(playbackHelper.getThumbnailSize());
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
        } else if (slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)
                || pager.getVisibility() == View.GONE) {
            // Reached when the panel is expanded or anchored, or when list mode has hidden the
            // pager. The panel collapses to the mini bar.
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            infoBar.setVisibility(View.VISIBLE);
            playingLayout.setVisibility(View.GONE);
            if (pager.getVisibility() == View.GONE) {
                // Leaving list mode brings back the tabs and pager and hides the playlist recycler
                // and the scrolling layout.
                tabLayout.setVisibility(View.VISIBLE);
                pager.setVisibility(View.VISIBLE);
                songRecycler.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
                searchMenuItem.setVisible(true);
                // The pager was made visible just above, so this check is false here. The else
                // branch restores the drawer icon and clears the up arrow's click handler.
                if (pager.getVisibility() == View.GONE) {
                    drawerToggle.setDrawerIndicatorEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    drawerToggle.setToolbarNavigationClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(
                                        View v) {
                                    MainActivity.this.onBackPressed();
                                }
                            });
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    drawerToggle.setDrawerIndicatorEnabled(true);
                    drawerToggle.setToolbarNavigationClickListener(null);
                }
            }
        } else {
            // On the main screen, with the drawer closed and the panel collapsed, the current
            // title and artist are saved to PlayerState first.
            PlayerState.getInstance().setSongName(songTitle.getText().toString());
            PlayerState.getInstance().setArtistName(artistLabel.getText().toString());
            if (pager.getCurrentItem() == 0) {

                // From the Songs tab, back loads an interstitial. A loaded ad is shown at once,
                // and the exit dialog follows when the ad is dismissed or fails to load. From any
                // other tab, back returns to Songs instead.
                interstitialAd = new InterstitialAd(MainActivity.this, getString(com.FenteTec.Westlife.R.string.fb_intrestitial));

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
                pager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and initViews must run before
        // setupListeners, which attaches to those views and uses its helpers. The promotion dialog
        // is gated by a resource flag, and any exception from it is only logged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navigation);
        initViews();
        setupListeners();
        if (getResources().getBoolean(R.bool.is_more_aap_dialog_active)) {
            try {
                showMoreAppDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(com.FenteTec.Westlife.R.menu.searchmenu, menu);
        // searchMenuItem is assigned here and is used by the tab, panel and back handlers. Those
        // handlers assume the menu has been created.
        searchMenuItem = menu.findItem(com.FenteTec.Westlife.R.id.menusearch);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        return true;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so the
        // static sleep-timer dialog is dismissed here.
        super.onDestroy();
        if (sleepTimerDialog != null) {
            if (sleepTimerDialog.isShowing()) {
                sleepTimerDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 comes from onActivityResult after the app settings screen. Code 20 comes from
        // the drawer's more-apps item.
        switch (requestCode) {
            case 10:
                try {
                    // An empty grantResults throws on index 0, and the catch only logs it. Granted
                    // runs initViews again. Denied shows a retry snackbar when a rationale should
                    // be shown, and otherwise a snackbar pointing to the app settings.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initViews();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            SongUtils.showPermissionSnackbar(MainActivity.this, 10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, getResources().getString(com.FenteTec.Westlife.R.string.permission_require));
                        } else {
                            SongUtils.showSettingsSnackbar(MainActivity.this, getResources().getString(com.FenteTec.Westlife.R.string.permission_intent_setting));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                // An empty grantResults, as when the request is cancelled, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting the permission opens the more-apps screen that the drawer item
                    // asked for.
                    Intent intentOne = new Intent(this, MoreAppActivity.class);
                    startActivity(intentOne);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SongUtils.showPermissionSnackbar(MainActivity.this, 20, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, getResources().getString(com.FenteTec.Westlife.R.string.permission_require));
                    } else {
                        SongUtils.showSettingsSnackbar(MainActivity.this, getResources().getString(com.FenteTec.Westlife.R.string.permission_intent_setting));
                    }
                }
                break;
        }
    }

    /**
     * Gives the exit dialog the Activity's own back behaviour, bypassing this class's override.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    public void rateApp() {
        rateManager.openStore();
    }

    public void playRandomSong() {
        int randomSongIndex = 0;
        // A new index is drawn only when the shuffle icon is visible. Otherwise the current song
        // is replayed.
        if (shuffleButton.getVisibility() == View.VISIBLE) {
            Random rdm = new Random();
            // The bound works out to the list size, so indices run from 0 to size minus 1. For
            // example, 5 songs give 0 to 4. With an empty list the bound is 0, and nextInt throws
            // IllegalArgumentException, which is not caught here.
            randomSongIndex = rdm.nextInt((PlayerState.getInstance().getGenreSongs().size() - 1) - 0 + 1) + 0;
            currentSongIndex = randomSongIndex;
        }
        playSongAt(currentSongIndex);
    }

    public void setupRating() {
        // initRating runs before checkRating.
        rateManager.initRating();
        rateManager.checkRating();
    }

    public void updateCoverArt() {

        try {
            // Titles and artist come from the genre list at currentSongIndex. An index out of
            // range jumps to the catch and leaves all the views as they were.
            songTitle.setText(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getTitle());
            songTitleMini.setText(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getTitle());
            artistLabel.setText(PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getArtist());
            Uri uri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"),
                    PlayerState.getInstance().getGenreSongs().get(currentSongIndex).getAlbumId());
            // Three separate loads of the same URI, each showing the launcher icon as a
            // placeholder, fill the mini-player image, a blurred copy for the backdrop and the
            // background image. The bitmaps arrive asynchronously, so the views may change after
            // this method returns.
            RequestBuilder<Bitmap> crossFade = com.bumptech.glide.Glide.with(MainActivity.this).asBitmap();
            crossFade.load(uri);
            crossFade.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.ic_launcher));
            crossFade.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                    albumArt.setImageBitmap(resource);
                }
            });

            RequestBuilder<Bitmap> blurredArtAnimation = com.bumptech.glide.Glide.with(MainActivity.this).asBitmap();
            blurredArtAnimation.load(uri);
            blurredArtAnimation.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.ic_launcher));
            blurredArtAnimation.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                    blurredArt.setImageBitmap(SongUtils.blurBitmap(MainActivity.this, resource));
                }
            });

            RequestBuilder<Bitmap> backgroundArtAnimation = com.bumptech.glide.Glide.with(MainActivity.this).asBitmap();
            backgroundArtAnimation.load(uri);
            backgroundArtAnimation.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.ic_launcher));
            backgroundArtAnimation.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(
                        Bitmap resource,
                        com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                    backgroundArt.setImageBitmap(resource);
                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
