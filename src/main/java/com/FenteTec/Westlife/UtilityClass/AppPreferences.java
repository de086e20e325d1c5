/*
 * Typed getters and setters read and write the app's settings, each pair sharing one literal key
 * in a single private preferences file. Each getter gives a default when the key was never
 * written, so first runs see flags such as daily notification, first launch and update dialog as
 * on, and the rest as off or zero. Writes go through three overloaded put helpers for boolean, int
 * and String values.
 */
package com.FenteTec.Westlife.UtilityClass;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings in one SharedPreferences file. Dates are kept in the "dd-MM-yyy HH:mm:ss"
 * form the screens parse; the default date lies in the past, so the first check runs.
 */
public class AppPreferences {

    /**
     * Default for the version check and last sync dates, so the time since the stored date starts
     * out large.
     */
    private static final String OLD_DATE = "01-01-2000 00:00:00";

    /**
     * Every accessor opens the file by the same name; Android caches the instance per name, so
     * repeated calls are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    /**
     * apply() changes the in-memory value at once and writes to disk in the background, so a read
     * right after a write sees the new value, but a failed disk write is not reported.
     */
    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Each getter and its setter must use the same key text; changing it on one side loses the
     * stored value.
     */
    public static boolean isUpdateChecked(Context context) {
        return prefs(context).getBoolean("UpdateChecked", false);
    }

    public static void setUpdateChecked(Context context, boolean value) {
        put(context, "UpdateChecked", value);
    }

    public static boolean isDailyNotificationEnabled(Context context) {
        // Defaults to true, so the daily release notification stays on until the user turns it
        // off; NotificationService checks it before each request.
        return prefs(context).getBoolean("DailyNotification", true);
    }

    public static void setDailyNotificationEnabled(Context context, boolean value) {
        put(context, "DailyNotification", value);
    }

    public static int getPrefVersion(Context context) {
        // 0 until a version is stored.
        return prefs(context).getInt("PrefVersion", 0);
    }

    public static void setPrefVersion(Context context, int value) {
        put(context, "PrefVersion", value);
    }

    public static boolean isUserDetailSent(Context context) {
        return prefs(context).getBoolean("UserDetailSent", false);
    }

    public static void setUserDetailSent(Context context, boolean value) {
        put(context, "UserDetailSent", value);
    }

    // 0: no theme chosen yet; 1 to 5: a palette
    public static int getThemeNumber(Context context) {
        return prefs(context).getInt("ThemeNumber", 0);
    }

    public static void setThemeNumber(Context context, int value) {
        put(context, "ThemeNumber", value);
    }

    // 1: dark (night) mode, 0: day mode
    public static int getThemeMode(Context context) {
        return prefs(context).getInt("ThemeMode", 0);
    }

    public static void setThemeMode(Context context, int value) {
        put(context, "ThemeMode", value);
    }

    public static int getDayPromptDay(Context context) {
        // Both prompt days default to 0, which stands for no prompt shown yet.
        return prefs(context).getInt("DayPromptDay", 0);
    }

    public static void setDayPromptDay(Context context, int value) {
        put(context, "DayPromptDay", value);
    }

    public static int getNightPromptDay(Context context) {
        return prefs(context).getInt("NightPromptDay", 0);
    }

    public static void setNightPromptDay(Context context, int value) {
        put(context, "NightPromptDay", value);
    }

    public static boolean isGuideShown(Context context) {
        // False until the guide has been shown and the flag set.
        return prefs(context).getBoolean("GuideShown", false);
    }

    public static void setGuideShown(Context context, boolean value) {
        put(context, "GuideShown", value);
    }

    public static boolean isFirstLaunch(Context context) {
        // True until some code sets it to false, so any check of it runs on the first start.
        return prefs(context).getBoolean("FirstLaunch", true);
    }

    public static void setFirstLaunch(Context context, boolean value) {
        put(context, "FirstLaunch", value);
    }

    public static int getRefreshIntervalDays(Context context) {
        // Only read here; a missing value gives one day.
        return prefs(context).getInt("RefreshIntervalDays", 1);
    }

    public static String getAppLink(Context context) {
        return prefs(context).getString("AppLink", "");
    }

    public static void setAppLink(Context context, String value) {
        put(context, "AppLink", value);
    }

    public static String getVersionCode(Context context) {
        // Kept as a String with default "0"; callers compare it with the server's version code.
        return prefs(context).getString("VersionCode", "0");
    }

    public static void setVersionCode(Context context, String value) {
        put(context, "VersionCode", value);
    }

    public static String getVersionDetails(Context context) {
        return prefs(context).getString("VersionDetails", "");
    }

    public static void setVersionDetails(Context context, String value) {
        put(context, "VersionDetails", value);
    }

    public static String getVersionCheckDate(Context context) {
        // Reads OLD_DATE until a check has stored its own date, so the first comparison sees an
        // old date.
        return prefs(context).getString("VersionCheckDate", OLD_DATE);
    }

    public static void setVersionCheckDate(Context context, String value) {
        put(context, "VersionCheckDate", value);
    }

    public static boolean isUpdateDialogEnabled(Context context) {
        // Defaults to true, so the update dialog shows until it is turned off.
        return prefs(context).getBoolean("UpdateDialogEnabled", true);
    }

    public static void setUpdateDialogEnabled(Context context, boolean value) {
        put(context, "UpdateDialogEnabled", value);
    }

    public static boolean isSingersSynced(Context context) {
        // False until the singer list has been synced once.
        return prefs(context).getBoolean("SingersSynced", false);
    }

    public static void setSingersSynced(Context context, boolean value) {
        put(context, "SingersSynced", value);
    }

    public static String getLastSyncDate(Context context) {
        // Like the version check date, starts at OLD_DATE so the first sync is due.
        return prefs(context).getString("LastSyncDate", OLD_DATE);
    }

    public static void setLastSyncDate(Context context, String value) {
        put(context, "LastSyncDate", value);
    }

    /**
     * Only written here, via ConnectionHelper.saveLastSongId, as an int.
     */
    public static void setLastSongId(Context context, int value) {
        put(context, "LastSongId", value);
    }
}
