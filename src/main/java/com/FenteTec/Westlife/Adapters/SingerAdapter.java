/*
 * Lists singers by name with section headers and a name filter, building on SectionedAdapter.
 * setItems keeps the list and rebuilds the SectionIndex from the names in list order, so every
 * list change must go through it to keep sections and rows aligned. getView binds a name and hands
 * the header view to bindSectionHeader, while matchesFilter decides which singers pass a search.
 */
package com.FenteTec.Westlife.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.CustomClass.PinnedHeader.SectionIndex;
import com.FenteTec.Westlife.CustomClass.PinnedHeader.SectionedAdapter;

import lyrics.app.data.model.SingerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SingerAdapter extends SectionedAdapter<SingerItem> {

    public ArrayList<SingerItem> items;
    private LayoutInflater inflater;

    public SingerAdapter(Context mContext, ArrayList<SingerItem> items, LayoutInflater inflator, boolean showOnImageIcon) {
        this.inflater = inflator;

        // Goes through setItems so the section index is built from the first list.
        setItems(items);
    }

    private String[] toNameArray(ArrayList<SingerItem> items) {
        List<String> artistNames = new ArrayList<String>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                artistNames.add(items.get(i).getName());
            }
        }
        // A null list gives an empty array, so the section index is built over no names instead of
        // failing.
        return artistNames.toArray(new String[artistNames.size()]);
    }

    @Override
    public ArrayList<SingerItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<SingerItem> items) {
        this.items = items;

        String[] titles = toNameArray(items);

        setSectionIndex(new SectionIndex(titles, true));
    }

    @Override
    public boolean matchesFilter(SingerItem item, CharSequence constraint) {
        // An empty or null constraint lets every singer through, while a singer with a blank name
        // never matches a non-empty constraint.
        if (TextUtils.isEmpty(constraint)) {
            return true;
        }

        String text = item.getName();

        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // Both sides are lowercased with the default locale, so "WEST" matches "Westlife".
        if (text.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    @Override
    public CharSequence getSectionTitle(int sectionIndex) {
        // getSections returns plain objects, so each entry is cast to SectionIndex.Section to read
        // its title.
        SectionIndex.Section section = (SectionIndex.Section) getSections()[sectionIndex];
        return section.getTitle();
    }

    public SingerItem getSingerAt(int itemIndex) {
        return getItem(itemIndex);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ArtistHeaderViewHolder holder;

        // A recycled view carries its holder in its tag, so the view lookups only happen when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ArtistHeaderViewHolder();
            view = inflater.inflate(R.layout.single_raw_hint, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.tv_single_raw);

            TextView tvAlbum = view.findViewById(R.id.tv_count);
            holder.headerText = (TextView) view.findViewById(R.id.header_text);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ArtistHeaderViewHolder) view.getTag();
        }

        SingerItem item = getItem(position);
        holder.nameText.setText(item.getName());

        bindSectionHeader(holder.headerText, null, position);

        return view;
    }

    private static class ArtistHeaderViewHolder {
        TextView nameText;
        TextView headerText;
    }

}
