/*
 * Lists the device's artists and, when one is tapped, replaces the tabbed screen with a scrolling
 * list of that artist's songs. loadArtists groups the loaded songs into artistGroups and installs
 * a ListView click handler. That handler filters every song by artist name into artistSongs and
 * binds songAdapter to the shared PlayerViews recycler. SongAdapter gets this fragment as its
 * playlist and progress listener, so onSongsLoaded starts playback through PlayerState and
 * SongService, and onProgress rebuilds the open list. onPlaylistUpdated renames a song both here
 * and in SongsFragment's static list.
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

import app.song.util.PlaybackController;
import app.song.util.PlayerViews;
import app.song.util.SongUtils;
import app.ui.adapter.ArtistAdapter;
import app.ui.adapter.SongAdapter;
import app.ui.adapter.SongsAdapter;
import player.listener.PlaylistListener;
import player.listener.ProgressListener;
import player.model.PlayerState;
import player.model.Song;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Services.SongService;
import com.FenteTec.Westlife.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

public class ArtistFragment extends Fragment implements PlaylistListener, SearchView.OnQueryTextListener, ProgressListener {

	// values to be fetched

	public static ArrayList<Song> artistSongs;
	/**
	 * Shared across instances; it is replaced on every artist tap and every onProgress, and it is
	 * filtered by search text once set.
	 */
	public static SongAdapter songAdapter;
	/**
	 * One list per run of adjacent same-artist songs; click positions index it directly.
	 */
	public static ArrayList<ArrayList<Song>> artistGroups;

	//Components
	MenuItem searchItem;
	ListView artistList;

	ArrayList<Song> songs;
	ArtistAdapter artistAdapter;
	SongUtils songStore;
	/**
	 * Created only by onPlaylistUpdated, where it replaces the adapter of SongsFragment's list
	 * view; onQueryTextChange filters it once it exists.
	 */
	SongsAdapter songListAdapter;
	PlaylistListener playCallback;
	ProgressListener searchCallback;
	/**
	 * Saved by the click handler and reused by onProgress to rebuild the same artist's list.
	 */
	String artistName ="";
	private AdView adView;


	public void init() {
		songStore = new SongUtils(getActivity());
		songs = new ArrayList<Song>();
		artistSongs = new ArrayList<Song>();
		artistGroups = new ArrayList<ArrayList<Song>>();
		playCallback = this;
		searchCallback = this;
		// Uses artistList, so init must run after the view lookup in onCreateView and before
		// loadArtists.
		artistList.setDivider(null);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragement_artitst, container, false);
		artistList = view.findViewById(R.id.lv_artist_list);
		adView = new AdView(getContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

		// Find the Ad Container
		LinearLayout adContainer = view.findViewById(R.id.banner_container);

		// Add the ad view to the layout
		adContainer.addView(adView);
		adView.loadAd();
		init();
		loadArtists();
		return view;

	}

	@Override
	public void onDestroyView() {
		// A new AdView is created with every view, so it is destroyed before the view hierarchy
		// goes.
		adView.destroy();
		super.onDestroyView();
	}

	// load artist list
	public void loadArtists() {
		// Groups only runs of adjacent songs with equal artist names: artists X,Y,Y,X give
		// [X],[Y,Y],[X]. A run closes when the next artist differs, and the last run is added at
		// the final index. With no songs, no adapter is set.
		songs = songStore.loadSongs(getActivity(), PlayerViews.artistsLabel);
		if (songs.size() > 0) {
			ArrayList<Song> subGroup = new ArrayList<>();
			for (int i = 0; i < songs.size(); i++) {
				// At i == 0 the comparison is skipped, so subGroup already holds a song whenever
				// get(0) is read.
				if (((i != 0) && (!(subGroup.get(0).getArtist().equals(songs.get(i).getArtist()))))) {
					artistGroups.add(subGroup);
					subGroup = new ArrayList<>();
				}
				subGroup.add(songs.get(i));
				if (i == songs.size() - 1 ) {
					artistGroups.add(subGroup);
				}
			}
			artistAdapter = new ArtistAdapter(getActivity(), artistGroups);
			artistList.setAdapter(artistAdapter);
		}
		// Attached even when no songs were found; without an adapter there are no rows to click.
		artistList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Here view is the tapped row, so its window token is used to dismiss the keyboard
				// instead of the currently focused view.
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// The list, song recycler and pager are hidden, and the scrolling detail layout
				// takes their place.
				MainActivity.tabLayout.setVisibility(View.GONE);
				PlayerViews.songRecycler.setVisibility(View.GONE);
				PlayerViews.pager.setVisibility(View.GONE);
				PlayerViews.scrollLayout.setVisibility(View.VISIBLE);

				// Position i picks the artist group, and its first song names the artist and
				// supplies the album id for the header art.
				artistName = artistGroups.get(i).get(0).getArtist();
				PlayerViews.statusText.setText(artistName);

				// load songs accociated with selected artist
				artistSongs = new ArrayList<Song>();
				// Matches by artist-name equality over the full list, so an artist that
				// loadArtists split into several runs shows all of its songs from any of those
				// rows.
				ArrayList<Song> artistSongStore = songStore.loadSongs(getActivity(), PlayerViews.nameLabel);

				for (int j = 0; j < artistSongStore.size(); j++) {
					if (artistName.equals(artistSongStore.get(j).getArtist())) {
						artistSongs.add(artistSongStore.get(j));
					}
				}

				// load album art of the artist's first song
				long albumId = artistGroups.get(i).get(0).getAlbumId();
				// Header art is the album art of the group's first song, loaded from the media
				// store URI with that album id appended; the launcher icon is the placeholder.
				Uri album_art = Uri.parse("content://media/external/audio/albumart");
				album_art = ContentUris.withAppendedId(album_art, albumId);
				com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(getActivity()).load(album_art);
				com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.ic_launcher);
				requestBuilder.apply(requestOptions);
				requestBuilder.into(PlayerViews.logoImage);

				// This fragment is passed as both playlist and progress listener, so taps in the
				// list reach onSongsLoaded and reloads come back through onProgress.
				songAdapter = new SongAdapter(getActivity(), artistSongs, playCallback, false, searchCallback);
				PlayerViews.albumRecycler.setAdapter(songAdapter);
				PlayerViews.scrollLayout.addBehavior(PlayerViews.bottomPanel, new jp.satorufujiwara.scrolling.ScrollBehavior());
				songStore.sortByTitle(artistSongs);
				PlayerState.getInstance().setCategory("");
				// The pager was hidden above, so on this path the drawer icon gives way to an up
				// arrow that forwards its tap to the activity's back handling.
				if (PlayerViews.pager.getVisibility() == View.GONE) {
					MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
					((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					MainActivity.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getActivity().onBackPressed();
						}
					});
				} else {
					((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
					MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
					MainActivity.drawerToggle.setToolbarNavigationClickListener(null);
				}

			}
		});
	}


	@Override
	public boolean onQueryTextChange(String s) {
		// Filters whichever of the three adapters exist: artistAdapter after songs loaded,
		// songAdapter after an artist was opened, and songListAdapter after a rename. Returning
		// false keeps the SearchView's default handling.
		if (artistAdapter != null) {
			artistAdapter.getFilter().filter(s);
		}
		if (songListAdapter != null) {
			songListAdapter.getFilter().filter(s);
		}
		if (songAdapter != null) {
			songAdapter.getFilter().filter(s);
		}

		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		return false;
	}

	@Override
	public void onSongsLoaded(ArrayList<Song> songs, int songIndex) {
		// Unlike the album screen, this marks the artist list with mute on and repeat off.
		PlayerState.getInstance().setPlaylistName("artistList");
		PlayerState.getInstance().setMuted(true);
		PlayerState.getInstance().setRepeat(false);
		PlayerState.getInstance().setActive(false);
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		Intent startMediaIntent = new Intent(getActivity(), SongService.class);
		getActivity().startService(startMediaIntent);
		PlaybackController.sendStatus(getActivity().getResources().getString(R.string.play));
		PlayerState.getInstance().setPlaying(true);
		PlayerState.getInstance().setGenreSongs(songs);
		// updateNowPlaying is given songIndex, and playSong then reads
		// PlayerViews.currentSongIndex rather than songIndex.
		PlayerState.getInstance().setCurrentPlaylist(songs);
		songStore.updateNowPlaying(PlayerState.getInstance().getGenreSongs(), songIndex);
		songStore.playSong(PlayerViews.currentSongIndex, PlayerState.getInstance().getGenreSongs());
	}

	@Override
    public void onPlaylistUpdated(int songIndex, String oldTitle, String newTitle) {
        // songIndex indexes artistSongs. The rename is then repeated on a fresh load of all songs,
        // on every entry whose title equals oldTitle, so two different songs that share the old
        // title are both renamed there.
        artistSongs.get(songIndex).setTitle(newTitle);
        songAdapter.refreshCurrent();
        songAdapter.notifyDataSetChanged();
        SongsFragment.songs = songStore.loadSongs(getActivity(), PlayerViews.nameLabel);
        for(int i = 0; i<SongsFragment.songs.size();i++){
                    if (oldTitle.equals(SongsFragment.songs.get(i).getTitle())){
                        SongsFragment.songs.get(i).setTitle((newTitle));
                    }
                }
        // A new SongsAdapter over the renamed list is installed on SongsFragment's list view so
        // the change shows there too, with this fragment as its listener.
        songListAdapter = new SongsAdapter(getActivity(), SongsFragment.songs, playCallback, searchCallback, false);
        SongsFragment.songListView.setAdapter(songListAdapter);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the search view is never set up.
		setHasOptionsMenu(true);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// showing  search option in the menu
		searchItem = menu.findItem(R.id.menusearch);
		// A new SearchView themed from the action bar becomes the search item's action view. It
		// opens as a text field when expanded and sends every change to onQueryTextChange.
		SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
		MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		MenuItemCompat.setActionView(searchItem,searchView);
		searchView.setOnQueryTextListener(this);
		searchView.setIconifiedByDefault(false);
		SearchView.OnClickListener searchClickListener = new SearchView.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		searchView.setOnSearchClickListener(searchClickListener);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onProgress(int count) {
        // Empties the shared list in place, then refills it from a fresh load using the saved
        // artistName. A new adapter is attached before sorting and reopenCurrent.
        artistSongs.clear();
        ArrayList<Song> artistSongStore = songStore.loadSongs(getActivity(), PlayerViews.nameLabel);

        for (int i = 0; i < artistSongStore.size(); i++) {
            if (artistName.equals(artistSongStore.get(i).getArtist())) {
                artistSongs.add(artistSongStore.get(i));
            }
        }
        songAdapter = new SongAdapter(getActivity(), artistSongs, playCallback, false, searchCallback);
        PlayerViews.albumRecycler.setAdapter(songAdapter);
        songStore.sortByTitle(artistSongs);
        songAdapter.reopenCurrent();
	}
}
