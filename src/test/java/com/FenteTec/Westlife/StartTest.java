package com.FenteTec.Westlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;

import app.http.task.UserDetailTask;

import com.FenteTec.Westlife.Activities.NavigationDrawerActivity;
import com.FenteTec.Westlife.Activities.SplashActivity;
import com.FenteTec.Westlife.Application.MyApplication;
import com.FenteTec.Westlife.CustomClass.CrashHandler;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.server.ContentServer;

/**
 * Every test begins with a fresh application, and setUp gives each one its own stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ContentServer server;
    private Context app;

    @Before
    public void setUp() {
        // This runs before the app is used because it sets AppConstants.serverUrl, which every
        // request the app makes needs.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A test can leave a default handler behind, so this clears it before the next test's
        // threads run.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Each test starts its own server on a new free port, so this one must be stopped here.
        server.stop();
    }

    /**
     * Returns only once the update check is recorded, so the splash's startup requests have
     * finished. A null intent is a plain launch.
     */
    private SplashActivity startSplash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> AppPreferences.isUpdateChecked(app));
        return splash;
    }

    @Test
    public void splashShowsPickerAndLyricsOpensAlbumList() {
        SplashActivity splash = startSplash(null);
        // Runs main-looper messages posted up to 1.5 s ahead, so delayed splash steps take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The button may only appear once a background result has been posted to the main looper.
        TestSupport.waitFor(() -> splash.findViewById(R.id.btn_lyrics) != null);

        splash.findViewById(R.id.btn_lyrics).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // One alarm is expected here, because the next test shows there is none when the daily
        // notification is off.
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void splashRegistersTheUser() {
        startSplash(null);
        TestSupport.waitFor(() -> AppPreferences.isUserDetailSent(app));
        String user = server.received("user").get(0);
        // The body is the failure message, so a mismatch shows what was sent.
        assertTrue(user, user.contains("Ia=127.0.0.1") && user.contains("Ap=com.FenteTec.Westlife"));
    }

    @Test
    public void noDailyAlarmWhenNotificationIsOff() {
        AppPreferences.setDailyNotificationEnabled(app, false);
        startSplash(null);
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void crashRestartsSplashWhichSendsTheReport() {
        SplashActivity splash = startSplash(null);
        // The handler is called directly instead of by a throw, so the test thread lives on.
        new CrashHandler(splash).uncaughtException(Thread.currentThread(), new IllegalStateException("sample crash"));
        Intent restart = shadowOf(splash).getNextStartedActivity();
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("is_error", false));

        // Only launching the restart intent sends the report, so the test must do it itself.
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        TestSupport.waitFor(() -> !server.received("report").isEmpty());
        String report = server.received("report").get(0);
        assertTrue(report, report.contains("Sub=4 com.FenteTec.Westlife") && report.contains("sample crash"));
    }

    @Test
    public void failedRegistrationAfterASuccessfulOneIsNotRecordedAsSent() {
        new UserDetailTask("127.0.0.1", "com.FenteTec.Westlife", app).execute();
        TestSupport.waitFor(() -> AppPreferences.isUserDetailSent(app));
        // The flag is cleared so that only the second task could set it again.
        AppPreferences.setUserDetailSent(app, false);
        // With the server stopped, the second request fails.
        server.stop();
        UserDetailTask again = new UserDetailTask("127.0.0.1", "com.FenteTec.Westlife", app);
        again.execute();
        // The test waits on the task's status, not the flag, since the flag must stay false.
        TestSupport.waitFor(() -> again.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(AppPreferences.isUserDetailSent(app));
    }

    @Test
    public void aNewConnectionFetchesTheAddressAgain() {
        MyApplication myApp = (MyApplication) app;
        // Seeds a stale address into the private field.
        ReflectionHelpers.setField(myApp, "ipAddress", "127.0.0.2");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // The broadcast only reaches receivers once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The stale value must be replaced by a fresh fetch.
        assertEquals("127.0.0.1", myApp.getIpAddress());
    }

    @Test
    public void theWifiFallbackOffWifiIsFetchedAgain() {
        MyApplication myApp = (MyApplication) app;
        ReflectionHelpers.setField(myApp, "ipAddress", "0");
        // a fetch cut short falls back to the Wi-Fi address, 0.0.0.0 with no Wi-Fi
        Thread.currentThread().interrupt();
        // The first fetch must clear the interrupt, or the second would be cut short too.
        assertEquals("0.0.0.0", myApp.getIpAddress());
        // The fallback is not kept: the next call fetches again.
        assertEquals("127.0.0.1", myApp.getIpAddress());
    }
}
