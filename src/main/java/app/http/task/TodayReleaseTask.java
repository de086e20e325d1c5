/*
 * Sends a day, a month and other caller values, plus album type and language read from
 * AppConstants, to the AppConstants.TodayReleaseAlbum URL on a background thread, and hands the
 * response text to a RequestCallback on the UI thread. doInBackground clears the shared result and
 * calls request. request sends the parameters by GET or POST according to
 * AppConstants.REQUEST_METHOD, then reads the body and strips its wrapping and escapes.
 * onPostExecute calls onSuccess with non-empty text, or otherwise onFailure with the accumulated
 * errorLog.
 */
package app.http.task;

import android.os.AsyncTask;

import com.FenteTec.Westlife.UtilityClass.AppConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import app.media.core.net.NetLogger;

public class TodayReleaseTask extends AsyncTask<Void, Integer, String> {
    // constructor
    public TodayReleaseTask(String IP, String Ap, String day, String month, String lt, String os) {
        // List order sets the order of pairs in the query string or form body; At and Lang are
        // read from AppConstants when the task is constructed.
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("IP", IP));
        params.add(new BasicNameValuePair("Ap", Ap));
        params.add(new BasicNameValuePair("day", day));
        params.add(new BasicNameValuePair("month", month));
        params.add(new BasicNameValuePair("At", AppConstants.AlbumType()));
        params.add(new BasicNameValuePair("Lang", AppConstants.Language()));
        params.add(new BasicNameValuePair("lt", lt));
        params.add(new BasicNameValuePair("os", os));
    }

    // variables
    List<NameValuePair> params;
    /**
     * result and stream are static, so every instance of this task shares them; two tasks running
     * at once can overwrite each other's response. doInBackground clears result first.
     */
    static String result = "";
    static InputStream stream;
    private NetLogger logger = new NetLogger();

    //call back
    public RequestCallback callback = null;
    public interface RequestCallback {
        public void onSuccess(String response, NetLogger logger);

        public void onFailure(String response, NetLogger logger);
    }

    // start request on background thread
    private String request(String url, String method, List<NameValuePair> params) {
        try {
            // POST sends params as a form-encoded body through a client with no timeouts set, and
            // logs neither URL nor status.
            if (method.equals("POST")) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                TodayReleaseTask.stream = httpEntity.getContent();
            } else if (method.equals("GET")) {

                try {
                    int timeout = 60000; //60 sec
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
                    // Connecting and waiting for data are each limited to 60000 ms; a timeout ends
                    // in the catch below and leaves stream unchanged.
                    HttpConnectionParams.setSoTimeout(httpParameters, timeout);

                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                    // append query parameters
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    // Parameters follow & and not ?, so the base URL is expected to carry a query
                    // already; with day 5 and month 3 the appended tail contains "day=5&month=3".
                    url += "&" + paramString;
                    logger.logUrl(url);
                    HttpGet httpGet = new HttpGet(url);
                    // getting response
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    //response logger
                    logger.logStatusCode(httpResponse.getStatusLine().getStatusCode());
                    // fetching content
                    HttpEntity httpEntity = httpResponse.getEntity();
                    TodayReleaseTask.stream = httpEntity.getContent();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        errorLog.append("Connection error:");
                        errorLog.append(e.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            errorLog.append(e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            errorLog.append(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            errorLog.append(e.toString());
        }

        // getting content and converting into string
        try {
            publishProgress(88);
            // If stream is null, building the reader throws; the catch records it and result keeps
            // the empty value set in doInBackground, so onFailure is called.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            stream.close();
            result = builder.toString();
            // Drops the first character and the last two, the closing quote and the appended
            // newline: the body "abc" (quotes included) becomes a 6-character string, and
            // substring(1, 4) gives abc. A one-character body makes substring(1, 0) throw, leaving
            // that character and newline in result.
            result = result.substring(1, result.length() - 2);
            // Undoes one level of escaping: backslash-quote becomes a quote, then a doubled
            // backslash becomes a single one.
            result = result.replace("\\\"", "\"");
            result = result.replace("\\\\", "\\");

        } catch (Exception e) {
            e.printStackTrace();
            errorLog.append(e.toString());
        }
        publishProgress(97);
        return result;

    }

    // error logging
    StringBuilder errorLog = new StringBuilder();


    // background task
    protected String doInBackground(Void... v) {
        // The return value of request is ignored; onPostExecute reads the static result field,
        // cleared first so that a failed request does not report an earlier task's releases.
        result = "";
        request(AppConstants.TodayReleaseAlbum(), AppConstants.REQUEST_METHOD, params);
        return null;
    }

    // call back
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Any non-empty text counts as success, even with an error status code, because the
            // status is only logged.
            if (result.length() > 0) {
                callback.onSuccess(result, logger);
            } else {

                // errorLog may be empty: the body "ab" becomes "ab" plus newline, substring(1, 1)
                // gives an empty result without any exception, and onFailure receives empty text.
                callback.onFailure(errorLog.toString(), logger);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
