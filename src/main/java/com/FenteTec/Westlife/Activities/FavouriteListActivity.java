package com.FenteTec.Westlife.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.db.AppDataProvider;
import app.model.Song;

import com.FenteTec.Westlife.Adapters.SongListAdapter;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.R;

import java.util.ArrayList;

/**
 * The songs marked as favourite on the lyrics screen; a tap opens their lyrics. The list is read
 * again on every resume, so a song unmarked there is gone on return.
 */
public class FavouriteListActivity extends BaseThemedActivity {

    ListView lv_main;
    LinearLayout ll_no_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list);
        lv_main = findViewById(R.id.lv_main);
        ll_no_record = findViewById(R.id.ll_no_record);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<Song> favourites = new AppDataProvider(this).getFavourites();
        lv_main.setAdapter(new SongListAdapter(favourites, this));
        ll_no_record.setVisibility(favourites.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
