/*
 * Lists the how-to-use string array from resources through HowToUseAdapter; the back button closes
 * the screen.
 */
package com.FenteTec.Westlife.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.FenteTec.Westlife.Adapters.HowToUseAdapter;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * How-to-use steps, one row each.
 */
public class HelpActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The resource array is copied into an ArrayList for the adapter. Rows follow the array
        // order, and an empty array gives an empty list.
        ArrayList<String> steps = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.how_to_use_steps)));
        ListView lv_how_to_use = findViewById(R.id.lv_how_to_use);
        lv_how_to_use.setAdapter(new HowToUseAdapter(this, steps));
    }
}
