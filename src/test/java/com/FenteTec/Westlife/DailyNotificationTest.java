/*
 * Checks the daily release notification under Robolectric, with a fresh stub content server per
 * test. In the first test the splash screen schedules an alarm. Firing that alarm's PendingIntent
 * starts NotificationService, and running the service posts a notification whose tap intent opens
 * TodayReleaseActivity. The second test turns the daily-notification preference off and expects
 * the service to stop itself without posting.
 */
package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.FenteTec.Westlife.Activities.SplashActivity;
import com.FenteTec.Westlife.Activities.TodayReleaseActivity;
import com.FenteTec.Westlife.Service.NotificationService;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    private ContentServer server;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // The default uncaught-exception handler is JVM-wide, so it is reset here to keep it from
        // reaching later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.stop();
    }

    @Test
    public void dailyAlarmPostsTodaysReleasesThatOpenTheList() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor(() -> AppPreferences.isUpdateChecked(app));
        // Clearing the services the splash started leaves only services started from here on, so
        // getNextStartedService below returns the one the alarm led to.
        shadowOf(app).clearStartedServices();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's PendingIntent queues its broadcast on the main looper, so the looper
        // is idled before checking which service the receiver started.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // The service is built with the exact intent the receiver sent; startCommand(0, 1) passes
        // no flags and start id 1.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        // The notification appears only after the service's server reply arrives, so the test
        // waits for it instead of asserting at once.
        TestSupport.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        // album 3 of the sample data, moved to today by TestSupport
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Cobalt Echo"));
        // getSavedIntent recovers the Intent wrapped inside the notification's content
        // PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TodayReleaseActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void serviceAsksNothingWhenDailyNotificationIsOff() {
        // The preference is set before the service is created, so its start command already sees
        // the feature as off.
        AppPreferences.setDailyNotificationEnabled(app, false);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        // isStoppedBySelf is true only if the service called stopSelf while handling the start
        // command.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Idling runs anything the service posted to the main looper, so the empty check below
        // cannot pass just because work is still queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
