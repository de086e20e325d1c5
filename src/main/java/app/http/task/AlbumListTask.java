/*
 * Requests one page of a singer's albums on a worker thread, then reports the outcome on the main
 * thread. doInBackground stores the unwrapped body in the result field and collects failure text
 * in errors. onPostExecute then calls onTrackLoaded or onTrackFailed depending on whether result
 * is empty, passing method back unchanged along with logger, which holds the request URL and
 * status.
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
 * Loads one page of the albums of one singer, from offset os, and reports the body or the
 * collected errors to listener, tagged with method (first page or next page).
 */
public class AlbumListTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private String result = "";
    public DataCallback listener = null;
    private StringBuilder errors;
    private NetLogger logger = new NetLogger();
    private int method;

    public AlbumListTask(String ip, String ap, String singer, String os, int method) {
        this.method = method;
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("IP", ip));
        params.add(new BasicNameValuePair("Ap", ap));
        params.add(new BasicNameValuePair("singer", singer));
        params.add(new BasicNameValuePair("os", os));
        errors = new StringBuilder();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // A body that unwraps to nothing also counts as a failure, and in that case the error
            // text may be empty.
            if (result.length() > 0) {
                listener.onTrackLoaded(result, method, logger);
            } else {
                listener.onTrackFailed(errors.toString(), method, logger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        result = HttpFetcher.getJsonString(AppConstants.GetAlbumsBySinger(), this.params, logger,
                errors);
        // The return value is ignored; onPostExecute reads the result field instead.
        return null;
    }
}
