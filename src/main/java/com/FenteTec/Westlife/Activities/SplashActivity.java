/*
 * Runs the startup screen: it installs a crash handler, reports an error passed in by the
 * launching intent, starts the notification service and the daily alarm, and sends user details
 * when they are still marked unsent. It then moves on, after an update check if one is still
 * needed. onCreate calls handleErrorIntent, setupAlarmsAndServices and checkForUpdate in that
 * order, and handleErrorIntent also sets the app, context, font, animation and connectionHelper
 * that the later steps use. After a 1500 ms delay the select_app string resource picks the next
 * screen: a lyrics screen, a music screen, or an interstitial ad whose dismissal or failure shows
 * AppSelectionFragment. Back presses are ignored while this screen is up.
 */
package com.FenteTec.Westlife.Activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.http.task.CustomTask;
import app.http.task.ErrorReportTask;
import app.http.task.UpdateCheckTask;
import app.http.task.UserDetailTask;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.FenteTec.Westlife.Application.MyApplication;
import com.FenteTec.Westlife.Application.BaseThemedActivity;
import com.FenteTec.Westlife.CustomClass.CrashHandler;
import com.FenteTec.Westlife.Fragments.AppSelectionFragment;
import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.Service.DailyAlarmReceiver;
import com.FenteTec.Westlife.Service.NotificationService;
import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Calendar;

public class SplashActivity extends BaseThemedActivity implements UpdateCheckTask.UpdateListener {
    Context context;
    MyApplication app;
    @BindView(R.id.rl_splash)
    RelativeLayout rl_splash;
    @BindView(R.id.tv_splash)
    TextView textView;
    private Typeface typeface;
    private Animation waveAnimation;
    ConnectionHelper connectionHelper;
    private InterstitialAd interstitialAd;

    /**
     * When the preference says the update check is done, the task is skipped; otherwise
     * openNextScreen waits for the task's onUpdateChecked callback.
     */
    private void checkForUpdate() {
        if (!AppPreferences.isUpdateChecked(this)) {
            UpdateCheckTask updateCheckTask = new UpdateCheckTask(this);
            updateCheckTask.listener = this;
            updateCheckTask.execute();
        } else {
            openNextScreen();
        }
    }

