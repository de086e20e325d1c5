package com.FenteTec.Westlife.Activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import app.db.AppDataProvider;

import com.FenteTec.Westlife.Adapters.MoreAppRvAdapter;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.R;

/**
 * The promoted apps stored from the server (VersionCheckTask), as a grid of cards; a card opens
 * the app's store page.
 */
public class MoreAppActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv_more_app = findViewById(R.id.rv_more_app);
        rv_more_app.setLayoutManager(new GridLayoutManager(this, 3));
        // Cards are sized as in the exit dialog: a 3.8th of the screen width, 1.5 times as high.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = (int) (dm.widthPixels / 3.8);
        int h = w + (w / 2);
        rv_more_app.setAdapter(new MoreAppRvAdapter(this, new AppDataProvider(this).getAssignedApps(), true, w, h));
    }
}
