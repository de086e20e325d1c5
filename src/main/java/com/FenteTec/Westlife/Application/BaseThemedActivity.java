/*
 * Base for screens that apply one of five colour themes, each in a light or dark variant, read
 * from AppPreferences before the activity is created. It also offers helpers that jump to the
 * navigation drawer or the main screen with a custom transition.
 */
package com.FenteTec.Westlife.Application;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.FenteTec.Westlife.Activities.NavigationDrawerActivity;
import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;

import java.util.Random;

public abstract class BaseThemedActivity extends AppCompatActivity {

    protected void openNavigationDrawer() {
        Intent openNavigationDrawerActivity = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
        // CLEAR_TOP finishes any screens above an existing instance in the task rather than
        // stacking another copy on top.
        openNavigationDrawerActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openNavigationDrawerActivity);
        overridePendingTransition(R.anim.appear, R.anim.disappear);
    }

    protected void openMainActivity() {
        Intent openAudioActivity = new Intent(getApplicationContext(), MainActivity.class);
        openAudioActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openAudioActivity);
        overridePendingTransition(R.anim.appear, R.anim.disappear);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int themeNumber = AppPreferences.getThemeNumber(this);


        // No theme chosen yet: pick one of the five at random
        if (themeNumber == 0) {
            Random r = new Random();
            // nextInt(5) gives 0 to 4, so adding 1 lands in 1 to 5. The pick is not stored here,
            // so a later creation may draw a different theme.
            themeNumber = r.nextInt(5) + 1;
        }
        // Theme mode 1 selects the dark variant. A number outside 1 to 5 sets no theme, which
        // leaves the theme declared for the activity.
        switch (themeNumber) {
            case 1:
                setTheme((AppPreferences.getThemeMode(this) == 1) ? R.style.theme_one_dark : R.style.theme_one);
                break;
            case 2:
                setTheme((AppPreferences.getThemeMode(this) == 1) ? R.style.theme_two_dark : R.style.theme_two);
                break;
            case 3:
                setTheme((AppPreferences.getThemeMode(this) == 1) ? R.style.theme_three_dark : R.style.theme_three);
                break;
            case 4:
                setTheme((AppPreferences.getThemeMode(this) == 1) ? R.style.theme_four_dark : R.style.theme_four);
                break;
            case 5:
                setTheme((AppPreferences.getThemeMode(this) == 1) ? R.style.theme_five_dark : R.style.theme_five);
                break;
        }
        // super.onCreate runs after setTheme so that the chosen theme is in place before any
        // layout is inflated.
        super.onCreate(savedInstanceState);
    }

    // applies a changed theme or day/night mode by recreating the screen
    public void refreshTheme() {
        recreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
