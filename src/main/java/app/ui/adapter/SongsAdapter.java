/*
 * Displays a list of songs in a RecyclerView and drives the screens reached from it. Each bound
 * row shows title, album and artist plus either album art loaded with Glide or a playing
 * animation. Tapping a row hands the list and index to the playlist listener. The row's options
 * button opens a popup whose items dispatch to SongUtils, PlayerDbHelper, or this adapter's album,
 * artist and ringtone screens. showAlbum and showArtist install a nested SongAdapter in the detail
 * layout, and returnToMain and refreshList reload that view from the category and names kept in
 * the PlayerState singleton. A filter narrows the list by title, artist or album and pushes the
 * result into the fragments' static lists.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import android.os.Build;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Activitys.RingtoneMaker_Activity;
import com.FenteTec.Westlife.R;

import app.db.PlayerDbHelper;
import app.song.util.PlayerViews;
import app.song.util.SongUtils;
import app.ui.fragment.AlbumFragment;
import app.ui.fragment.SongsFragment;
import player.listener.PlaylistListener;
import player.listener.ProgressListener;
import player.model.PlayerState;
import player.model.Song;

import java.io.File;
import java.util.ArrayList;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.SongViewHolder> implements Filterable {
  /**
   * Shared by every instance and by the static listener classes below; each constructor replaces
   * it with a new SongUtils built on its own context.
   */
  static SongUtils dataStore;
  private PlaylistListener callback;
  PlayerDbHelper playlistManager;
  /**
   * List currently displayed; the filter swaps it for its results, and the popup actions read it
   * at click time using the row position captured at bind time.
   */
  ArrayList<Song> songs;
  ArrayList<Song> artistSongs;
  ArrayList<Song> albumSongs;
  /**
   * Nested adapter built by showAlbum or showArtist for the detail list; when set, the filter
   * forwards its query to it.
   */
  SongAdapter adapter;
  boolean isPlaylist;
  ProgressListener playerCallback;
  private LayoutInflater inflater;
  Context context;
  private SongFilter filter;
  /**
   * Unfiltered source for the filter; it starts as the same list object as songs, so removing from
   * songs before any filtering also removes from it.
   */
  private ArrayList<Song> allSongs;
  /**
   * Assigned only while binding a row that matches the playing position, so it stays null until
   * such a row has been bound.
   */
  AnimationDrawable playingAnimation;

  // Constructor
  public SongsAdapter(Context c, ArrayList<Song> songs, PlaylistListener callback,
                      ProgressListener playerCallback, boolean isPlaylist) {
    this.context = c;
    this.songs = songs;
    // Same reference as songs, not a copy.
    this.allSongs = songs;
    this.callback = callback;
    this.isPlaylist = isPlaylist;
    this.playerCallback = playerCallback;
    inflater = LayoutInflater.from(c);
    dataStore = new SongUtils(c);
    playlistManager = new PlayerDbHelper(c);
  }

  // Get total size of the song list
  @Override
  public int getItemCount() {
    return songs.size();
  }

  // Initializing songs list adapter and setting title of a song
  // artist names and album names into text views
  @Override
  public void onBindViewHolder(final SongViewHolder holder, final int position) {
    bindSong(holder, position, callback);
    // Marks the holder as not recyclable, so RecyclerView does not reuse it for another position
    // and the flipper state and animation set in bindSong stay with this row.
    holder.setIsRecyclable(false);
  }

  /**
   * Fills one row and wires its click handlers, using the given listener rather than the field for
   * both the row tap and the options popup.
   */
  public void bindSong(final SongViewHolder holder, final int position, final PlaylistListener
      playlistListener) {
    holder.titleView.setText(songs.get(position).getTitle());
    holder.albumView.setText(songs.get(position).getAlbum());
    holder.artistView.setText(songs.get(position).getArtist());

    com.bumptech.glide.RequestBuilder<Drawable> request;
    com.bumptech.glide.request.RequestOptions reuestOption;
    // While the player is active, the stored position is compared with this song's duration; the
    // row click handler below stores the clicked song's duration there, so the matching row shows
    // the flipper's second child with the playing animation instead of the cover.
    if (PlayerState.getInstance().isActive()) {
      if (PlayerState.getInstance().getPosition() == songs.get(position).getDuration()) {
        holder.flipper.setDisplayedChild(1);
        holder.playIcon.setBackgroundResource(R.drawable.ic_play_bar);
        playingAnimation = (AnimationDrawable) holder.playIcon.getBackground();
      } else {
        // Album art lives under the media store albumart URI with the album id appended, e.g.
        // album id 42 gives .../albumart/42; Glide shows the launcher icon until the image loads.
        Uri uri = ContentUris.withAppendedId(
            Uri.parse("content://media/external/audio/albumart"),
            songs.get(position).getAlbumId()
        );

        request = com.bumptech.glide.Glide.with(context).load(uri);
        reuestOption = new com.bumptech.glide.request.RequestOptions();
        request.apply(reuestOption.placeholder(R.mipmap.ic_launcher));
        request.into(holder.coverView);
      }
    } else {
      Uri uri = ContentUris.withAppendedId(
          Uri.parse("content://media/external/audio/albumart"),
          songs.get(position).getAlbumId()
      );

      request = com.bumptech.glide.Glide.with(context).load(uri);
      reuestOption = new com.bumptech.glide.request.RequestOptions();
      request.apply(reuestOption.placeholder(R.mipmap.ic_launcher));
      request.into(holder.coverView);
    }

    // Listen if user clicks on song to init player
    holder.rowLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hands the full current list and the tapped index to the listener, then records this
        // song's duration in PlayerState and redraws every row so the playing marker moves here.
        playlistListener.onSongsLoaded(songs, position);
        holder.flipper.setDisplayedChild(1);
        PlayerState.getInstance().setPosition(songs.get(position).getDuration());
        notifyDataSetChanged();
      }
    });

    // The mini play button's visibility decides whether the animation runs or stops.
    int visibility = PlayerViews.miniPlayButton.getVisibility();

    // If no playing row has been bound yet, playingAnimation is null, the call throws, and the
    // exception is only printed.
    try {
      // The animation stops while the mini play button shows and runs otherwise.
      if (visibility == View.VISIBLE) {
        playingAnimation.stop();
      } else {
        playingAnimation.start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Listen if user clicks on song options pop-up menu
    holder.optionsView.setOnClickListener(new SongOptionsListener(this, position, playlistListener));
  }

  /**
   * Load album data
   * Initialize adapter and viewholder for album
   */
  public void showAlbum(String album) {
    // Grouping runs over the list loaded with the albums label and splits only where the album
    // changes between neighbours, comparing with the group's first song; e.g. albums A, A, B
    // become [A, A] and [B], the last group being added once j reaches the size.
    ArrayList<ArrayList<Song>> groups = new ArrayList<>();
    ArrayList<Song> sortedSongs = dataStore.loadSongs(context, PlayerViews.albumsLabel);
    // Group consecutive songs of the same album
    if (sortedSongs.size() > 0) {
      ArrayList<Song> group = new ArrayList<>();
      int j = 0;
      while (j < sortedSongs.size()) {
        if (j != 0) {
          if (!group.get(0).getAlbum().equals(sortedSongs.get(j).getAlbum())) {
            groups.add(group);
            group = new ArrayList<>();
          }
        }
        group.add(sortedSongs.get(j));
        if (++j == sortedSongs.size()) {
          groups.add(group);
        }
      }
    }

    // Rows for the album come from the library loaded with the songs label, matched on exact album
    // name; the matching group only supplies the cover's album id and triggers the switch to the
    // scrolling detail layout.
    PlayerViews.statusText.setText(album);
    albumSongs = new ArrayList<Song>();
    for (int i = 0; i < groups.size(); i++) {
      String name = groups.get(i).get(0).getAlbum();
      if (album.equals(name)) {
        MainActivity.tabLayout.setVisibility(View.GONE);
        PlayerViews.songRecycler.setVisibility(View.GONE);
        PlayerViews.pager.setVisibility(View.GONE);
        PlayerViews.scrollLayout.setVisibility(View.VISIBLE);
        ArrayList<Song> librarySongs = dataStore.loadSongs(context, PlayerViews.songsLabel);
        for (int q = 0; q < librarySongs.size(); q++) {
          if (album.equals(librarySongs.get(q).getAlbum())) {
            albumSongs.add(librarySongs.get(q));
          }
        }
        Uri uri = ContentUris.withAppendedId(
            Uri.parse("content://media/external/audio/albumart"),
            groups.get(i).get(0).getAlbumId()
        );

        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(uri);
        com.bumptech.glide.request.RequestOptions reuestOption = new com.bumptech.glide.request.RequestOptions();
        request.apply(reuestOption.placeholder(R.mipmap.ic_launcher));
        request.into(PlayerViews.logoImage);
      }
    }
    // The nested adapter and scroll behaviour are installed even when no group matched; in that
    // case the list is empty and the main views keep their visibility.
    adapter = new SongAdapter(context, albumSongs, callback, false, playerCallback);
    PlayerViews.albumRecycler.setAdapter(adapter);
    PlayerViews.scrollLayout.addBehavior(PlayerViews.bottomPanel,
        new jp.satorufujiwara.scrolling.ScrollBehavior());
    // Unlike showArtist, this also records the album category in PlayerState.
    PlayerState.getInstance().setCategory(context.getResources().getString(R.string.album_name));
  }

  /**
   * Creating a Ringtone dialog using system's ringtone manager
   */
  public void showRingtoneDialog(final ArrayList<Song> songList, final int position) {
    final Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_ringtone);
    final CardView set_def = (CardView) dialog.findViewById(R.id.rd_cv_def_song);
    final CardView start_cut = (CardView) dialog.findViewById(R.id.rd_cv_cut_ring);
    final CardView cancel = (CardView) dialog.findViewById(R.id.rd_cv_cancel);
    set_def.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String path = songList.get(position).getPath();
        File fout = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, fout.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, songList.get(position).getTitle());
        values.put(MediaStore.MediaColumns.SIZE, fout.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DURATION, songList.get(position).getDuration());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // Removes any media store row already holding this path, so the row inserted below is the
        // single entry for the file.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(fout.getAbsolutePath());
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
            new String[]{fout.getAbsolutePath()});

        // The row inserted here becomes the default ringtone. If the insert fails, the ringtone is
        // left as it was and the user is told so.
        Uri newUri = context.getContentResolver().insert(uri, values);
        if (newUri == null) {
          Toast.makeText(context, "Ringtone is not changed", Toast.LENGTH_SHORT).show();
          dialog.dismiss();
          return;
        }
        // Only the phone ringtone default is changed, although the row is also flagged for
        // notification, alarm and music use.
        RingtoneManager.setActualDefaultRingtoneUri(
            context.getApplicationContext(),
            RingtoneManager.TYPE_RINGTONE,
            newUri
        );
        String[] pathToSave = {fout.toString()};
        String[] mimeTypes = {"audio/*"};
        // Asks the media scanner to rescan the file; no completion callback is given.
        MediaScannerConnection.scanFile(context, pathToSave, mimeTypes, null);
        Toast.makeText(context, "Ringtone is changed successfully", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      }
    });
    start_cut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When the cutter activity starts, PlayerViews.songsList holds just this song, alongside
        // the path extra.
        PlayerViews.songsList.clear();
        PlayerViews.songsList.add(songList.get(position));
        Intent intent = new Intent(context, RingtoneMaker_Activity.class);
        intent.putExtra("path", songList.get(position).getPath());
        context.startActivity(intent);
        dialog.dismiss();
      }
    });
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  // return view holder into the recycler view
  @Override
  public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(R.layout.songs_adapter_helper, parent, false);
    return new SongViewHolder(v);
  }

  /**
   * Loading Artist data
   * Initialize adapter and viewholder for artist
   */
  public void showArtist(String artist) {
    // Same grouping as showAlbum, keyed on artist; the cover uses the album id of the matching
    // group's first song, and unlike showAlbum no category is set here.
    ArrayList<ArrayList<Song>> groups = new ArrayList<>();
    ArrayList<Song> sortedSongs = dataStore.loadSongs(context, PlayerViews.artistsLabel);
    // Group consecutive songs of the same artist
    if (sortedSongs.size() > 0) {
      ArrayList<Song> group = new ArrayList<>();
      int j = 0;
      while (j < sortedSongs.size()) {
        if (j != 0) {
          if (!group.get(0).getArtist().equals(sortedSongs.get(j).getArtist())) {
            groups.add(group);
            group = new ArrayList<>();
          }
        }
        group.add(sortedSongs.get(j));
        if (++j == sortedSongs.size()) {
          groups.add(group);
        }
      }
    }

    PlayerViews.statusText.setText(artist);
    artistSongs = new ArrayList<Song>();
    for (int i = 0; i < groups.size(); i++) {
      String name = groups.get(i).get(0).getArtist();
      if (artist.equals(name)) {
        MainActivity.tabLayout.setVisibility(View.GONE);
        PlayerViews.songRecycler.setVisibility(View.GONE);
        PlayerViews.pager.setVisibility(View.GONE);
        PlayerViews.scrollLayout.setVisibility(View.VISIBLE);
        ArrayList<Song> librarySongs = dataStore.loadSongs(context, PlayerViews.songsLabel);
        for (int q = 0; q < librarySongs.size(); q++) {
          if (artist.equals(librarySongs.get(q).getArtist())) {
            artistSongs.add(librarySongs.get(q));
          }
        }
        Uri uri = ContentUris.withAppendedId(
            Uri.parse("content://media/external/audio/albumart"),
            groups.get(i).get(0).getAlbumId()
        );

        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(uri);
        com.bumptech.glide.request.RequestOptions reuestOption = new com.bumptech.glide.request.RequestOptions();
        request.apply(reuestOption.placeholder(R.mipmap.ic_launcher));
        request.into(PlayerViews.logoImage);
      }
    }
    adapter = new SongAdapter(context, artistSongs, callback, false, playerCallback);
    PlayerViews.albumRecycler.setAdapter(adapter);
    PlayerViews.scrollLayout.addBehavior(PlayerViews.bottomPanel, new jp.satorufujiwara.scrolling.ScrollBehavior());
  }

  /**
   * Back to album or artist; restarts MainActivity when the reloaded list is empty
   */
  public void returnToMain() {
    // Acts only while the detail layout is shown; the stored category picks album or artist, and
    // an empty stored name means nothing is reloaded.
    if (PlayerViews.scrollLayout.getVisibility() == View.VISIBLE) {
      if (PlayerState.getInstance().getCategory().equals(context.getResources()
          .getString(R.string.album_name))) {
        if (!PlayerState.getInstance().getAlbumName().equals("")) {
          showAlbum(PlayerState.getInstance().getAlbumName());
          // After reloading, an empty list means no library song carries that name any more, so
          // MainActivity is restarted in a new task that clears the old one.
          if (albumSongs.size() > 0) {
            return;
          } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
          }
        }
      } else if (PlayerState.getInstance().getCategory().equals(context.getResources().getString
          (R.string.artist_name))) {
        if (!PlayerState.getInstance().getArtistName().equals("")) {
          showArtist(PlayerState.getInstance().getArtistName());
          if (artistSongs.size() > 0) {
            return;
          } else {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
          }
        }
      }
    }
  }

  /**
   * Refresh list data
   * Reloads the open album or artist view
   */
  public void refreshList() {
    // Redraws this adapter's rows first, then rebuilds the nested album or artist list from the
    // stored names, which reloads songs from the store.
    super.notifyDataSetChanged();
    if (PlayerViews.scrollLayout.getVisibility() == View.VISIBLE) {
      if (PlayerState.getInstance().getCategory().equals(context.getResources()
          .getString(R.string.album_name))) {
        if (!PlayerState.getInstance().getAlbumName().equals("")) {
          showAlbum(PlayerState.getInstance().getAlbumName());
        }
      } else if (PlayerState.getInstance().getCategory().equals(context.getResources().getString
          (R.string.artist_name))) {
        if (!PlayerState.getInstance().getArtistName().equals("")) {
          showArtist(PlayerState.getInstance().getArtistName());
        }
      }
    }
  }

  @Override
  public Filter getFilter() {
    // Created on the first call and reused afterwards.
    if (filter == null) {
      filter = new SongFilter();
    }
    return filter;
  }

  private class SongFilter extends Filter {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      // The constraint is cast to String, so callers must pass a String; surrounding spaces are
      // dropped before matching.
      String query = ((String) constraint).trim();
      FilterResults results = new FilterResults();
      // Matching is a case-insensitive substring test on title, artist or album, e.g. query "love"
      // keeps a song titled "Endless Love"; an empty query returns allSongs itself, restoring the
      // full list.
      if (query != null && query.length() > 0) {
        ArrayList<Song> filterList = new ArrayList<>();

        for (int i = 0; i < allSongs.size(); i++) {
          if (allSongs.get(i).getTitle().toUpperCase().contains(query.toUpperCase()) || allSongs
              .get(i).getArtist().toUpperCase().contains(query.toUpperCase()) || allSongs.get(i)
              .getAlbum().toUpperCase().contains(query.toUpperCase())) {
            filterList.add(allSongs.get(i));
          }
        }
        results.count = filterList.size();
        results.values = filterList;
      } else {
        results.count = allSongs.size();
        results.values = allSongs;
      }
      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // A query with no matches leaves the displayed list as it was instead of showing an empty
      // list.
      if (((ArrayList) results.values).size() != 0) {
        // The result list is shared by reference with SongsFragment, artistSongs and
        // AlbumFragment, so all of them see the filtered list; the query is then passed on to the
        // nested adapter's own filter.
        songs = (ArrayList<Song>) results.values;
        SongsFragment.songs = songs;
        artistSongs = songs;
        AlbumFragment.albumSongs = songs;
        if (adapter != null) {
          adapter.getFilter().filter(constraint);
        }
        notifyDataSetChanged();
      }
    }
  }

  // View holder class
  class SongViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView, albumView, artistView;
    private ImageView coverView, playIcon;
    private LinearLayout rowLayout;
    private ViewFlipper flipper;
    private RelativeLayout optionsView;

    // Constructor
    SongViewHolder(View itemView) {
      super(itemView);
      // Each lookup is cast to a fixed view type, so the row layout must hold these ids with
      // matching types.
      titleView = (TextView) itemView.findViewById(R.id.tv_song_name);
      albumView = (TextView) itemView.findViewById(R.id.tv_album_name);
      artistView = (TextView) itemView.findViewById(R.id.tv_artist_name);
      coverView = (ImageView) itemView.findViewById(R.id.iv_song);
      rowLayout = (LinearLayout) itemView.findViewById(R.id.lv_songlist_adapter);
      optionsView = (RelativeLayout) itemView.findViewById(R.id.rl_option_pop_up);
      playIcon = (ImageView) itemView.findViewById(R.id.iv_play_column);
      flipper = (ViewFlipper) itemView.findViewById(R.id.view_fliper);
    }
  }

  /**
   * Captures the adapter, the row position at bind time and the playlist listener, so the popup
   * actions work on that row of owner.songs.
   */
  static class SongOptionsListener implements View.OnClickListener {
    // Params
    final int position;
    final SongsAdapter owner;
    final PlaylistListener callback;

    // Constructor
    SongOptionsListener(SongsAdapter adapter, int position, PlaylistListener callback) {
      this.owner = adapter;
      this.position = position;
      this.callback = callback;
    }

    @Override
    public void onClick(View v) {
      // Creating PopupMenu object and inflate it
      PopupMenu popup = new PopupMenu(owner.context, v);

      // attach menu items to popup menu
      if (!owner.isPlaylist) {
        popup.getMenuInflater().inflate(R.menu.main_pop_up_menu, popup.getMenu());
      } else {
        popup.getMenuInflater().inflate(R.menu.playlist_song_list_popup, popup.getMenu());
      }
      popup.show();
      // Handle the chosen menu item
      popup.setOnMenuItemClickListener(new OptionsMenuItemListener(this));
    }
  }

  // Handling Song Options
  static class OptionsMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final SongOptionsListener optionsListener;

    OptionsMenuItemListener(SongOptionsListener listener) {
      this.optionsListener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
      // Each case reads owner.songs at the captured position, so that position must still be
      // within the list when the item is chosen.
      switch (item.getItemId()) {
        case R.id.detail:
          dataStore.showSongDetails(
              optionsListener.owner.context, optionsListener.position, optionsListener
                  .owner.songs);
          break;
        case R.id.delete:
          dataStore.confirmDeleteSong(
              optionsListener.owner.context, optionsListener.owner.songs, optionsListener.position,
              optionsListener.owner.playlistManager, optionsListener.owner.playerCallback);
          break;
        case R.id.rename:
          dataStore.showRenameSongDialog(
              optionsListener.position, optionsListener.owner.context, this.optionsListener.owner
                  .songs, this.optionsListener.callback, optionsListener.owner.playlistManager);
          break;
        case R.id.add_playlist:
          dataStore.showAddToPlaylistDialog(
              optionsListener.position, this.optionsListener.owner.context,
              optionsListener.owner.playlistManager, optionsListener.owner.songs);
          break;
        case R.id.del_p_song:
          // Deletes the playlist entry matched by title and lyrics, then removes the row locally;
          // once the list is empty the tabs and pager come back and the first tab is selected.
          optionsListener.owner.playlistManager.deleteSong(optionsListener.owner.songs.get
                  (optionsListener.position).getTitle(),
              optionsListener.owner.songs.get(optionsListener.position).getLyrics());
          optionsListener.owner.songs.remove(optionsListener.position);
          optionsListener.owner.notifyDataSetChanged();
          if (optionsListener.owner.songs.size() == 0) {
            MainActivity.tabLayout.setVisibility(View.VISIBLE);
            PlayerViews.songRecycler.setVisibility(View.GONE);
            PlayerViews.pager.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.getTabAt(0).select();
            optionsListener.owner.notifyDataSetChanged();
          }
          break;
        case R.id.go_album:
          // showAlbum runs before PlayerState is updated; afterwards the album name and both
          // categories describe the album just opened and the artist name is cleared, so
          // returnToMain and refreshList reload this album.
          optionsListener.owner
              .showAlbum(optionsListener.owner.songs.get(optionsListener.position).getAlbum());
          PlayerState.getInstance().setCategory(optionsListener.owner.context.getResources().getString
              (R.string.album_name));
          PlayerState.getInstance().setLastCategory(optionsListener.owner.context.getResources().getString
              (R.string.album_name));
          PlayerState.getInstance().setAlbumName(this.optionsListener.owner.songs.get(optionsListener
              .position).getAlbum());
          PlayerState.getInstance().setArtistName("");
          break;
        case R.id.go_artist:
          // Mirrors the album case: the artist name and categories are stored and the album name
          // is cleared, so later reloads open this artist.
          optionsListener.owner
              .showArtist(optionsListener.owner.songs.get(optionsListener.position).getArtist());
          PlayerState.getInstance().setCategory(optionsListener.owner.context.getResources().getString
              (R.string.artist_name));
          PlayerState.getInstance().setLastCategory(optionsListener.owner.context.getResources().getString
              (R.string.artist_name));
          PlayerState.getInstance().setArtistName(this.optionsListener.owner.songs.get(optionsListener
              .position).getArtist());
          PlayerState.getInstance().setAlbumName("");
          break;
        case R.id.ringtone:
          // From Android 6.0, setting the default ringtone needs the write-settings permission;
          // without it the info layout replaces the other views, its action button opens the
          // system write-settings screen and the timer label exits the app.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System
              .canWrite(optionsListener.owner.context)) {
            MainActivity.slidingPanel.setPanelHeight(0);
            PlayerViews.songInfoLayout.setVisibility(View.VISIBLE);
            MainActivity.tabLayout.setVisibility(View.GONE);
            PlayerViews.pager.setVisibility(View.GONE);
            PlayerViews.songRecycler.setVisibility(View.GONE);
            PlayerViews.scrollLayout.setVisibility(View.GONE);
            PlayerViews.actionButton.setOnClickListener(new WriteSettingsListener(this));
            PlayerViews.timerLabel.setOnClickListener(new ExitAppListener(this));
          }
          // The ringtone dialog opens only when that permission is already granted, or directly
          // below Android 6.0.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(optionsListener.owner.context)) {
              optionsListener.owner.showRingtoneDialog(optionsListener.owner.songs,
                  optionsListener.position);
            }
          } else {
            optionsListener.owner.showRingtoneDialog(optionsListener.owner.songs,
                optionsListener.position);
          }
          break;

        case R.id.share:
          // The file is shared through a FileProvider content URI with read permission granted to
          // the receiving app; nothing happens if the file is missing.
          String path = optionsListener.owner.songs.get(optionsListener.position).getPath();
          File fout = new File(path);
          if (fout.exists()) {
            Uri contentUri = android.support.v4.content.FileProvider
                .getUriForFile(optionsListener.owner.context.getApplicationContext(),
                    "com.wots.player", fout);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("audio/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            optionsListener.owner.context
                .startActivity(Intent.createChooser(shareIntent, "Share audio File"));
          }
          break;
      }
      // Runs after every item: when the pager is hidden, as in the album, artist or info views,
      // the toolbar shows an up arrow that triggers the activity's back handling, otherwise the
      // drawer indicator returns; the owner's context must be an AppCompatActivity for these
      // casts.
      if (PlayerViews.pager.getVisibility() == View.GONE) {
        MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
        ((android.support.v7.app.AppCompatActivity) optionsListener.owner.context).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.drawerToggle.setToolbarNavigationClickListener(new BackPressedListener(this));
      } else {
        ((android.support.v7.app.AppCompatActivity) optionsListener.owner.context).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
        MainActivity.drawerToggle.setToolbarNavigationClickListener(null);
      }
      return true;
    }

    /**
     * Opens the write-settings screen through SongUtils with the owner's context.
     */
    static class WriteSettingsListener implements View.OnClickListener {
      final OptionsMenuItemListener menuListener;

      WriteSettingsListener(OptionsMenuItemListener menuListener) {
        this.menuListener = menuListener;
      }

      @Override
      public void onClick(View v) {
        dataStore.openWriteSettings(menuListener.optionsListener.owner.context);
      }
    }

    /**
     * Ends the whole process with exit status 0; the menu listener argument is not kept.
     */
    static class ExitAppListener implements View.OnClickListener {
      ExitAppListener(OptionsMenuItemListener menuListener) {
      }

      @Override
      public void onClick(View v) {
        System.exit(0);
      }
    }

    /**
     * Routes toolbar navigation clicks to the owning activity's back handling.
     */
    static class BackPressedListener implements View.OnClickListener {
      final OptionsMenuItemListener menuListener;

      BackPressedListener(OptionsMenuItemListener menuListener) {
        this.menuListener = menuListener;
      }

      @Override
      public void onClick(View v) {
        ((android.support.v7.app.AppCompatActivity) menuListener.optionsListener.owner.context).onBackPressed();
      }
    }
  }
}
