package com.FenteTec.Westlife.Fragments.Audio;

import app.callback.ListCallback;
import app.song.util.PlayerViews;

/**
 * A SongPagerAdapter page: the device's songs by SongUtils key PlayerViews.albumsLabel.
 */
public class SongAlbumFragment extends SongPage {

    public static String title = PlayerViews.albumsLabel;

    public static SongAlbumFragment newInstance(ListCallback library) {
        // Songs come ordered by PlayerViews.albumsLabel; a tapped song goes to library.
        return create(new SongAlbumFragment(), library, PlayerViews.albumsLabel);
    }
}
