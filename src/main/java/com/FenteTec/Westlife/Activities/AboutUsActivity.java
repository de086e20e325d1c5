/*
 * Shows the app name, the installed version name read from the package manager and a description,
 * with a back button that closes the screen.
 */
package com.FenteTec.Westlife.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.R;

/**
 * The app's name, installed version and description.
 */
public class AboutUsActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_app_name = findViewById(R.id.tv_app_name);
        TextView tv_version = findViewById(R.id.tv_version);
        TextView tv_description = findViewById(R.id.tv_description);
        tv_app_name.setText(getString(R.string.app_name));
        // Looks up this app's own package. If the lookup fails, the trace is printed and the
        // version view keeps whatever text the layout gave it.
        try {
            tv_version.setText(getString(R.string.about_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_description.setText(getString(R.string.about_description));
    }
}
