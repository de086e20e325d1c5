/*
 * Loads the songs of one album in the background and reports the unescaped reply, or the gathered
 * error text, to a NamedCallback on the UI thread. doInBackground clears the shared result and
 * runs fetch with the address and method from AppConstants. fetch sends the five constructor
 * parameters by POST or GET, reads the body, strips its quoting and unescapes it into result, and
 * appends each caught exception to errors. onPostExecute chooses onSuccess or onFailure by whether
 * result is empty.
 */
package app.http.task;

import android.os.AsyncTask;

import app.callback.NamedCallback;

import app.media.core.net.NetLogger;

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

public class SongByAlbumTask extends AsyncTask<Void, String, String> {

    List<NameValuePair> params;
    /**
     * Static, so all instances share stream and result; each run clears result first, so a run
     * that fails reports its errors, not the body left by an earlier run.
     */
    static InputStream stream;
    static String result = "";
    private NetLogger logger = new NetLogger();
    /**
     * Must be set before the task completes; onPostExecute calls it without a null check.
     */
    public NamedCallback listener = null;

    StringBuilder errors;

    /**
     * Keys are sent exactly as written, case included.
     */
    public SongByAlbumTask(String IP, String Ap, String id, String lt, String os) {
        errors = new StringBuilder();
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("IP", IP));
        params.add(new BasicNameValuePair("Ap", Ap));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("lt", lt));
        params.add(new BasicNameValuePair("os", os));
    }

    /**
     * Expects s to carry a query string already, since GET joins the parameters with "&". Only the
     * GET path sets timeouts (60 000 ms to connect and to read) and logs the URL and the status
     * code.
     */
    private String fetch(String s, String method,
                         List<NameValuePair> params) {
        try {
            if (method.equals("POST")) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(s);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                stream = httpEntity.getContent();
            }

            else if (method.equals("GET"))
            {
                try
                {
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
                    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
                    String url = s + "&" + URLEncodedUtils.format(params, "utf-8");
                    logger.logUrl(url);
                    HttpGet httpget = new HttpGet(url);
                    HttpResponse httpresponse = httpclient.execute(httpget);
                    logger.logStatusCode(httpresponse.getStatusLine().getStatusCode());
                    HttpEntity httpentity = httpresponse.getEntity();
                    stream = httpentity.getContent();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    errors.append("Connection error:");
                    errors.append(ex.toString());
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            errors.append(e.toString());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            errors.append(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            errors.append(e.toString());
        }
        // Runs even after a failed request; a null stream makes the reader throw, which is caught
        // below, so result keeps the empty value doInBackground set.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            stream.close();
            // For a quoted reply "abc", the body reads as six characters and substring(1, 4)
            // yields abc; an empty body throws at the cut and leaves result empty.
            result = sb.toString();
            // drop the surrounding quotes and trailing newline, then unescape
            result = result.substring(1, result.length() - 2);

            // Quotes are unescaped before backslashes, so a\"b becomes a"b and a\\b becomes a\b.
            result = result.replace("\\\"", "\"");

            result = result.replace("\\\\", "\\");

        } catch (Exception ex) {
            ex.printStackTrace();
            errors.append(ex.toString());
        }
        return result;
    }

    @Override
    protected String doInBackground(Void... params) {
        result = "";
        // The return value is discarded; onPostExecute reads the static result instead.
        fetch(AppConstants.SongByAlbumId(), AppConstants.REQUEST_METHOD, this.params);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Reads the static field, not the parameter, which is always null because doInBackground
        // returns null.
        if (SongByAlbumTask.result.length() > 0) {
            listener.onSuccess(SongByAlbumTask.result, logger);
        } else {
            listener.onFailure(errors.toString(), logger);
        }
    }
}
