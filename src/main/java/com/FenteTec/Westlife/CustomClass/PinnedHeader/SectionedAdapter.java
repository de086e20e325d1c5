package com.FenteTec.Westlife.CustomClass.PinnedHeader;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with section headers (from a SectionIndex over getItems()), a filter, and the
 * pinned header of a PinnedHeaderListView. Set as the list's scroll listener, it keeps the pinned
 * header current and tells loadMoreCallback of every scroll.
 */
public abstract class SectionedAdapter<T> extends BaseAdapter implements Filterable, SectionIndexer, AbsListView.OnScrollListener {

    /**
     * Values returned by getPinnedHeaderState: no header, a header fixed at the top, or a header
     * being pushed up by the next section.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * Told of every scroll, with the first visible row, the visible count and the total count as
     * onScroll gets them.
     */
    public PinnedHeaderCallback loadMoreCallback;

    private SectionIndex sectionIndex;
    // The rows the filter let through; null shows every item.
    private List<T> shownItems;
    /**
     * Even when on, sections show only while no filter is active; see showsSections.
     */
    private boolean sectionsEnabled = true;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public abstract ArrayList<T> getItems();

    public abstract boolean matchesFilter(T item, CharSequence constraint);

    public abstract CharSequence getSectionTitle(int sectionIndex);

    public void setSectionIndex(SectionIndex sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void setSectionsEnabled(boolean enabled) {
        sectionsEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Takes effect when the next row or the pinned header is bound; nothing is redrawn here.
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * The filtered rows while a filter is active, else the full list.
     */
    private List<T> shown() {
        return shownItems != null ? shownItems : getItems();
    }

    @Override
    public int getCount() {
        // getItems() may return null; that counts as an empty list.
        return shown() == null ? 0 : shown().size();
    }

    @Override
    public T getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is its id, so ids shift when a filter changes the rows.
        return position;
    }

    @Override
    public Object[] getSections() {
        return sectionIndex.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionIndex.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndex.getSectionForPosition(position);
    }

    /**
     * The section index is built over getItems(), so its positions do not fit a filtered list;
     * headers are hidden while one is active.
     */
    private boolean showsSections() {
        return sectionsEnabled && shownItems == null;
    }

    /**
     * Shows header with the section title on the first row of a section, and hides it on the
     * others; divider, if given, shows where the header does not.
     */
    public void bindSectionHeader(TextView header, View divider, int position) {
        // A row starts its section when that section's first position is this row.
        boolean first = showsSections() && getPositionForSection(getSectionForPosition(position)) == position;
        header.setVisibility(first ? View.VISIBLE : View.GONE);
        if (first) {
            header.setText(getSectionTitle(getSectionForPosition(position)));
            header.setTextColor(textColor);
            header.setBackgroundColor(backgroundColor);
        }
        if (divider != null) {
            divider.setVisibility(first ? View.GONE : View.VISIBLE);
        }
    }

    /** How the pinned header shows while position is the first visible row. */
    public int getPinnedHeaderState(int position) {
        // Off-range positions, such as an empty list, show no pinned header.
        if (!showsSections() || position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        // If the next section starts on the following row, this section's header is about to be
        // pushed off by the next one.
        int next = getPositionForSection(getSectionForPosition(position) + 1);
        return next == position + 1 ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
    }

    /** Fills the pinned header (a TextView) for the section of position. */
    public void configurePinnedHeader(View header, int position) {
        TextView title = (TextView) header;
        title.setText(getSectionTitle(getSectionForPosition(position)));
        title.setTextColor(textColor);
        title.setBackgroundColor(backgroundColor);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread; publishResults runs on the UI thread.
                FilterResults results = new FilterResults();
                // An empty query leaves values null: every item shows again.
                if (TextUtils.isEmpty(constraint)) {
                    return results;
                }
                ArrayList<T> matches = new ArrayList<>();
                for (T item : getItems()) {
                    if (matchesFilter(item, constraint)) {
                        matches.add(item);
                    }
                }
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null value from an empty query clears the filter and brings back the sections.
                shownItems = (List<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a pinned header to update.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
        if (loadMoreCallback != null) {
            loadMoreCallback.onScrollLoadCheck(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
