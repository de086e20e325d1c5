/*
 * Lays out grid cells for groups of songs, each cell showing the first song's name or alternate
 * name at a fixed size. getItem returns the whole group for a position.
 */
package com.FenteTec.Westlife.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.FenteTec.Westlife.R;

import lyrics.app.data.model.ResponseListener;

import java.util.ArrayList;

public class SongGridAdapter extends BaseAdapter {

    ArrayList<ArrayList<ResponseListener>> groups;
    LayoutInflater inflater;

    int itemWidth;
    int itemHeight;
    /**
     * When true, every cell uses getAltName instead of getName.
     */
    boolean showAltName = false;

    public SongGridAdapter(Context context, ArrayList<ArrayList<ResponseListener>> arrayList, int width, int height, boolean showAltName) {
        this.groups = arrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.itemWidth = width;
        this.itemHeight = height;
        this.showAltName = showAltName;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(final int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // Inflating against parent without attaching gives the root view layout params, which the
        // sizing step below edits.
        View v = inflater.inflate(R.layout.single_raw_songs_grid, parent, false);

        // If the params are missing, the size change is skipped and the error printed, leaving the
        // layout's own size.
        try {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = this.itemWidth;
            params.height = this.itemHeight;

            v.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvAlbum = v.findViewById(R.id.tv_name);

        // Only the group's first entry labels the cell, so every group must hold at least one song
        // or get(0) throws.
        String name = showAltName ? groups.get(position).get(0).getAltName() : groups.get(position).get(0).getName();

        tvAlbum.setText(name);

        return v;
    }
}
