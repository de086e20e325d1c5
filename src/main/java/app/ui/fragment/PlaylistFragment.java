/*
 * Lists saved playlists plus a card for the current song list, and starts playback when a song is
 * chosen. onCreateView finds the views, then setup creates the helpers and empties the lists, then
 * loadPlaylists fills the ListView and installs the two click handlers. This order matters because
 * setup dereferences playlistView and loadPlaylists needs repository, helper and currentListCard.
 * Opening a playlist row or the current-list card hides the tabs and pager, swaps in a song
 * adapter and sets two flags. onSongsLoaded reads those flags to configure the shared PlayerState
 * singleton before playSong drives its player.
 */
package app.ui.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.db.PlayerDbHelper;
import app.song.util.PlaybackController;
import app.song.util.PlayerViews;
import app.song.util.SongUtils;
import app.ui.adapter.PlaylistAdapter;
import app.ui.adapter.SongAdapter;
import app.ui.adapter.SongsAdapter;
import player.listener.PlaylistListener;
import player.listener.ProgressListener;
import player.model.PlayerState;
import player.model.Song;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Services.SongService;
import com.FenteTec.Westlife.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlaylistFragment extends Fragment implements PlaylistListener,
        SearchView.OnQueryTextListener, ProgressListener {

    /**
     * Static, so they are held per class rather than per fragment; each new view from onCreateView
     * reassigns playlistView, and setup resets both song lists to empty.
     */
    public static ListView playlistView;
    public static SongsAdapter currentListAdapter;
    public static ArrayList<Song> playlists;
    public static ArrayList<Song> playlistSongs;
    CardView currentListCard;
    MenuItem searchMenuItem;
    SongUtils helper;
    /**
     * callback and songListener both point at this fragment and are handed to the adapters built
     * below as their listeners.
     */
    PlaylistListener callback;
    PlaylistAdapter playlistAdapter;
    SongAdapter playlistSongAdapter;
    ProgressListener songListener;
    PlayerDbHelper repository;
    private AdView bannerAd;
    /**
     * True once a saved playlist row is opened and false once the current-list card is opened;
     * onSongsLoaded replaces PlayerState's current playlist only while it is true.
     */
    boolean playlistSelected = false;
    /**
     * Set the opposite way: true after the current-list card, false after a playlist row.
     * onSongsLoaded uses it to choose between active, unmuted playback with repeat off, and an
     * inactive, muted state.
     */
    boolean showingCurrentList = false;

    /**
     * Must run after onCreateView has found playlistView, since its last step dereferences it.
     */
    public void setup() {
        helper = new SongUtils(getActivity());
        callback = this;
        songListener = this;
        repository = new PlayerDbHelper(getActivity());
        playlists = new ArrayList<Song>();
        playlistSongs = new ArrayList<Song>();

        playlistView.setDivider(null);
    }

    /**
     * Plays the entry at songIndex in PlayerState's genre songs, not in any list held by this
     * fragment, then syncs the seek arc, progress bar and play/pause buttons with the started
     * player.
     */
    public void playSong(int songIndex) {

        // The shared player is reset first so each call starts from a fresh state before the new
        // path is loaded and prepared.
        PlayerState.getInstance().getPlayer().reset();
        try {
            // A failed setDataSource or prepare is logged and leaves the player unstarted.
            PlayerState.getInstance().getPlayer().setDataSource(PlayerState.getInstance().getGenreSongs().get(songIndex).getPath());
            PlayerState.getInstance().getPlayer().prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        PlayerState.getInstance().getPlayer().start();

        // Duration and position are read only after start and cast to int, serving as the max and
        // progress of both the seek arc and the progress bar.
        PlayerViews.totalDuration = PlayerState.getInstance().getPlayer().getDuration();
        PlayerViews.seekArc.setMax((int) PlayerViews.totalDuration);
        PlayerViews.progressBar.setMax((int) PlayerViews.totalDuration);

        PlayerViews.currentPosition = PlayerState.getInstance().getPlayer().getCurrentPosition();
        PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
        PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);

        // Schedules helper.progressUpdater on the shared UI handler to run 100 ms after playback
        // starts.
        PlayerViews.uiHandler.postDelayed(helper.progressUpdater, 100);

        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaylistUpdated(int position, String oldPlaylistName, String newPlaylistName) {
        playlistSongAdapter.refreshCurrent();
        playlistSongAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSongsLoaded(ArrayList<Song> list, int songIndex) {

        PlayerState.getInstance().setPlaylistName("SongList");

        // The flags depend on which view was opened last: the current-list card gives active,
        // unmuted playback with repeat off, while a playlist row gives an inactive, muted state
        // and leaves repeat unchanged.
        if (showingCurrentList) {
            PlayerState.getInstance().setActive(true);
            PlayerState.getInstance().setRepeat(false);
            PlayerState.getInstance().setMuted(false);
        } else {
            PlayerState.getInstance().setActive(false);
            PlayerState.getInstance().setMuted(true);
        }
        // The focused view is captured here, and the keyboard is hidden further down only when
        // some view holds focus.
        View view = getActivity().getCurrentFocus();

        try {
            Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");
            Uri albumArt = ContentUris.withAppendedId(sArtworkUri,
                    list.get(songIndex).getAlbumId());

            RequestBuilder<Drawable> request = Glide.with(getActivity()).load(albumArt);
            request.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));

            request.into(PlayerViews.logoImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // SongService is asked to start before PlaybackController receives the play status string
        // and before the state is marked as playing.
        Intent intent = new Intent(getActivity(), SongService.class);
        getActivity().startService(intent);

        PlaybackController.sendStatus(getActivity().getResources().getString(R.string.play));
        PlayerState.getInstance().setPlaying(true);

        // Genre songs receive the list on both paths; the current playlist is replaced too only
        // when a saved playlist row was opened last.
        if (!playlistSelected) {
            PlayerState.getInstance().setGenreSongs(list);
        } else {
            PlayerState.getInstance().setGenreSongs(list);
            PlayerState.getInstance().setCurrentPlaylist(list);
        }

        // playSong is given PlayerViews.currentSongIndex rather than songIndex, so it plays
        // whatever index that field holds after updateNowPlaying has run.
        helper.updateNowPlaying(PlayerState.getInstance().getGenreSongs(), songIndex);
        playSong(PlayerViews.currentSongIndex);
    }

    /**
     * Forwards the query to each adapter that exists; playlistAdapter stays null when there were
     * no playlists at load, and playlistSongAdapter until a playlist is opened. Returning false
     * keeps SearchView's default handling.
     */
    @Override
    public boolean onQueryTextChange(String query) {

        if (currentListAdapter != null) {
            currentListAdapter.getFilter().filter(query);
        }

        if (playlistAdapter != null) {
            playlistAdapter.getFilter().filter(query);
        }

        if (playlistSongAdapter != null) {
            playlistSongAdapter.getFilter().filter(query);
        }

        return false;
    }

    /**
     * Attaches a playlist adapter only when at least one name exists, so with zero playlists the
     * ListView keeps whatever adapter it had; both click handlers are installed regardless.
     */
    public void loadPlaylists() {
        playlists = repository.getPlayListNames();
        helper.sortByAlbum(playlists);

        if (playlists.size() != 0) {
            playlistAdapter = new PlaylistAdapter(getActivity(), playlists, true, songListener);
            playlistView.setAdapter(playlistAdapter);
        }

        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long row) {
                View focusedView = getActivity().getCurrentFocus();

                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }

                playlistSelected = true;

                try {
                    // The playlist name is taken from the row's getLyrics value and used both to
                    // query its songs and as the status text; a failure is logged and
                    // playlistSongs keeps its previous contents.
                    playlistSongs = repository.getSongsByPlayList(playlists.get(position).getLyrics());
                    PlayerViews.statusText.setText(playlists.get(position).getLyrics());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MainActivity.tabLayout.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.GONE);
                PlayerViews.pager.setVisibility(View.GONE);
                PlayerViews.scrollLayout.setVisibility(View.VISIBLE);

                // Drop playlist entries whose audio file no longer exists
                for (int songIndex = 0; songIndex < playlistSongs.size(); songIndex++) {

                    File songFile = new File(playlistSongs.get(songIndex).getPath());

                    if (!songFile.exists()) {
                        // Each missing song is deleted from the database by title and playlist
                        // name. After a removal the next song shifts into this index, so songIndex
                        // is stepped back: with [a, b, c] and b missing, c moves to index 1, the
                        // index drops to 0 and the loop's increment returns it to 1 to test c.
                        repository.deleteSong(playlistSongs.get(songIndex).getTitle(), playlists.get(position).getLyrics());
                        playlistSongs.remove(songIndex);
                        songIndex--;
                    }
                }

                // A fresh SongAdapter is built for every opened playlist, and scrollLayout gets a
                // new ScrollBehavior tied to the bottom panel.
                playlistSongAdapter = new SongAdapter(getActivity(), playlistSongs, callback, true, songListener);
                PlayerViews.albumRecycler.setAdapter(playlistSongAdapter);
                PlayerViews.scrollLayout.addBehavior(PlayerViews.bottomPanel, new jp.satorufujiwara.scrolling.ScrollBehavior());

                helper.sortByTitle(playlistSongs);

                PlayerState.getInstance().setCategory("");

                // When the pager is hidden, the drawer icon becomes an up arrow whose click calls
                // onBackPressed; otherwise the drawer indicator is restored and the custom click
                // listener removed.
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

                showingCurrentList = false;
            }
        });

        // Shows PlayerState's current playlist in songRecycler; unlike a playlist row, this leaves
        // scrollLayout as it is and shows a toast when that list is empty.
        currentListCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View focusedView = getActivity().getCurrentFocus();

                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }

                playlistSelected = false;

                MainActivity.tabLayout.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.VISIBLE);
                PlayerViews.pager.setVisibility(View.GONE);

                // This adapter gets null where SongsFragment passes its progress listener, so
                // songListener is not handed to it.
                currentListAdapter = new SongsAdapter(getActivity(), PlayerState.getInstance().getCurrentPlaylist(), callback, null, false);

                PlayerViews.songRecycler.setAdapter(currentListAdapter);

                if (PlayerState.getInstance().getCurrentPlaylist().size() == 0) {
                    Toast.makeText(getActivity(), "Current song list is Empty", Toast.LENGTH_SHORT).show();
                }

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

                showingCurrentList = true;
            }
        });
    }

    /**
     * Called after a playlist changes. It rebuilds the playlist names, even when none are left, and
     * then reloads the playlist at the given position.
     */
    @Override
    public void onProgress(int position) {
        playlists = repository.getPlayListNames();
        helper.sortByAlbum(playlists);

        playlistAdapter = new PlaylistAdapter(getActivity(), playlists, true, songListener);
        playlistView.setAdapter(playlistAdapter);

        // When no playlist is left at that position, as after a rename onto an existing name, the
        // error is logged, the song list is emptied and the recycler's child views are removed.
        try {
            playlistSongs = repository.getSongsByPlayList(playlists.get(position).getLyrics());
            playlistSongAdapter = new SongAdapter(getActivity(), playlistSongs, callback, true, songListener);
            PlayerViews.albumRecycler.setAdapter(playlistSongAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            playlistSongs = new ArrayList<Song>();
            PlayerViews.albumRecycler.removeAllViews();
        }

        // This uses whichever playlistSongAdapter is current, which may be the earlier one, or
        // none, if the rebuild above failed.
        if (playlistSongAdapter != null) {
            playlistSongAdapter.reopenCurrent();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, since filtering already follows each text change.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The search item's action view becomes a new SearchView themed from the action bar,
        // sending its text changes to this fragment; the cast requires the host activity to be
        // MainActivity.
        searchMenuItem = menu.findItem(R.id.menusearch);
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        searchView.setOnQueryTextListener(this);
        // With iconified-by-default off, the field shows expanded instead of as a search icon.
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
        // Views are looked up before setup and loadPlaylists run, since both depend on
        // playlistView and loadPlaylists also needs currentListCard.
        View view = layoutInflater.inflate(R.layout.fragment_playlist,
                container, false);

        TextView textView = (TextView) view.findViewById(R.id.tv_currunt_list);

        currentListCard = (CardView) view.findViewById(R.id.cv_current_list);
        playlistView = (ListView) view.findViewById(R.id.lv_playlist_fragment);

        // A banner ad is created, added to banner_container and loaded for every new view.
        bannerAd = new AdView(getContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        setup();
        loadPlaylists();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Destroys the banner made for this view in onCreateView before the view goes away.
        bannerAd.destroy();
        super.onDestroyView();
    }
}
