package com.FenteTec.Westlife.Fragments.Audio;

import app.callback.ListCallback;
import app.song.util.PlayerViews;

/**
 * A SongPagerAdapter page: the device's songs by SongUtils key PlayerViews.nameLabel.
 */
public class SongAllFragment extends SongPage {

    public static String title = PlayerViews.songsLabel;

    public static SongAllFragment newInstance(ListCallback library) {
        // The page title is songsLabel, while the order comes from key nameLabel.
        return create(new SongAllFragment(), library, PlayerViews.nameLabel);
    }
}
