/*
 * Fetches the server's list of promoted apps in the background and delivers it to listener on the
 * main thread. doInBackground fills the result field with the unwrapped body and errors with any
 * failure text. onPostExecute sends a non-empty result to onResultOut and otherwise sends the
 * error text to onErrorFind, each with requestType and logger.
 */
package app.http.task;

import android.os.AsyncTask;

import app.media.core.net.NetLogger;

import com.FenteTec.Westlife.UtilityClass.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Loads the apps the server promotes (lt apps from offset os) and reports the body or the
 * collected errors to listener, tagged with requestType.
 */
public class VersionCheckTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private String result = "";
    public VersionCheckListener listener = null;

    /**
     * At most one of these methods is called per run, on the main thread.
     */
    public interface VersionCheckListener {
        public void onResultOut(String result, int requestType, NetLogger logger);

        public void onErrorFind(String error, int requestType, NetLogger logger);
    }

    private StringBuilder errors;
    private NetLogger logger = new NetLogger();
    private int requestType;

    public VersionCheckTask(String ip, String ap, String lt, String os, int requestType) {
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
        try {
            // An empty body counts as a failure even when the server answered, so it goes to
            // onErrorFind.
            if (result.length() > 0) {
                listener.onResultOut(result, requestType, logger);
            } else {
                listener.onErrorFind(errors.toString(), requestType, logger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // The body is read as one JSON string and unwrapped before it is stored.
        result = HttpFetcher.getJsonString(AppConstants.GetMoreApps(), this.params, logger, errors);
        return null;
    }
}
