package com.FenteTec.Westlife.CustomClass.PinnedHeader;

/**
 * Told on every scroll of a sectioned list, so the screen can load the next page at its end.
 */
public interface PinnedHeaderCallback {
    public void onScrollLoadCheck(int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
