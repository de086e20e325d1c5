/*
 * Runs each time the service is started: if the daily notification setting is on, it sends one
 * request for today's releases and waits for the task's callback. The callback lists the album
 * names from the JSON answer and posts them as one notification that opens TodayReleaseActivity.
 * On success, failure or parse error, and when the setting is off, the service stops itself.
 */
package com.FenteTec.Westlife.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import app.http.task.TodayReleaseTask;
import app.media.core.net.NetLogger;

import com.FenteTec.Westlife.Activities.TodayReleaseActivity;
import com.FenteTec.Westlife.Application.MyApplication;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * Asks the server for the albums released on today's day and month and, when there are any and
 * the daily notification is on, posts a notification that opens TodayReleaseActivity. Stops
 * itself when the answer is in.
 */
public class NotificationService extends Service implements TodayReleaseTask.RequestCallback {

    /**
     * The channel is created and the notification is built with this same id, so the two must
     * match.
     */
    static final String CHANNEL_ID = "today_release";
    /**
     * Each post uses this id, so a new notification replaces an earlier one still on screen.
     */
    static final int NOTIFICATION_ID = 123;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The setting defaults to on, so this branch is taken only after it has been turned off.
        if (!AppPreferences.isDailyNotificationEnabled(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Calendar.MONTH counts from 0, hence the +1: the seventh of March is sent as day "7" and
        // month "3".
        Calendar today = Calendar.getInstance();
        TodayReleaseTask task = new TodayReleaseTask(((MyApplication) getApplication()).getIpAddress(),
                AppConstants.GetAppPackage(this), String.valueOf(today.get(Calendar.DAY_OF_MONTH)),
                String.valueOf(today.get(Calendar.MONTH) + 1), Integer.toString(AppConstants.pageSize), "0");
        // The task reports back through onSuccess or onFailure, and each of them stops the
        // service.
        task.callback = this;
        task.execute();
        // If the system kills the service before the answer comes, it is not restarted; the next
        // start brings the next check.
        return START_NOT_STICKY;
    }

    @Override
    public void onSuccess(String response, NetLogger logger) {
        try {
            // When nothing is found, the server sends the quoted JSON string rather than an array,
            // and it is matched as exact text.
            if (!response.equals("\"No Record Found\"")) {
                JSONArray albums = new JSONArray(response);
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < albums.length(); i++) {
                    // Joins the names with commas, e.g. two albums X and Y give "X, Y"; a missing
                    // Album_Name throws and goes to the catch, so nothing is posted.
                    names.append(i > 0 ? ", " : "").append(albums.getJSONObject(i).getString("Album_Name"));
                }
                // An empty array posts nothing.
                if (albums.length() > 0) {
                    showNotification(names.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits after the try and catch so the service stops even when parsing fails.
        stopSelf();
    }

    @Override
    public void onFailure(String response, NetLogger logger) {
        stopSelf();
    }

    private void showNotification(String albumNames) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are needed from Android 8; creating an existing channel again with the same
        // values does nothing, so repeating it each day is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.nav_today_release), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, TodayReleaseActivity.class);
        // Needed because the activity is started from a notification, outside any activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions;
        // FLAG_UPDATE_CURRENT reuses the one intent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.nav_today_release))
                .setContentText(albumNames)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
