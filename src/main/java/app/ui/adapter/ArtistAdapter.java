/*
 * Lists artist groups in a BaseAdapter, each group an ArrayList of Song whose first element gives
 * the artist name and album id, with a song count and album art per row. The constructor list is
 * kept in allArtists, while artists holds what is shown. ArtistFilter matches artist names in
 * allArtists and, on a non-empty result, points artists and ArtistFragment.artistGroups at it and
 * calls notifyDataSetChanged. Counts, items and ids all index the current artists list.
 */
package app.ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.ui.fragment.ArtistFragment;
import player.model.Song;

import com.FenteTec.Westlife.R;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter implements Filterable {

    Context context;
    TextView songCountView;
    TextView artistNameView;
    ImageView artistImageView;
    ArrayList<ArrayList<Song>> artists;
    /**
     * Full set searched by the filter; it shares its reference with artists until a filter result
     * replaces artists.
     */
    ArrayList<ArrayList<Song>> allArtists;
    LayoutInflater inflater;
    private ArtistFilter filter;


    public ArtistAdapter(Context context, ArrayList<ArrayList<Song>> artists) {
        this.context = context;
        this.artists = artists;
        allArtists = artists;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ArtistFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int pos) {
        return artists.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position in the current list, so it changes when the filter changes that
        // list.
        return pos;
    }


    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        // Inflates a fresh row on each call and fills it from the group at pos.
        view = inflater.inflate(R.layout.artists_adapter_hepler, null);

        songCountView = (TextView) view.findViewById(R.id.tv_no_song);
        TextView albumCountView = (TextView) view.findViewById(R.id.tv_no_album);
        artistNameView = (TextView) view.findViewById(R.id.tv_artist_name_);
        artistImageView = (ImageView) view.findViewById(R.id.iv_artist);
        // An artist name that is empty, one space or two spaces is shown as Unknown; any other
        // name, including three spaces, is shown as stored.
        if (artists.get(pos).get(0).getArtist().equalsIgnoreCase("")
                || artists.get(pos).get(0).getArtist().equalsIgnoreCase(" ")
                || artists.get(pos).get(0).getArtist().equalsIgnoreCase("  ")) {
            artistNameView.setText("Unknown");
        } else artistNameView.setText(artists.get(pos).get(0).getArtist());


        // Pluralises by group size: one song gives "1 song", three give "3 songs".
        String song = " song";
        if (artists.get(pos).size() > 1) {
            song = " songs";
        }
        songCountView.setText(artists.get(pos).size() + song);

        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        // Art comes from the first song's album, so an artist with several albums shows only that
        // one cover.
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, artists.get(pos).get(0).getAlbumId());

        RequestBuilder<Drawable> request = Glide.with(context)
                .load(albumArtUri);
        // Launcher icon as placeholder while the album art loads
        request.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher));
        request.into(artistImageView);


        return view;


    }

    private class ArtistFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // After trimming, a blank query returns allArtists; otherwise it returns a new list of
            // groups whose first song's artist contains the query, with both sides upper-cased.
            String filterString = ((String) charSequence).trim();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<ArrayList<Song>> filterList = new ArrayList<ArrayList<Song>>();
                for (int i = 0; i < allArtists.size(); i++) {
                    if (allArtists.get(i).get(0).getArtist().toUpperCase().contains(filterString.toUpperCase())) {
                        filterList.add(allArtists.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allArtists.size();
                results.values = allArtists;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // An empty result keeps the current list
            if (((ArrayList<ArrayList<Song>>) filterResults.values).size() > 0) {
                // The fragment's static artistGroups gets the same list, so it stays aligned with
                // the positions shown.
                ArtistFragment.artistGroups = artists = (ArrayList<ArrayList<Song>>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
