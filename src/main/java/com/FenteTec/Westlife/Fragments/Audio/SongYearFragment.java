package com.FenteTec.Westlife.Fragments.Audio;

import app.callback.ListCallback;
import app.song.util.PlayerViews;

/**
 * A SongPagerAdapter page: the device's songs by SongUtils key PlayerViews.nameLabel.
 */
public class SongYearFragment extends SongPage {

    public static String title = PlayerViews.yearLabel;

    public static SongYearFragment newInstance(ListCallback library) {
        // The page title is yearLabel, while the order comes from key nameLabel.
        return create(new SongYearFragment(), library, PlayerViews.nameLabel);
    }
}
