/*
 * Sends one error report as a GET from a worker thread and ignores the answer. The constructor
 * fixes the nine query parameters, and doInBackground fetches the raw body through
 * HttpFetcher.get. No onPostExecute is overridden, so neither the body nor the collected errors
 * leave the task.
 */
package app.http.task;

import android.os.AsyncTask;

import com.FenteTec.Westlife.UtilityClass.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends one error report (the nine values in this order) to the server; nothing is called back.
 */
public class ErrorReportTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private String result = "";
    private StringBuilder errors;

    /**
     * Values are UTF-8 encoded and appended to the report URL after an ampersand, in the order
     * they are added here.
     */
    public ErrorReportTask(String ip, String type, String ap, String page, String error, String e1, String e2,
                           String e3, String e4) {
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("IP", ip));
        params.add(new BasicNameValuePair("Type", type));
        params.add(new BasicNameValuePair("Ap", ap));
        params.add(new BasicNameValuePair("Page", page));
        params.add(new BasicNameValuePair("Error", error));
        params.add(new BasicNameValuePair("E1", e1));
        params.add(new BasicNameValuePair("E2", e2));
        params.add(new BasicNameValuePair("E3", e3));
        params.add(new BasicNameValuePair("E4", e4));
        errors = new StringBuilder();
    }

    @Override
    protected String doInBackground(Void... params) {
        result = HttpFetcher.get(AppConstants.SendErrorReport(), this.params, errors);
        return null;
    }
}
