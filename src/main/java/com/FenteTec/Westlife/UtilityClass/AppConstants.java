package com.FenteTec.Westlife.UtilityClass;

import android.content.Context;

import com.FenteTec.Westlife.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import app.model.Song;

/**
 * Settings shared by the tasks and screens. Every server URL is serverUrl (ends with "/") plus
 * the endpoint name and "?", so the tasks can append "&" and their parameters.
 */
public class AppConstants {

    // set from the server_url string by SetContext; a test or the start command may set it too
    public static String serverUrl;

    /**
     * Every task request goes out as a GET, so parameters ride in the query string after the "?"
     * that url() appends.
     */
    public static final String REQUEST_METHOD = "GET";
    public static final int LOAD_FROM_SERVER_METHOD = 1;
    public static final int LOAD_MORE_DATA_METHOD = 2;

    /**
     * The limits below are kept as text because they go straight into request parameters.
     */
    public static int pageSize = 20;
    /**
     * Tests lower this to "10" to force several pages and set it back to "50" afterwards, so a
     * leftover value would change paging in later tests.
     */
    public static String PAGE_LIMIT = "50";
    public static String songLimit = "100";
    public static String moreAppLimit = "10";
    public static int versionCheckDays = 1;
    public static int SYNC_INTERVAL_DAYS = 1;
    public static String errorReportPrefix = "";
    public static boolean skipSuggestions = false;

    // songs of the album on screen, shared with the lyrics screen
    public static ArrayList<Song> songList;

    /**
     * Must run before any URL getter. Until then serverUrl is null and url("GetAlbums") gives
     * "nullGetAlbums?".
     */
    public static void SetContext(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }

    public static String GetAppPackage(Context context) {
        return context.getPackageName();
    }

    // no album type or language filter
    public static String AlbumType() {
        return "";
    }

    public static String Language() {
        return "";
    }

    /**
     * The list order is IP, Ap, lt, os, which is not the order of the arguments.
     */
    public static List<NameValuePair> buildSingerRequest(String ap, String ip, String lt, String os) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("IP", ip));
        params.add(new BasicNameValuePair("Ap", ap));
        params.add(new BasicNameValuePair("lt", lt));
        params.add(new BasicNameValuePair("os", os));
        return params;
    }

    /**
     * With serverUrl ending in "/", url("GetAlbums") gives that prefix plus "GetAlbums?".
     */
    private static String url(String endpoint) {
        return serverUrl + endpoint + "?";
    }

    public static String GetSearchAlbumByAlbumName() {
        return url("GetSearchAlbumByAlbumName");
    }

    public static String SongByAlbumId() {
        return url("SongByAlbumId");
    }

    public static String SuggestionLink() {
        return url("SuggestionLink");
    }

    public static String SendUserDetail() {
        return url("SendUserDetail");
    }

    public static String GetVersionCode() {
        return url("GetVersionCode");
    }

    public static String TodayReleaseAlbum() {
        return url("TodayReleaseAlbum");
    }

    public static String GetAllSingerName() {
        return url("GetAllSingerName");
    }

    // icon URL prefix: the App_Icon file name is appended
    public static String GetMoreAppIcon() {
        // No "?" here, because a file name follows the slash.
        return serverUrl + "GetMoreAppIcon/";
    }

    public static String GetAlbums() {
        return url("GetAlbums");
    }

    public static String GetMoreApps() {
        return url("GetMoreApps");
    }

    public static String GetAlbumsBySinger() {
        return url("GetAlbumsBySinger");
    }

    public static String CheckUpdate() {
        return url("CheckUpdate");
    }

    public static String SendErrorReport() {
        return url("SendErrorReport");
    }

    public static String GetIpAddress() {
        return url("GetIpAddress");
    }

    public static String SendReport() {
        return url("SendReport");
    }
}
