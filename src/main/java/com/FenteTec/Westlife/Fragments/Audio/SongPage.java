/*
 * create stores the ListCallback and the sort key on a new page. onCreateView then loads the songs
 * through SongUtils, lists their titles in a plain ListView and keeps the Song list, so a tapped
 * row can be mapped back to its song.
 */
package com.FenteTec.Westlife.Fragments.Audio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.callback.ListCallback;
import app.song.util.SongUtils;

import lyrics.app.data.model.ResponseListener;

import player.model.Song;

import java.util.ArrayList;

/**
 * A page of SongPagerAdapter: the device's songs in the order of sortKey (a SongUtils key), one
 * title a row; a tapped song goes to library as a ResponseListener.
 */
class SongPage extends Fragment {

    ListCallback library;
    String sortKey;
    ArrayList<Song> songs;

    static <T extends SongPage> T create(T page, ListCallback library, String sortKey) {
        page.library = library;
        page.sortKey = sortKey;
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // The songs are reloaded each time the view is created, on the main thread, and they
        // replace the list that the click handler reads.
        songs = new SongUtils(getActivity()).loadSongs(getActivity(), sortKey);
        ArrayList<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        // Titles are added in the songs' order, so a row's position is also its index in songs.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ResponseListener carries the title, the artist as name and the album as
                // altName; with no library set, the tap does nothing.
                ResponseListener item = new ResponseListener();
                item.title = songs.get(position).getTitle();
                item.name = songs.get(position).getArtist();
                item.altName = songs.get(position).getAlbum();
                if (library != null) {
                    library.onResult(item);
                }
            }
        });
        return listView;
    }
}
