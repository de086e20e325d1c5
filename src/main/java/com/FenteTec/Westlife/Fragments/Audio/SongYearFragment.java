package com.FenteTec.Westlife.Fragments.Audio;

import app.callback.ListCallback;
import app.song.util.PlayerViews;

/**
 * A SongPagerAdapter page: the device's songs by SongUtils key PlayerViews.nameLabel.
 */
public class SongYearFragment extends SongPage {

    public static String g = PlayerViews.yearLabel;

    public static SongYearFragment a(ListCallback library) {
        return create(new SongYearFragment(), library, PlayerViews.nameLabel);
    }
}