    /**
     * Besides reporting, this sets fields used by setupAlarmsAndServices and the ad code, so it
     * must run first in onCreate. A report is made only when the intent carries is_error true and
     * non-empty error text, and the network is up with no VPN. Any exception here, including a
     * null error extra, is caught and printed.
     */
    private void handleErrorIntent() {
        app = (MyApplication) getApplication();
        context = this;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lobster.ttf");
        waveAnimation = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        connectionHelper = new ConnectionHelper(this);
        try {
            if (getIntent().getBooleanExtra("is_error", false)) {
                String error = getIntent().getStringExtra("error");
                if (connectionHelper.isNetworkAvailable() && error.length() > 0) {
                    if (connectionHelper.isVpnActive()) {
                        connectionHelper.showMessage(rl_splash, getResources().getString(R.string.vpn_detected));
                    } else {
                        new ErrorReportTask(app.getIpAddress(), "E", 4 + " " + this.getPackageName(), context.getClass().toString(), error.toString(), "", "", "", "");
                        new CustomTask(AppConstants.errorReportPrefix + 4 + " " + this.getPackageName(), connectionHelper.buildErrorReport(this, error).toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routing runs 1500 ms later. "Lyrics" and "Music" start their screen and finish the splash.
     * "Both" and any other value stay on the splash to load the interstitial.
     */
    private void openNextScreen() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                switch (getResources().getString(R.string.select_app)) {
                    case "Lyrics":
                        startActivity(new Intent(SplashActivity.this, NavigationDrawerActivity.class));
                        finish();
                        break;
                    case "Music":
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                        break;
                    case "Both":
                    default:
                        loadInterstitialAd();
                        break;
                }

            }
        }, 1500);
    }

    /**
     * Relies on typeface, waveAnimation, connectionHelper and app, which handleErrorIntent sets.
     */
    private void setupAlarmsAndServices() {
        textView.setTypeface(typeface);
        textView.startAnimation(waveAnimation);

        // Below Android O the notification service is stopped and started again; from O on it is
        // not started here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            stopService(new Intent(this, NotificationService.class));
            startService(new Intent(this, NotificationService.class));
        }

        if (AppPreferences.isDailyNotificationEnabled(this)){

            Intent intent = new Intent(this, DailyAlarmReceiver.class);
            // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists, so this
            // tests whether the alarm is already registered without creating one. The request code
            // and intent match the ones used below, so the lookup finds the alarm this code
            // creates.
            boolean alarmUp = (PendingIntent.getBroadcast(this, 123, intent, PendingIntent.FLAG_NO_CREATE) != null);
            if (!alarmUp) {
                Log.d("::::::", "not Working");
                PendingIntent sender = PendingIntent.getBroadcast(this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar calendar = Calendar.getInstance();
                // HOUR set to 1 together with AM_PM set to AM targets 1:00:00 AM of the current
                // day; milliseconds are left as they were.
                calendar.set(Calendar.HOUR, 1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.AM_PM, Calendar.AM);

                AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
                // RTC_WAKEUP wakes the device, and INTERVAL_DAY repeats the alarm daily from the
                // first trigger.
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
            } else {
                Log.d("::::::", "Working");
            }
        }

        int sVersion = AppPreferences.getPrefVersion(this);
        // Example: a stored version of 3 is raised to 4 and the sent flag is cleared, so user
        // details go out once more; a stored 4 or higher changes nothing.
        if (sVersion < 4) {
            AppPreferences.setPrefVersion(this, 4);
            AppPreferences.setUserDetailSent(this, false);
        }
        // Offline, nothing is sent and the flag is not changed here, so the check repeats on the
        // next launch.
        if (!AppPreferences.isUserDetailSent(this)) {
            if (connectionHelper.isNetworkAvailable()) {
                if (connectionHelper.isVpnActive()) {
                    connectionHelper.showMessage(rl_splash, getResources().getString(R.string.vpn_detected));
                } else {
                    new UserDetailTask(app.getIpAddress(), this.getPackageName(), SplashActivity.this).execute();
                }
            }

        }
    }

    /**
     * Shows the interstitial as soon as it loads. Either its dismissal or a load error adds
     * AppSelectionFragment under the tag frag_tag if it is absent and then shows it, so the user
     * reaches the selector with or without an ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_intrestitial));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                FragmentManager mFragmentManager = getSupportFragmentManager();

                // Looking up by tag first stops a later callback from adding a second copy of the
                // fragment.
                AppSelectionFragment selectionFragment = (AppSelectionFragment) mFragmentManager.findFragmentByTag("frag_tag");

                if (selectionFragment == null) {
                    selectionFragment = new AppSelectionFragment();
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.fl_container, selectionFragment, "frag_tag");
                    fragmentTransaction.commit();
                }

                // A separate transaction shows the fragment, which also covers one that already
                // exists but is hidden.
                FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
                mTransaction.show(selectionFragment);
                mTransaction.commit();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Same steps as onInterstitialDismissed, so a failed ad still leads to the
                // selector.
                FragmentManager mFragmentManager = getSupportFragmentManager();

                AppSelectionFragment selectionFragment = (AppSelectionFragment) mFragmentManager.findFragmentByTag("frag_tag");
                if (selectionFragment == null) {
                    selectionFragment = new AppSelectionFragment();
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.fl_container, selectionFragment, "frag_tag");
                    fragmentTransaction.commit();
                }

                FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
                mTransaction.show(selectionFragment);
                mTransaction.commit();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

    }

    @Override
    public void onUpdateChecked() {
        openNextScreen();
    }

    /**
     * Left empty so that back cannot leave the splash before routing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before anything else, so exceptions thrown during the rest of startup reach
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        handleErrorIntent();
        setupAlarmsAndServices();
        checkForUpdate();
    }

}
