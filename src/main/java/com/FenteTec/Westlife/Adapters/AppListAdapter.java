/*
 * Shows albums as numbered rows, each labelled with its title, formatted subtitle and artist-year,
 * and opens SongListActivity for a tapped album straight away. The rows match AlbumAdapter's, but
 * there is no filter and no ad step, so the list passed in is shown as it is.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FenteTec.Westlife.Activities.NavigationDrawerActivity;
import com.FenteTec.Westlife.Activities.SongListActivity;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.CustomClass.guide.TutorialOverlay;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;

import lyrics.app.data.model.Album;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    /**
     * The backing list as passed in; the adapter never replaces it, so changes the caller makes
     * show after notifyDataSetChanged.
     */
    private ArrayList<Album> albums;

    public Context context;

    private ConnectionHelper fileUtils;

    public AppListAdapter(ArrayList<Album> list, Activity context) {
        this.albums = list;
        this.context = context;
        fileUtils = new ConnectionHelper(context);

        TutorialOverlay.init(context);

        try {
            NavigationDrawerActivity navActivity = (NavigationDrawerActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getCount() {
        return albums.size();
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
        // Inflated fresh on every call, without reusing convertView.
        View row = LayoutInflater.from(context).inflate(R.layout.single_raw_list_cell, parent, false);
        LinearLayout layout = row.findViewById(R.id.ll_main_single_raw);
        TextView textView = row.findViewById(R.id.tv_single_raw);
        TextView tvYear = row.findViewById(R.id.tv_artist_year);
        TextView tvLine = row.findViewById(R.id.tv_line_number);

        try {
            romanizedName = fileUtils.formatSubtitle(albums.get(position).getSubtitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Numbering starts at one, so position 4 shows 5.
        lineNumber = String.valueOf(position + 1);
        tvLine.setText(lineNumber);

        textView.setText(albums.get(position).getTitle() + " (" + romanizedName + ")");
        tvYear.setText(albums.get(position).getArtistYear());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent carries the row index under "Position" and the album under
                // "AlbumList", the same keys AlbumAdapter uses, so SongListActivity receives the
                // same extras from either list.
                Intent intent = new Intent(context, SongListActivity.class);
                intent.putExtra("Position", position);
                Bundle b = new Bundle();
                b.putParcelable("AlbumList", albums.get(position));
                intent.putExtras(b);
                context.startActivity(intent);

            }
        });

        return row;
    }
}
