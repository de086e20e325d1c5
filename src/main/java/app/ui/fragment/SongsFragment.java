/*
 * Shows every song returned by SongUtils.loadSongs in a RecyclerView with search filtering, and
 * hands a chosen song to the shared PlayerState and to SongUtils for playback. onCreateView finds
 * the RecyclerView, then setup configures it and creates the SearchView that onCreateOptionsMenu
 * installs, then loadSongs attaches the adapter. On first load, while the player still shows the
 * default song name, the first song seeds PlayerState and the now-playing views. The two listener
 * callbacks rebuild the adapter from a fresh load.
 */
package app.ui.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import app.song.util.PlaybackController;
import app.song.util.PlayerViews;
import app.song.util.SongUtils;
import app.ui.adapter.SongsAdapter;
import player.listener.PlaylistListener;
import player.listener.ProgressListener;
import player.model.PlayerState;
import player.model.Song;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Services.SongService;
import com.FenteTec.Westlife.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

public class SongsFragment extends Fragment implements PlaylistListener,
        SearchView.OnQueryTextListener, ProgressListener {

    /**
     * Static and reassigned on every load, so they refer to the list, view and adapter of the
     * fragment that loaded most recently.
     */
    public static ArrayList<Song> songs;
    public static RecyclerView songListView;
    public static SongsAdapter songAdapter;

    MenuItem searchMenuItem;
    SongUtils helper;
    SearchView searchView;
    PlaylistListener callback;
    ProgressListener songListener;

    private AdView bannerAd;

    /**
     * Runs after songListView is found in onCreateView; creating the SearchView casts the host
     * activity to MainActivity.
     */
    public void setup() {
        helper = new SongUtils(getActivity());
        callback = this;
        songListener = this;
        songs = new ArrayList<Song>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        songListView.setLayoutManager(layoutManager);
        songListView.setHasFixedSize(true);
        searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
    }

    @Override
    public void onPlaylistUpdated(int position, String oldPlaylistName, String newPlaylistName) {
        // The old adapter is refreshed before the list is reloaded and a new adapter replaces it.
        songAdapter.refreshList();

        songs = helper.loadSongs(getActivity(), PlayerViews.nameLabel);

        // Any song whose title equals the old name takes the new one; with old name "Mix" and new
        // "Party", every song titled "Mix" becomes "Party". The match is exact and case-sensitive.
        for (int songPosition = 0; songPosition < songs.size(); songPosition++) {
            if (oldPlaylistName.equals(songs.get(songPosition).getTitle())) {
                songs.get(songPosition).setTitle(newPlaylistName);
            }
        }

        songAdapter = new SongsAdapter(getActivity(), songs, callback, songListener, false);
        songListView.setAdapter(songAdapter);
    }

    @Override
    public void onSongsLoaded(ArrayList<Song> list, int songIndex) {
        // Choosing a song here always gives active, unmuted playback with repeat off.
        PlayerState.getInstance().setActive(true);
        PlayerState.getInstance().setRepeat(false);
        PlayerState.getInstance().setMuted(false);
        PlayerState.getInstance().setPlaylistName("songList");

        View view = getActivity().getCurrentFocus();

        // Hides the keyboard only when a view currently holds focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Intent intent = new Intent(getActivity(), SongService.class);
        getActivity().startService(intent);

        PlaybackController.sendStatus(getActivity().getResources().getString(R.string.play));
        // Both the genre songs and the current playlist are set to the chosen list;
        // SongUtils.playSong then plays PlayerViews.currentSongIndex as it stands after
        // updateNowPlaying.
        PlayerState.getInstance().setGenreSongs(list);
        PlayerState.getInstance().setCurrentPlaylist(list);
        PlayerState.getInstance().setPlaying(true);
        helper.updateNowPlaying(PlayerState.getInstance().getGenreSongs(), songIndex);
        helper.playSong(PlayerViews.currentSongIndex, PlayerState.getInstance().getGenreSongs());
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // songAdapter is null only before the first load. Returning false keeps SearchView's
        // default handling.
        if (songAdapter != null) {
            songAdapter.getFilter().filter(query);
        }
        return false;
    }

    /**
     * Reloads songs, replaces the adapter, seeds the player on first use and sets the toolbar's up
     * or drawer state from the pager's visibility.
     */
    public void loadSongs() {
        songs = helper.loadSongs(getActivity(), PlayerViews.nameLabel);

        songAdapter = new SongsAdapter(getActivity(), songs, callback, songListener, false);

        songListView.setAdapter(songAdapter);

        // Seeds the player only while its title still shows the default song_name string, compared
        // case-insensitively. The lists are stored first, so an empty load still sets them;
        // songs.get(0) then throws, the exception is logged and the views keep their defaults.
        if (PlayerViews.songTitle.getText().toString()
                .equalsIgnoreCase(getResources().getString(R.string.song_name))) {

            PlayerState.getInstance().setGenreSongs(songs);
            PlayerState.getInstance().setCurrentPlaylist(songs);

            try {

                PlayerViews.songTitle.setText(songs.get(0).getTitle());
                PlayerViews.songTitleMini.setText(songs.get(0).getTitle());
                PlayerViews.artistLabel.setText(songs.get(0).getArtist());

                Uri sArtworkUri = Uri
                        .parse("content://media/external/audio/albumart");
                // The first song's album id is appended to the album-art URI; three Glide requests
                // load it into the art view, into the background, and as a bitmap into a target
                // that sets a blurred copy.
                Uri albumArt = ContentUris.withAppendedId(sArtworkUri,
                        songs.get(0).getAlbumId());

                RequestBuilder<Drawable> imageRequest = Glide.with(getContext()).load(albumArt);
                imageRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
                imageRequest.into(PlayerViews.albumArt);

                RequestBuilder<Drawable> backgroundArtRequest = Glide.with(getContext()).load(albumArt);
                backgroundArtRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
                backgroundArtRequest.into(PlayerViews.backgroundArt);

                RequestBuilder<Bitmap> bitmapImageRequest = Glide.with(getContext()).asBitmap();
                bitmapImageRequest.load(albumArt);
                bitmapImageRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
                bitmapImageRequest.into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Runs only once Glide delivers the bitmap, blurring it with this
                        // fragment's context at that time.
                        PlayerViews.blurredArt.setImageBitmap(SongUtils.blurBitmap(SongsFragment.this.getContext(), resource));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When the pager is hidden the drawer icon becomes an up arrow that calls onBackPressed;
        // otherwise the drawer indicator returns and the custom listener is cleared.
        if (PlayerViews.pager.getVisibility() == View.GONE) {
            MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            MainActivity.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
            MainActivity.drawerToggle.setToolbarNavigationClickListener(null);
        }
    }

    @Override
    public void onProgress(int position) {

        // The existing adapter is told to return to the main view before it is replaced, so
        // songAdapter must already exist, as it does after loadSongs. SongUtils then refreshes its
        // adapters after the new one is attached.
        songAdapter.returnToMain();

        songs = helper.loadSongs(getActivity(), PlayerViews.nameLabel);

        songAdapter = new SongsAdapter(getActivity(), songs, callback, songListener, false);
        songListView.setAdapter(songAdapter);

        SongUtils.refreshAdapters();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        searchMenuItem = menu.findItem(R.id.menusearch);
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Installs the SearchView made in setup as the search item's action view, expanded rather
        // than iconified, with this fragment receiving its text changes.
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_songs,
                container, false);

        // The RecyclerView is found first because setup configures it and loadSongs attaches the
        // adapter to it.
        songListView = (RecyclerView) view.findViewById(R.id.rv_songlist);

        // Each new view gets its own banner ad, loaded here and destroyed in onDestroyView.
        bannerAd = new AdView(getContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        setup();
        loadSongs();

        return view;
    }

    @Override
    public void onDestroyView() {
        bannerAd.destroy();
        super.onDestroyView();
    }
}
