/*
 * Feeds a dialog's list with one text row per ResponseListener, showing its title in the
 * single_raw_dialog layout.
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

public class DialogAdapter extends BaseAdapter {
    public Context context;

    /**
     * Public so callers can swap the list. getCount and getView both read this field directly, so
     * a replaced list shows on the next refresh.
     */
    public ArrayList<ResponseListener> items;

    public DialogAdapter(Context context, ArrayList<ResponseListener> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row; convertView is ignored.
        View row = LayoutInflater.from(context).inflate(R.layout.single_raw_dialog, parent, false);
        TextView textView = row.findViewById(R.id.tv_single_raw);

        textView.setText(items.get(position).getTitle());

        return row;
    }
}
