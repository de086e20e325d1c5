/*
 * Asks the server, through TodayReleaseTask, for albums whose release day and month match today's
 * date, and lists the answer with AlbumAdapter. The activity is the task's callback. A "no record
 * found" answer shows the no-record view, and a failure or an answer that does not parse shows the
 * no-data view. A JSON array is turned into albums.
 */
package com.FenteTec.Westlife.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.http.task.TodayReleaseTask;
import app.media.core.net.NetLogger;

import com.FenteTec.Westlife.Adapters.AlbumAdapter;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.Application.MyApplication;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.UtilityClass.AppConstants;

import org.json.JSONArray;

import lyrics.app.data.model.Album;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The server's albums released on today's day and month (any year); an album opens its songs.
 */
public class TodayReleaseActivity extends BaseThemedActivity implements TodayReleaseTask.RequestCallback {

    ListView lv_main;
    LinearLayout ll_no_record;
    LinearLayout ll_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_release);
        lv_main = findViewById(R.id.lv_main);
        ll_no_record = findViewById(R.id.ll_no_record);
        ll_no_data = findViewById(R.id.ll_no_data);
        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, hence the + 1: on 5 March the day sent is "5" and the month
        // "3". Only one request is made, with AppConstants.pageSize and "0" as its last two
        // arguments.
        TodayReleaseTask task = new TodayReleaseTask(((MyApplication) getApplication()).getIpAddress(), AppConstants.GetAppPackage(this),
                String.valueOf(today.get(Calendar.DAY_OF_MONTH)), String.valueOf(today.get(Calendar.MONTH) + 1),
                String.valueOf(AppConstants.pageSize), "0");
        // The callback is set before execute so the result reaches this activity.
        task.callback = this;
        task.execute();
    }

    @Override
    public void onSuccess(String result, NetLogger logger) {
        // The no-record answer arrives as a quoted JSON string, so the quotes are part of the
        // match; case is ignored.
        if (result.equalsIgnoreCase("\"no record found\"")) {
            ll_no_record.setVisibility(View.VISIBLE);
            return;
        }
        try {
            ArrayList<Album> albums = new ArrayList<>();
            // If any element fails to parse or convert, the whole list is dropped, no adapter is
            // set and the no-data view shows.
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                albums.add(AlbumBySingerTwoActivity.toAlbumItem(jsonArray.getJSONObject(i)));
            }
            lv_main.setAdapter(new AlbumAdapter(albums, this));
        } catch (Exception e) {
            e.printStackTrace();
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String result, NetLogger logger) {
        // A failed request shows the same no-data view as an answer that cannot be read.
        ll_no_data.setVisibility(View.VISIBLE);
    }
}
