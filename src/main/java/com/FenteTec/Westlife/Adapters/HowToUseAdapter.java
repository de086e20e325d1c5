/*
 * Shows help steps, one string per row, in the list_item_how_to_use layout.
 */
package com.FenteTec.Westlife.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.FenteTec.Westlife.R;

import java.util.ArrayList;

public class HowToUseAdapter extends BaseAdapter {
    Context context;

    ArrayList<String> steps;

    public HowToUseAdapter(Context context, ArrayList<String> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        return steps.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // context must be an Activity: this cast sits outside the try, so any other Context makes
        // getView throw.
        View vi = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_how_to_use, parent, false);
        // A failure in the lookup or in setting the text is printed and the row is still returned,
        // with its text left unset.
        try {
            TextViewHolder holder = new TextViewHolder();
            holder.textView = vi.findViewById(R.id.tv_help_text);
            holder.textView.setText(steps.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    public static class TextViewHolder {
        public TextView textView;
    }
}
