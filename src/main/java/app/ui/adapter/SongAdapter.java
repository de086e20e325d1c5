/*
 * Lists songs in a RecyclerView, binds each row's text and cover art, starts playback on a row tap
 * and filters by text over title, artist and album. It also builds the album and artist detail
 * screens: showAlbum and showArtist group the library, collect the matching songs into albumSongs
 * or artistSongs and install a nested SongAdapter in the shared album recycler. reopenCurrent and
 * refreshCurrent replay those screens from what MenuItemListener stored in PlayerState. State is
 * shared through static views in PlayerViews and MainActivity and static fragment lists, and the
 * package-private fields are read directly by SongMenuListener and MenuItemListener.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.db.PlayerDbHelper;
import app.song.util.PlayerViews;
import app.song.util.SongUtils;
import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistFragment;
import app.ui.fragment.PlaylistFragment;
import player.listener.PlaylistListener;
import player.listener.ProgressListener;
import player.model.PlayerState;
import player.model.Song;

import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.Player.Activitys.RingtoneMaker_Activity;
import com.FenteTec.Westlife.R;

import java.io.File;
import java.util.ArrayList;

public class SongAdapter  extends RecyclerView.Adapter<SongAdapter.SongViewHolder> implements Filterable {

    private SongFilter songFilter;
    /**
     * Unfiltered source for the filter; starts as the same list object as songs, and getFilter may
     * point it at albumSongs or artistSongs just before the filter is first made.
     */
    private ArrayList<Song> allSongs;
    PlaylistListener listener;
    /**
     * List currently displayed; publishResults swaps in the filtered list and the popup menu
     * actions remove entries from it directly.
     */
    ArrayList<Song> songs;
    Context context;
    SongUtils songHelper;
    PlayerDbHelper playlistDao;
    /**
     * Chooses the playlist popup menu instead of the main one in SongMenuListener.
     */
    boolean isPlaylist;
    LayoutInflater inflater;
    ProgressListener callback;
    /**
     * Set only when a row whose duration matches PlayerState's position is bound while the player
     * is inactive, so it can be null or belong to another row; that is why its start and stop
     * calls are wrapped in try blocks.
     */
    AnimationDrawable playingAnimation;
    /**
     * Nested adapter created by showAlbum or showArtist for the detail recycler; publishResults
     * forwards each filter key to it.
     */
    SongAdapter subAdapter;
    /**
     * Songs of the album or artist last opened; reopenCurrent treats an empty list as a sign the
     * view can't be rebuilt.
     */
    ArrayList<Song> albumSongs, artistSongs;

    /**
     * Each instance, including every subAdapter, makes its own PlayerDbHelper and SongUtils from
     * the given context.
     */
    public SongAdapter(Context ctx, ArrayList<Song> songs, PlaylistListener mainlistner, boolean playlist, ProgressListener callback)
    {
        this.context = ctx;
        this.songs = songs;
        this.allSongs = songs;
        this.isPlaylist = playlist;
        this.listener = mainlistner;
        this.callback = callback;
        inflater = LayoutInflater.from(ctx);

        playlistDao = new PlayerDbHelper(ctx);
        songHelper = new SongUtils(ctx);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongAdapter.SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.songs_adapter_helper, parent, false);
        SongViewHolder holder = new SongViewHolder(v);
        return holder;
    }

    /**
     * A row counts as the current song when its duration equals the position in PlayerState, which
     * the row tap stores; every row with that duration shows the playing child of the flipper.
     */
    @Override
    public void onBindViewHolder(final SongAdapter.SongViewHolder holder, final int position) {
        holder.titleText.setText(songs.get(position).getTitle());

        holder.albumText.setText(songs.get(position).getAlbum());

        holder.artistText.setText(songs.get(position).getArtist());

        // While the player is active every row shows cover art; the playing icon is only set up
        // when it is inactive.
        if(!PlayerState.getInstance().isActive()) {
            if(PlayerState.getInstance().getPosition() == songs.get(position).getDuration()) {
                holder.flipper.setDisplayedChild(1);
                holder.playIcon.setBackgroundResource(R.drawable.ic_play_bar);
                playingAnimation = (AnimationDrawable) holder.playIcon.getBackground();
            } else {
                Uri song_cover = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), songs.get(position).getAlbumId());
                com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(context).load(song_cover);
                request.apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher));
                request.into(holder.albumArt);

                request = Glide.with(context).load(song_cover);
                request.apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher));
                request.into(PlayerViews.logoImage);
            }

        } else {
            Uri song_cover = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), songs.get(position).getAlbumId());
            com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(context).load(song_cover);
            request.apply(new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher));
            request.into(holder.albumArt);

            request = Glide.with(context).load(song_cover);
            request.apply(new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher));
            request.into(PlayerViews.logoImage);
        }

        // A tap hands the whole displayed list and the row position to the listener, records the
        // song's duration as the playing marker, then rebinds all rows so the previous indicator
        // is cleared.
        holder.songRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSongsLoaded(songs, position);
                holder.flipper.setDisplayedChild(1);
                PlayerState.getInstance().setPosition(songs.get(position).getDuration());
                notifyDataSetChanged();
            }
        });

        // The animation is stopped while the mini play button is shown and started otherwise; any
        // exception, such as from a null animation, is caught and logged.
        if(PlayerViews.miniPlayButton.getVisibility() == View.VISIBLE) {
            try {
                playingAnimation.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                playingAnimation.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each bind creates a new menu listener that captures this row's position.
        holder.optionButton.setOnClickListener(new SongMenuListener(this, position));

        // Holders are never returned to the pool, so a flipper state set on one row is not carried
        // over to another.
        holder.setIsRecyclable(false);
    }

    public class SongViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView albumText;
        private TextView artistText;
        private ImageView albumArt;
        private LinearLayout songRow;
        private RelativeLayout optionButton;
        private ImageView playIcon;
        private ViewFlipper flipper;

        public SongViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView)itemView.findViewById(R.id.tv_song_name);
            albumText = (TextView)itemView.findViewById(R.id.tv_album_name);
            artistText = (TextView)itemView.findViewById(R.id.tv_artist_name);
            albumArt = (ImageView) itemView.findViewById(R.id.iv_song);
            songRow = (LinearLayout)itemView.findViewById(R.id.lv_songlist_adapter);
            optionButton = (RelativeLayout) itemView.findViewById(R.id.rl_option_pop_up);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play_column);
            flipper = (ViewFlipper) itemView.findViewById(R.id.view_fliper);
        }
    }

    /**
     * Filters allSongs and publishes the result into this adapter and the static fragment lists.
     */
    private class SongFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence key) {
            // A key that is blank after trimming returns allSongs itself; otherwise a song matches
            // when its upper-cased title, artist or album contains the upper-cased key, e.g. "
            // love " matches the title "Lovely".
            String filterString = ((String) key).trim();
            FilterResults results = new FilterResults();

            if (filterString == null || filterString.length() <= 0) {
                results.count = allSongs.size();
                results.values = allSongs;
            } else {

                ArrayList<Song> filterList = new ArrayList<Song>();
                for (int i = 0; i < allSongs.size(); i++) {

                    if (allSongs.get(i).getTitle().toUpperCase().contains(filterString.toUpperCase()) ||
                            allSongs.get(i).getArtist().toUpperCase().contains(filterString.toUpperCase()) ||
                            allSongs.get(i).getAlbum().toUpperCase().contains(filterString.toUpperCase())) {
                        filterList.add(allSongs.get(i));
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            }

            return results;
        }


        /**
         * An empty result is ignored, so a search with no match keeps showing the previous list;
         * otherwise the list replaces songs, is pushed to the artist, album and playlist
         * fragments, and the key is passed on to subAdapter.
         */
        @Override
        protected void publishResults(CharSequence key, FilterResults filterResults) {

            if (((ArrayList<Song>) filterResults.values).size() != 0) {
                SongAdapter.this.songs = (ArrayList<Song>) filterResults.values;

                ArtistFragment.artistSongs = songs;
                AlbumFragment.albumSongs = songs;
                PlaylistFragment.playlistSongs = songs;
                if (subAdapter != null)
                    subAdapter.getFilter().filter(key);

                notifyDataSetChanged();
            }
        }
    }
    /**
     * The filter is created once; allSongs is chosen at that first call, with artistSongs winning
     * over albumSongs when both are set, and later calls return the same filter even if those
     * lists change.
     */
    @Override
    public Filter getFilter() {
        if(songFilter == null) {
            if(albumSongs != null)
                allSongs = albumSongs;
            if(artistSongs != null)
                allSongs = artistSongs;
            songFilter = new SongFilter();
        }
        return songFilter;
    }

    /**
     * Offers three choices for the song at position: make it the default ringtone, open the
     * ringtone cutter, or cancel.
     */
    public void showRingtoneDialog(final ArrayList<Song> songList, final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_ringtone);
        CardView defaultRingtone = (CardView) dialog.findViewById(R.id.rd_cv_def_song),
                cutRingtone = (CardView) dialog.findViewById(R.id.rd_cv_cut_ring),
                cancel = (CardView) dialog.findViewById(R.id.rd_cv_cancel);

        defaultRingtone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String tempdAudiopath = songList.get(position).getPath();

                File songFile = new File(tempdAudiopath);

                // Builds a MediaStore row for the file flagged as ringtone, notification, alarm
                // and music, with its path, title, size and duration.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA,
                        songFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE,
                        songList.get(position).getTitle());
                values.put(MediaStore.MediaColumns.SIZE, songFile.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.DURATION,
                        songList.get(position).getDuration());
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                final Uri uri = MediaStore.Audio.Media.getContentUriForPath(songFile
                        .getAbsolutePath());
                // Any existing MediaStore row with the same file path is deleted first so the
                // insert does not add a second entry for the file.
                context.getContentResolver().delete(
                        uri,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{songFile.getAbsolutePath()});
                Uri newUri;
                // The inserted URI becomes the default ringtone; if the insert fails, the ringtone
                // is left as it was and the user is told so.
                newUri = context.getContentResolver().insert(uri, values);
                if (newUri == null) {
                    Toast.makeText(context, "Ringtone is not changed", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }

                // Setting the default ringtone needs the write-settings grant that
                // MenuItemListener checks before opening this dialog.
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE, newUri);

                // The file is scanned so the media store picks up its current details.
                String[] paths = {songFile.toString()};
                String[] mimeTypes = {"audio/*"};
                MediaScannerConnection.scanFile(context, paths,
                        mimeTypes, null);

                Toast.makeText(context, "Ringtone is changed successfully",
                        Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        cutRingtone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared songsList is reduced to this one song before the cutter activity
                // starts, and its path is passed as the "path" extra.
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


    /**
     * Opens the detail view for the album named tag, filling albumSongs and installing a new
     * subAdapter in the album recycler.
     */
    public void showAlbum(String tag) {
        ArrayList<Song> tempRow = new ArrayList<>();
        final ArrayList<ArrayList<Song>> songArray = new ArrayList<>();

        tempRow = songHelper.loadSongs(context, PlayerViews.albumsLabel);

        // Groups runs of consecutive songs with the same album; albums A, A, B, A give the groups
        // [A, A], [B], [A], and the final group is closed when i reaches the last index.
        if (tempRow.size() > 0) {
            ArrayList<Song> tempAlbum = new ArrayList<>();
            for (int i = 0; i < tempRow.size(); i++) {
                if(i != 0) {
                    if(!tempAlbum.get(0).getAlbum().equals(tempRow.get(i).getAlbum())) {
                        songArray.add(tempAlbum);
                        tempAlbum = new ArrayList<>();
                    }
                }

                tempAlbum.add(tempRow.get(i));

                if(i == tempRow.size()-1) {
                    songArray.add(tempAlbum);
                }
            }
        }

        PlayerViews.statusText.setText(tag);

        // Reset on every call, so it stays empty when no group matches tag, and the subAdapter
        // below then shows no songs.
        albumSongs = new ArrayList<>();

        // For a group whose album equals tag, the detail layout is shown, every song loaded in
        // nameLabel order with that album is added, and the group's first album id supplies the
        // header cover.
        for (int i = 0; i < songArray.size(); i++) {
            if (tag.equals(songArray.get(i).get(0).getAlbum())) {
                MainActivity.tabLayout.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.GONE);
                PlayerViews.pager.setVisibility(View.GONE);
                PlayerViews.scrollLayout.setVisibility(View.VISIBLE);
                ArrayList<Song> audios = songHelper.loadSongs(context, PlayerViews.nameLabel);

                for (int j = 0; j < audios.size(); j++) {

                    if (tag.equals(audios.get(j).getAlbum()))
                        albumSongs.add(audios.get(j));
                }
                Uri song_cover = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), songArray.get(i).get(0).getAlbumId());
                com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(context).load(song_cover);
                request.apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher));
                request.into(PlayerViews.logoImage);
            }
        }

        // A new subAdapter replaces the old one on every call, and a new scroll behavior for the
        // bottom panel is added each time.
        subAdapter = new SongAdapter(context, albumSongs, listener, false, callback);
        PlayerViews.albumRecycler.setAdapter(subAdapter);
        PlayerViews.scrollLayout.addBehavior(PlayerViews.bottomPanel, new jp.satorufujiwara.scrolling.ScrollBehavior());
    }

    /**
     * Same as showAlbum but grouped and matched by artist name, filling artistSongs; the header
     * cover comes from the album id of the first song in the matching group.
     */
    public void showArtist(String tag) {
        ArrayList<Song> tempRow = new ArrayList<>();
        final ArrayList<ArrayList<Song>> songArray = new ArrayList<>();

        tempRow = songHelper.loadSongs(context, PlayerViews.artistsLabel);

        if (tempRow.size() > 0) {
            ArrayList<Song> tempArtist = new ArrayList<>();

            for (int i = 0; i < tempRow.size(); i++) {
                if(i != 0) {
                    if(!tempArtist.get(0).getArtist().equals(tempRow.get(i).getArtist())) {
                        songArray.add(tempArtist);
                        tempArtist = new ArrayList<>();
                    }
                }
                tempArtist.add(tempRow.get(i));

                if(i == tempRow.size()-1) {
                    songArray.add(tempArtist);
                }
            }
        }

        PlayerViews.statusText.setText(tag);

        artistSongs = new ArrayList<>();

        for (int i = 0; i < songArray.size(); i++) {
            if (tag.equals(songArray.get(i).get(0).getArtist())) {
                MainActivity.tabLayout.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.GONE);
                PlayerViews.pager.setVisibility(View.GONE);
                PlayerViews.scrollLayout.setVisibility(View.VISIBLE);
                ArrayList<Song> audios = songHelper.loadSongs(context, PlayerViews.nameLabel);

                for (int j = 0; j < audios.size(); j++) {

                    if (tag.equals(audios.get(j).getArtist()))
                        artistSongs.add(audios.get(j));
                }

                Uri song_cover = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), songArray.get(i).get(0).getAlbumId());
                com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(context).load(song_cover);
                request.apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher));
                request.into(PlayerViews.logoImage);
            }
        }

        subAdapter = new SongAdapter(context, artistSongs, listener, false, callback);
        PlayerViews.albumRecycler.setAdapter(subAdapter);
        PlayerViews.scrollLayout.addBehavior(PlayerViews.bottomPanel, new jp.satorufujiwara.scrolling.ScrollBehavior());
    }

    /**
     * Rebuilds the album or artist view shown in the detail layout from PlayerState, using folder
     * for albums and path for artists as MenuItemListener stores them. If an empty name is stored
     * nothing happens; if the rebuild finds no songs, MainActivity is restarted in a fresh task
     * with its old task cleared.
     */
    public void reopenCurrent() {
        if(PlayerViews.scrollLayout.getVisibility() == View.VISIBLE) {
            Intent rIntent;
            if(PlayerState.getInstance().getCategory().equals(context.getResources().getString(R.string.album_name))) {
                if(PlayerState.getInstance().getFolder().equals(""))
                    return;

                showAlbum(PlayerState.getInstance().getFolder());

                if(albumSongs.size() > 0)
                    return;

                rIntent = new Intent(context, MainActivity.class);
                rIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(rIntent);
            } else if(PlayerState.getInstance().getCategory().equals(context.getResources().getString(R.string.artist_name))) {
                if(PlayerState.getInstance().getPath().equals(""))
                    return;

                showArtist(PlayerState.getInstance().getPath());

                if(artistSongs.size() > 0)
                    return;

                rIntent = new Intent(context, MainActivity.class);
                rIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(rIntent);
            }
        }
    }

    /**
     * Same rebuild as reopenCurrent but with no restart when the rebuilt list is empty.
     */
    public final void refreshCurrent() {
        if(PlayerViews.scrollLayout.getVisibility() == View.VISIBLE) {
            if(PlayerState.getInstance().getCategory().equals(context.getResources().getString(R.string.album_name))) {
                if(PlayerState.getInstance().getFolder().equals("")) return;
                showAlbum(PlayerState.getInstance().getFolder());
            } else if(PlayerState.getInstance().getCategory().equals(context.getResources().getString(R.string.artist_name))) {
                if(PlayerState.getInstance().getPath().equals("")) return;
                showArtist(PlayerState.getInstance().getPath());
            }
        }
    }
}
