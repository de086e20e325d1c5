package com.FenteTec.Westlife.Fragments.Audio;

import app.callback.ListCallback;
import app.song.util.PlayerViews;

/**
 * A SongPagerAdapter page: the device's songs by SongUtils key PlayerViews.artistsLabel.
 */
public class SongArtistFragment extends SongPage {

    public static String title = PlayerViews.artistsLabel;

    public static SongArtistFragment newInstance(ListCallback library) {
        // Songs come ordered by PlayerViews.artistsLabel; a tapped song goes to library.
        return create(new SongArtistFragment(), library, PlayerViews.artistsLabel);
    }
}
