/*
 * Fills the text views from the Song passed in the intent and keeps a favourite checkbox in step
 * with AppDataProvider: checking adds the song, and unchecking removes it by id.
 */
package com.FenteTec.Westlife.Activities;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.db.AppDataProvider;
import app.model.Song;

import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.R;

/**
 * One song's name, album, artist, music and lyrics in a scrolling view, with a favourite toggle.
 * The song comes as the Parcelable extra "SongList".
 */
public class LyricsScrollingActivity extends BaseThemedActivity {

    Song song;
    AppDataProvider dataProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_scrolling);
        // The extra must be present. Without "SongList", song is null and the first getter call
        // below throws.
        song = getIntent().getParcelableExtra("SongList");
        dataProvider = new AppDataProvider(this);
        ((TextView) findViewById(R.id.tv_song_name)).setText(song.getSongName());
        ((TextView) findViewById(R.id.tv_album_name)).setText(getString(R.string.lyrics_album, song.getAlbumName()));
        ((TextView) findViewById(R.id.tv_artist)).setText(getString(R.string.lyrics_artist, song.getArtist()));
        ((TextView) findViewById(R.id.tv_music)).setText(getString(R.string.lyrics_music, song.getMusic()));
        ((TextView) findViewById(R.id.tv_lyrics)).setText(song.getLyrics());
        CheckBox favourite = findViewById(R.id.cb_favourite);
        // The stored state is shown before the listener is attached, so this setChecked writes
        // nothing.
        favourite.setChecked(dataProvider.isFavourite(song.getSongId()));
        favourite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Adding stores the whole song, while removal needs only its id.
                    dataProvider.addFavourite(song);
                } else {
                    dataProvider.removeFavourite(song.getSongId());
                }
            }
        });
    }
}
