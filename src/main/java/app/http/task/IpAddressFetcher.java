package app.http.task;

import android.os.AsyncTask;

import com.FenteTec.Westlife.UtilityClass.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Asks the server for the caller's address; the result of the task is that text (empty when the
 * request failed).
 */
public class IpAddressFetcher extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private String result = "";
    private StringBuilder errors;

    public IpAddressFetcher() {
        // No parameters, so the URL ends in a bare "&".
        params = new ArrayList<>();
        errors = new StringBuilder();
    }

    @Override
    protected String doInBackground(Void... params) {
        // trim removes the newline fetch appends; the text is "" when the request failed.
        result = HttpFetcher.get(AppConstants.GetIpAddress(), this.params, errors).trim();
        return result;
    }
}
