/*
 * Lists albums as numbered rows with a live text filter, and opens an album's song list after an
 * interstitial ad. getView builds each row from items; a tap loads a fresh interstitial and, once
 * it is dismissed or fails, starts SongListActivity with the row index and the album. The filter
 * searches the first list the adapter was given. Through the hosting NavigationDrawerActivity it
 * either swaps the matches into items and has the activity reset its list, or has it schedule a
 * search. When the host is not that activity, filter results are dropped.
 */
package com.FenteTec.Westlife.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FenteTec.Westlife.Activities.NavigationDrawerActivity;
import com.FenteTec.Westlife.Activities.SongListActivity;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.CustomClass.guide.TutorialOverlay;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import lyrics.app.data.model.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private ArrayList<Album> items;
    /**
     * Holds the unfiltered list once the first filter run has captured it; it stays null until
     * then.
     */
    private ArrayList<Album> filteredItems;

    public Context context;

    private ConnectionHelper fileUtils;

    /**
     * Null when the constructing activity is not a NavigationDrawerActivity; in that case
     * publishResults does nothing.
     */
    NavigationDrawerActivity navActivity;

    public AlbumAdapter(ArrayList<Album> list, Activity context) {
        this.items = list;
        this.context = context;
        fileUtils = new ConnectionHelper(context);

        TutorialOverlay.init(context);

        // A failed cast throws ClassCastException, which is caught and printed so the adapter
        // still works as a plain list.
        try {
            navActivity = (NavigationDrawerActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<Album> filteredList = new ArrayList<>();
                // The first run captures the original list, so later runs search all albums even
                // after items has been narrowed. With ten albums, a query matching two leaves
                // items at two, and the next query again scans all ten.
                if (filteredItems == null) {
                    filteredItems = items;
                }
                if (charSequence != null) {

                    if (filteredItems != null && filteredItems.size() > 0) {
                        // An album matches when its lowercased title, subtitle or artist-year
                        // contains the query text.
                        for (Album item : filteredItems)
                            if (item.getTitle().toLowerCase().contains(charSequence.toString()) || item.getSubtitle().toLowerCase().contains(charSequence.toString()) || item.getArtistYear().toLowerCase().contains(charSequence.toString())) {
                                filteredList.add(item);
                            }
                    }
                    // An empty match list is still published, which publishResults turns into a
                    // scheduled search.
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (navActivity != null) {
                    // Matches become the adapter's rows and the activity resets its list view to
                    // them; no match makes it schedule a search.
                    if (((List) results.values).size() > 0) {
                        items = (ArrayList<Album>) results.values;
                        navActivity.resetListView();
                    } else {
                        navActivity.scheduleSearch();
                    }
                }
            }
        };
    }


    /**
     * The count follows items, which a filter with matches replaces.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    String romanizedName;
    String lineNumber;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each row gets
        // fresh views and a fresh click listener.
        View row = LayoutInflater.from(context).inflate(R.layout.single_raw_list_cell, parent, false);
        LinearLayout layout = row.findViewById(R.id.ll_main_single_raw);
        TextView textView = row.findViewById(R.id.tv_single_raw);
        TextView tvYear = row.findViewById(R.id.tv_artist_year);
        TextView tvLine = row.findViewById(R.id.tv_line_number);

        try {
            romanizedName = fileUtils.formatSubtitle(items.get(position).getSubtitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rows are numbered from one: position 0 shows 1.
        lineNumber = String.valueOf(position + 1);

        tvLine.setText(lineNumber);

        // The label is the title followed by the formatted subtitle in parentheses.
        textView.setText(items.get(position).getTitle() + " (" + romanizedName + ")");
        tvYear.setText(items.get(position).getArtistYear());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each tap creates and loads its own interstitial. The album opens only from the
                // dismiss or error callback, so nothing opens while the ad is still loading.
                interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_intrestitial));
                interstitialAd.loadAd();

                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Intent intent = new Intent(context, SongListActivity.class);
                        intent.putExtra("Position", position);
                        Bundle b = new Bundle();
                        // The album goes under "AlbumList" next to the row index under "Position".
                        b.putParcelable("AlbumList", items.get(position));
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Open the album even when the ad could not be loaded
                        Intent intent = new Intent(context, SongListActivity.class);
                        intent.putExtra("Position", position);
                        Bundle b = new Bundle();
                        b.putParcelable("AlbumList", items.get(position));
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Show the ad that loaded, not a later tap's ad held in the field
                        ((InterstitialAd) ad).show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            }
        });

        return row;
    }

    /**
     * The interstitial from the most recent tap on any row; each tap overwrites it.
     */
    InterstitialAd interstitialAd;
}
