/*
 * Supplies four pages in a fixed order (all songs, artist, album and year fragments), each titled
 * by its fragment's static title and built with the shared library callback.
 */
package com.FenteTec.Westlife.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.callback.ListCallback;

import com.FenteTec.Westlife.Fragments.Audio.SongAlbumFragment;
import com.FenteTec.Westlife.Fragments.Audio.SongAllFragment;
import com.FenteTec.Westlife.Fragments.Audio.SongArtistFragment;
import com.FenteTec.Westlife.Fragments.Audio.SongYearFragment;

public class SongPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must be set before the pager first asks for a page, because getItem passes its current value
     * into each fragment's newInstance.
     */
    public ListCallback library = null;
    /**
     * getCount returns this value, so it must match cases 0 to 3 in getPageTitle and getItem.
     */
    private static int pageCount = 4;

    public SongPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return SongAllFragment.title;
            case 1:
                return SongArtistFragment.title;
            case 2:
                return SongAlbumFragment.title;
            case 3:
                return SongYearFragment.title;
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return SongAllFragment.newInstance(library);
            case 1:
                return SongArtistFragment.newInstance(library);
            case 2:
                return SongAlbumFragment.newInstance(library);
            case 3:
                return SongYearFragment.newInstance(library);
            default:
                // An out-of-range position falls back to the all-songs page.
                return SongAllFragment.newInstance(library);
        }
    }
}
