/*
 * Shows the saved theme number, dark mode flag and daily notification flag, then listens for
 * changes and writes each one back through AppPreferences. Theme and dark mode changes call
 * refreshTheme after saving. Turning the daily notification off also cancels any daily alarm
 * already set for DailyAlarmReceiver.
 */
package com.FenteTec.Westlife.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.Service.DailyAlarmReceiver;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;

/**
 * Theme 1 to 5, dark mode and the daily notification. Each change is saved at once; theme and
 * dark mode are applied through refreshTheme().
 */
public class SettingActivity extends BaseThemedActivity {
    /**
     * Button order gives the theme number: index i is theme i + 1, so theme 3 maps to
     * rb_theme_three.
     */
    private static final int[] THEME_BUTTONS = {R.id.rb_theme_one, R.id.rb_theme_two,
            R.id.rb_theme_three, R.id.rb_theme_four, R.id.rb_theme_five};

    RadioGroup rg_theme;
    Switch sw_dark_mode;
    Switch sw_daily_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        rg_theme = findViewById(R.id.rg_theme);
        sw_dark_mode = findViewById(R.id.sw_dark_mode);
        sw_daily_notification = findViewById(R.id.sw_daily_notification);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The saved values are shown before the listeners are set, so showing them saves nothing.
        int theme = AppPreferences.getThemeNumber(this);
        // A saved theme outside 1 to 5 leaves no button checked, without indexing into the array.
        if (theme >= 1 && theme <= 5) {
            rg_theme.check(THEME_BUTTONS[theme - 1]);
        }
        // Dark mode is stored as an int. Only 1 counts as on, and the switch writes 1 or 0.
        sw_dark_mode.setChecked(AppPreferences.getThemeMode(this) == 1);
        sw_daily_notification.setChecked(AppPreferences.isDailyNotificationEnabled(this));

        rg_theme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the index of the checked id. For example, rb_theme_four is index 3 and is
                // saved as theme 4. An id not in the array saves nothing.
                for (int i = 0; i < THEME_BUTTONS.length; i++) {
                    if (THEME_BUTTONS[i] == checkedId) {
                        AppPreferences.setThemeNumber(SettingActivity.this, i + 1);
                        refreshTheme();
                    }
                }
            }
        });
        sw_dark_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setThemeMode(SettingActivity.this, isChecked ? 1 : 0);
                refreshTheme();
            }
        });
        sw_daily_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setDailyNotificationEnabled(SettingActivity.this, isChecked);
                // Turning it off also stops the daily alarm that the splash screen set; turning it
                // on leaves the alarm to the next start, which sets it again.
                if (!isChecked) {
                    Intent intent = new Intent(SettingActivity.this, DailyAlarmReceiver.class);
                    // FLAG_NO_CREATE only looks up a PendingIntent matching this receiver intent
                    // and request code 123, returning null when none exists. Turning the switch
                    // off therefore never creates one.
                    PendingIntent sender = PendingIntent.getBroadcast(SettingActivity.this, 123, intent,
                            PendingIntent.FLAG_NO_CREATE);
                    if (sender != null) {
                        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(sender);
                        // Cancelling the PendingIntent as well means a later lookup with
                        // FLAG_NO_CREATE returns null.
                        sender.cancel();
                    }
                }
            }
        });
    }
}
