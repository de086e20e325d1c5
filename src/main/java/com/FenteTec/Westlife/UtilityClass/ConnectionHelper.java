/*
 * Instance methods that share the context given to the constructor wrap system services:
 * connectivity and VPN checks, Snackbar and Toast messages, the icon folder and the last song id
 * setting. Error handling builds a device report and sends failed requests to the server through
 * ErrorReportTask, using the URL and status a NetLogger recorded. Static helpers ask for location
 * permission and test file names for music extensions.
 */
package com.FenteTec.Westlife.UtilityClass;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

import app.http.task.ErrorReportTask;
import app.media.core.net.NetLogger;

/**
 * Network and VPN state, messages, dates and file helpers used by the screens.
 */
public class ConnectionHelper {

    /**
     * Held for the helper's whole life; buildErrorReport and isDayTime take a context as a
     * parameter.
     */
    private Context context;

    public ConnectionHelper(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which counts as not
        // connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Gives the same answer as isNetworkAvailable.
     */
    public boolean isConnected() {
        return isNetworkAvailable();
    }

    public boolean isVpnActive() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns on the first network with a VPN transport; a network whose capabilities come
        // back null is skipped.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    public void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showSnackbar(View view, String message) {
        showMessage(view, message);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the context passed in, so the Screen line names that object's class, e.g. the activity
     * that failed; the StringBuilder is returned so the caller can add more text.
     */
    public StringBuilder buildErrorReport(Context context, String error) {
        StringBuilder report = new StringBuilder();
        report.append("Package: ").append(context.getPackageName()).append("\n");
        report.append("Screen: ").append(context.getClass().getName()).append("\n");
        report.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        report.append("Android: ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        report.append("Error:\n").append(error);
        return report;
    }

    /**
     * Reports a failed request or parse to the server, with the URL and status the logger saw.
     */
    public void logError(String ip, String error, String where, NetLogger logger) {
        // The URL and the status code of the failed request come from the logger; the status code
        // is sent as text.
        new ErrorReportTask(ip, "E", 4 + " " + context.getPackageName(), where, error,
                logger.getUrl(), String.valueOf(logger.getStatusCode()), "", "").execute();
    }

    public boolean isDayTime(Context context) {
        // Daytime runs from 6:00 to 17:59 local time: 18:00 and 5:59 both count as night.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    public int getToday() {
        // Day of the year, 1 to 366, so it starts again in January.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    // folder for the promoted apps' icons
    public File getStorageDir() {
        File dir = new File(context.getFilesDir(), "more_app");
        // mkdirs makes the folder on first use and returns false when it already exists; that
        // result is not checked.
        dir.mkdirs();
        return dir;
    }

    public File getIconDirectory() {
        return getStorageDir();
    }

    public static void enableLocationPermission(Activity activity, int requestCode) {
        // Asks only when the permission is missing; the answer comes back to the activity's
        // permission result callback with requestCode.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
        }
    }

    public static boolean isMusicFile(String name) {
        // Lower-casing first makes the test case-insensitive, e.g. "Track.MP3" matches; name must
        // not be null.
        String lower = name.toLowerCase();
        return lower.endsWith(".mp3") || lower.endsWith(".wav") || lower.endsWith(".ogg")
                || lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".flac");
    }

    // first letter in upper case
    public String formatSubtitle(String text) {
        // Null and empty text are returned as they are.
        if (text == null || text.length() == 0) {
            return text;
        }
        // Only the first character changes: "hello world" becomes "Hello world".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public void saveLastSongId(int id) {
        AppPreferences.setLastSongId(context, id);
    }
}
