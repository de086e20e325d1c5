/*
 * Fetches one page of the album list in the background and hands the outcome to callback on the
 * main thread. During doInBackground the unwrapped body goes into the result field and any failure
 * text into errors. Afterwards onPostExecute sends a non-empty result to onTrackLoaded and
 * anything else to onTrackFailed, echoing requestType so one callback can handle several kinds of
 * request.
 */
package app.http.task;

import android.os.AsyncTask;

import app.callback.DataCallback;

import app.media.core.net.NetLogger;

import com.FenteTec.Westlife.UtilityClass.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Loads one page of albums (lt albums from offset os) and reports the body or the collected
 * errors to callback, tagged with requestType (1 first page, 2 next page, 3 match refresh,
 * 4 follow-up refresh).
 */
public class ContentLoadTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private String result = "";
    public DataCallback callback = null;
    private StringBuilder errors;
    private NetLogger logger = new NetLogger();
    private int requestType;

    public ContentLoadTask(String ip, String ap, String lt, String os, int requestType) {
        this.requestType = requestType;
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("IP", ip));
        params.add(new BasicNameValuePair("Ap", ap));
        params.add(new BasicNameValuePair("lt", lt));
        params.add(new BasicNameValuePair("os", os));
        errors = new StringBuilder();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // If callback was never set, the NullPointerException is caught and printed, and the
        // outcome is lost.
        try {
            if (result.length() > 0) {
                callback.onTrackLoaded(result, requestType, logger);
            } else {
                callback.onTrackFailed(errors.toString(), requestType, logger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // this.params names the field, because the varargs argument shadows the name.
        result = HttpFetcher.getJsonString(AppConstants.GetAlbums(), this.params, logger, errors);
        return null;
    }
}
