/*
 * Shows the device's albums as a two-column grid and, when one is picked, replaces the tabbed
 * screen with a scrolling list of that album's songs. loadAlbums groups the loaded songs into
 * albumGroups and hands them to AlbumAdapter along with this fragment as its SongSelectListener.
 * onSongSelected takes an index into albumGroups, filters every song by that album name into
 * albumSongs, and binds songAdapter to the shared PlayerViews recycler. SongAdapter gets this
 * fragment as its playlist and progress listener, so onSongsLoaded starts playback through
 * PlayerState and SongService and onProgress rebuilds the open list. The public static fields are
 * the state other classes can reach.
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
import android.support.v7.widget.GridLayoutManager;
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
import app.ui.adapter.AlbumAdapter;
import app.ui.adapter.SongAdapter;
import player.listener.PlaylistListener;
import player.listener.ProgressListener;
import player.listener.SongSelectListener;
import player.model.PlayerState;
import player.model.Song;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Services.SongService;
import com.FenteTec.Westlife.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

public class AlbumFragment extends Fragment implements SongSelectListener, PlaylistListener, SearchView.OnQueryTextListener, ProgressListener {

	// values to be fetched
	public static ArrayList<ArrayList<Song>> albumGroups;
	/**
	 * Songs of the album now open; its positions are the indexes onPlaylistUpdated receives. init
	 * and onSongSelected replace it with a new list, while onProgress clears it in place.
	 */
	public static ArrayList<Song> albumSongs;
	public static SongAdapter songAdapter;


	//Components
	MenuItem searchItem;
	RecyclerView albumRecycler;

	ArrayList<Song> songs;
	AlbumAdapter albumAdapter;
	SongUtils songStore;
	SongSelectListener editCallback;
	PlaylistListener playCallback;
	ProgressListener searchCallback;
	/**
	 * Set by onSongSelected and reused by onProgress, so a reload keeps showing the same album.
	 */
	String albumName = "";
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for the fragment and the search view is
		// never installed.
		setHasOptionsMenu(true);
	}

	// initializing
	public void init() {
		// Runs on every view creation, so albumGroups starts empty each time and loadAlbums does
		// not append duplicate groups to an earlier view's list.
		songStore = new SongUtils(getActivity());
		editCallback = this;
		playCallback = this;
		searchCallback = this;
		songs = new ArrayList<Song>();
		albumSongs = new ArrayList<Song>();
		albumGroups = new ArrayList<ArrayList<Song>>();

	}


	// menu settings
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		searchItem = menu.findItem(R.id.menusearch);
		// A new SearchView themed from the action bar becomes the item's action view. With
		// iconified-by-default turned off, it opens as a text field when the item expands, and
		// each text change goes to onQueryTextChange.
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
    public void onPlaylistUpdated(int songIndex, String oldTitle, String newTitle) {
        // songIndex is a position in albumSongs, the open album's list. Only the title changes in
        // place before the adapter redraws.
        albumSongs.get(songIndex).setTitle(newTitle);
        songAdapter.refreshCurrent();
        songAdapter.notifyDataSetChanged();
    }

	// returning view load the album catelogs
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_album, container, false);
		albumRecycler = view.findViewById(R.id.rv_albumView);
		// Two columns per row; fixed size tells the recycler that its own bounds do not change
		// with the adapter's contents.
		albumRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
		albumRecycler.setHasFixedSize(true);
		// Instantiate an AdView object.
		adView = new AdView(getContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
		// Find the Ad Container
		LinearLayout adContainer = view.findViewById(R.id.banner_container);

		// Add the ad view to the layout
		adContainer.addView(adView);
		adView.loadAd();
		// init comes after albumRecycler is found and must run before loadAlbums, which needs
		// songStore, albumGroups and the recycler.
		init();
		loadAlbums();

		return view;
	}

	@Override
	public void onDestroyView() {
		// A new AdView is made on every onCreateView, so each one is released before its view
		// hierarchy is torn down.
		adView.destroy();
		super.onDestroyView();
	}

	@Override
	public void onSongSelected(Song song, int albumPosition) {
		// called when album catelog is selected
		View view = getActivity().getCurrentFocus();
		// Hides the keyboard only if some view, such as the search field, holds focus.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// The grid, song list and pager are hidden, and the scrolling album detail layout is shown
		// in their place.
		MainActivity.tabLayout.setVisibility(View.GONE);
		PlayerViews.songRecycler.setVisibility(View.GONE);
		PlayerViews.pager.setVisibility(View.GONE);
		PlayerViews.scrollLayout.setVisibility(View.VISIBLE);

		// The group's first song supplies the album name and id, since every song in a group
		// shares the same album name.
		albumName = albumGroups.get(albumPosition).get(0).getAlbum();
		PlayerViews.statusText.setText(albumName);

		// load songs accociated with selected album
		albumSongs = new ArrayList<Song>();
		// Filters the full song list by equal album name, so separate albums that share a name all
		// appear here together.
		ArrayList<Song> albumSongStore = songStore.loadSongs(getActivity(), PlayerViews.nameLabel);

		for (int i = 0; i < albumSongStore.size(); i++) {
			// keep only the songs of the selected album
			if (albumName.equals(albumSongStore.get(i).getAlbum())) {
				albumSongs.add(albumSongStore.get(i));
			}
		}

		// load album art of selected album
		long albumId = albumGroups.get(albumPosition).get(0).getAlbumId();
		// Art is looked up by appending the album id to the media store's album art URI; for
		// example, id 42 gives .../albumart/42. The launcher icon shows while the image loads.
		Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
		albumArtUri = ContentUris.withAppendedId(albumArtUri, albumId);
		com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(getActivity()).load(albumArtUri);
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.ic_launcher);
		requestBuilder.apply(requestOptions);
		requestBuilder.into(PlayerViews.logoImage);

		// This fragment is passed as both playlist and progress listener, so a tap in the list
		// leads to onSongsLoaded and reloads come back through onProgress.
		songAdapter = new SongAdapter(getActivity(), albumSongs, playCallback, false, searchCallback);
		// attach album songs list with recycler view arena
		PlayerViews.albumRecycler.setAdapter(songAdapter);
		PlayerViews.scrollLayout.addBehavior(PlayerViews.bottomPanel, new jp.satorufujiwara.scrolling.ScrollBehavior());
		songStore.sortByTitle(albumSongs);
		PlayerState.getInstance().setCategory("");

		// setting navigation drawer; if list is appeared back action will be given by drawaer
		// other wise appback action given to drawer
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
	// loads album records and displays into album catelog
	public void loadAlbums() {

		songs = songStore.loadSongs(getActivity(), PlayerViews.albumsLabel);
		// Groups only runs of adjacent songs with equal album names, so the load order decides the
		// grouping: albums A,A,B,A give [A,A],[B],[A]. A run closes when the next album differs,
		// and the last run is added at the final index. With no songs, no adapter is set and the
		// grid stays empty.
		if (songs.size() > 0) {
			ArrayList<Song> subGroup = new ArrayList<>();
			for (int i = 0; i < songs.size(); i++) {
				// At i == 0 the comparison is skipped, so subGroup already holds a song whenever
				// get(0) is read.
				if (((i != 0) && (!(subGroup.get(0).getAlbum().equals(songs.get(i).getAlbum()))))) {
					albumGroups.add(subGroup);
					subGroup = new ArrayList<>();
				}
				subGroup.add(songs.get(i));
				if (i == songs.size()-1) {
					albumGroups.add(subGroup);
				}
			}
			albumAdapter = new AlbumAdapter(getActivity(), albumGroups, editCallback);
			albumRecycler.setAdapter(albumAdapter);
		}
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// albumAdapter exists once loadAlbums found songs, and songAdapter once an album has been
		// opened. Returning false leaves the SearchView to handle the change in its default way.
		if (albumAdapter != null) {
			albumAdapter.getFilter().filter(s);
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

		// Marks the album list as the playlist source, with repeat on and mute off, before the
		// service starts.
		PlayerState.getInstance().setPlaylistName("albumList");
		PlayerState.getInstance().setRepeat(true);
		PlayerState.getInstance().setMuted(false);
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
		// The tapped list is stored as both the genre list and the current playlist.
		// updateNowPlaying is given songIndex, and playSong then reads
		// PlayerViews.currentSongIndex rather than songIndex.
		PlayerState.getInstance().setCurrentPlaylist(songs);
		songStore.updateNowPlaying(PlayerState.getInstance().getGenreSongs(), songIndex);
		songStore.playSong(PlayerViews.currentSongIndex,PlayerState.getInstance().getGenreSongs());
	}


	@Override
	public void onProgress(int count) {

        // clear() empties the same list object the previous adapter was built on, then the open
        // album is refiltered from a fresh load using the saved albumName.
        albumSongs.clear();
        ArrayList<Song> albumSongStore = songStore.loadSongs(getActivity(), PlayerViews.nameLabel);

        for (int i = 0; i < albumSongStore.size(); i++) {
            if (albumName.equals(albumSongStore.get(i).getAlbum())) {
                albumSongs.add(albumSongStore.get(i));
            }
        }
        songAdapter = new SongAdapter(getActivity(), albumSongs, playCallback, false, searchCallback);
        PlayerViews.albumRecycler.setAdapter(songAdapter);
        songStore.sortByTitle(albumSongs);
        // The new adapter is attached and the list sorted by title before reopenCurrent is called
        // on it.
        songAdapter.reopenCurrent();

	}
}
