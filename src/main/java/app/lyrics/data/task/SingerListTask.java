/*
 * Loads one page of singers from a URL and parameter list given by the caller, in the background,
 * and reports on the main thread. doInBackground unwraps the JSON-string body into result and
 * gathers failure text in errors. onPostExecute then calls onSingerResult for a non-empty result
 * and onSingerErrorThrow otherwise, passing method and logger.
 */
package app.lyrics.data.task;

import android.os.AsyncTask;

import app.http.task.HttpFetcher;
import app.media.core.net.NetLogger;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Loads one page of singer names from url with the given parameters and reports the body or the
 * collected errors to listener, tagged with method (first page or next page).
 */
public class SingerListTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private String result = "";
    public TaskCallback listener = null;

    public interface TaskCallback {
        public void onSingerResult(String result, int method, NetLogger logger);

        public void onSingerErrorThrow(String error, int method, NetLogger logger);
    }

    private StringBuilder errors;
    private NetLogger logger = new NetLogger();
    private int method;
    private String url;

    public SingerListTask(String url, List<NameValuePair> params, int method) {
        this.url = url;
        // The list is stored as passed, not copied, so changes the caller makes before the task
        // runs reach the request.
        this.params = params;
        this.method = method;
        errors = new StringBuilder();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (result.length() > 0) {
                listener.onSingerResult(result, method, logger);
            } else {
                listener.onSingerErrorThrow(errors.toString(), method, logger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        result = HttpFetcher.getJsonString(url, this.params, logger, errors);
        return null;
    }
}
