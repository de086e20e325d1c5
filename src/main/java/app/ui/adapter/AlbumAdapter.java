/*
 * Shows album groups as RecyclerView rows with Glide-loaded cover art, where each group is an
 * ArrayList of Song and its first song supplies the album name, album id and title. The list given
 * to the constructor stays in allAlbums, and albums holds what is shown. AlbumFilter matches the
 * query against allAlbums; when anything matches, it points albums and AlbumFragment.albumGroups
 * at the result and refreshes. Tapping a row reports the group's first song and its position to
 * the SongSelectListener.
 */
package app.ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.ui.fragment.AlbumFragment;
import player.listener.SongSelectListener;
import player.model.Song;

import com.FenteTec.Westlife.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> implements Filterable {

    Context context;
    SongSelectListener listener;
    /**
     * Groups currently shown, replaced by a filter result; every group must hold at least one
     * song, since binding and filtering read element 0.
     */
    ArrayList<ArrayList<Song>> albums;
    /**
     * Unfiltered groups; performFiltering always searches this list, so narrowing a query after an
     * earlier one still sees every album.
     */
    ArrayList<ArrayList<Song>> allAlbums;
    LayoutInflater inflater;
    private AlbumFilter filter;


    /**
     * Looks up the title and cover views once, when the row is inflated, and rebinds them for each
     * position.
     */
    public class AlbumHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView coverView;

        public AlbumHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.tv_album_name_);
            LinearLayout background_layout = (LinearLayout) v.findViewById(R.id.ln_rv_list);

            coverView = (ImageView) v.findViewById(R.id.iv_album);


        }

        /**
         * Sets the album name from song, loads the cover for the group at pos and installs a click
         * listener passing song and pos on; pos indexes the list shown at bind time, so after
         * filtering it refers to the filtered list.
         */
        public void bind(final Song song, final int pos, final SongSelectListener listener) {

            titleView.setText(song.getAlbum());

            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albums.get(pos).get(0).getAlbumId());

            RequestBuilder<Drawable> request = Glide.with(context)
                    .load(albumArtUri);
            // Launcher icon as placeholder while the album art loads
            request.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
            request.into(coverView);

            // The listener is set on every bind because a recycled row view may still hold another
            // album's song and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSongSelected(song, pos);
                }
            });

        }


    }


    public AlbumAdapter(Context context, ArrayList<ArrayList<Song>> albums, SongSelectListener listener) {
        this.context = context;
        this.albums = albums;
        // Both fields start as the same list; filtering later points albums at a new list while
        // allAlbums keeps the full one.
        allAlbums = albums;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return albums.size();
    }


    @Override
    public void onBindViewHolder(AlbumAdapter.AlbumHolder holder, int pos) {
        // The group's first song stands for the whole album row.
        holder.bind(albums.get(pos).get(0), pos, listener);

    }


    @Override
    public AlbumAdapter.AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.album_adpter_helper, parent, false);
        AlbumHolder holder = new AlbumHolder(v);
        return holder;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused, so every call returns the same filter instance.
        if (filter == null) {
            filter = new AlbumFilter();
        }
        return filter;
    }

    private class AlbumFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // After trimming, a blank query yields allAlbums; otherwise it yields a new list of
            // groups whose first song's album or title contains the query ignoring case, e.g.
            // "live" matches an album named "Greatest Live".
            String filterString = ((String) charSequence).trim();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<ArrayList<Song>> filterList = new ArrayList<ArrayList<Song>>();
                for (int i = 0; i < allAlbums.size(); i++) {
                    if (allAlbums.get(i).get(0).getAlbum().toUpperCase().contains(filterString.toUpperCase()) ||
                            allAlbums.get(i).get(0).getTitle().toUpperCase().contains(filterString.toUpperCase())) {
                        filterList.add(allAlbums.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allAlbums.size();
                results.values = allAlbums;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // An empty result keeps the current list
            if (((ArrayList<ArrayList<Song>>) filterResults.values).size() > 0) {
                // Assigns the same result to both the adapter and AlbumFragment.albumGroups, so
                // the fragment reads the list the rows were bound from.
                AlbumFragment.albumGroups = albums = (ArrayList<ArrayList<Song>>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }


}
