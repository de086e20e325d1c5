/*
 * Requests an album search in the background and passes the reply text, or the gathered error
 * text, to a DataCallback on the UI thread. doInBackground clears result and runs fetch with the
 * address and method from AppConstants. fetch sends the five constructor parameters, reads the
 * body into result, strips its quoting and unescapes it, and appends each caught exception to
 * errors. onPostExecute picks the callback by whether result is empty, and passes position and the
 * logger either way.
 */
package app.http.task;

import android.os.AsyncTask;

import app.callback.DataCallback;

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

public class AlbumSearchTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    /**
     * Stays null when the request threw, so the read step fails and result stays empty.
     */
    private InputStream stream = null;
    private String result = "";
    /**
     * Must be set before the task completes; if it is null, the call in onPostExecute throws and
     * the exception is only printed.
     */
    public DataCallback callback = null;
    private StringBuilder errors;
    private NetLogger logger = new NetLogger();
    private int position=-1;

    public AlbumSearchTask(String ip, String ap, String St, String lt, String os,int position) {
        this.position=position;
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("IP", ip));
        params.add(new BasicNameValuePair("AP", ap));
        params.add(new BasicNameValuePair("St", St));
        params.add(new BasicNameValuePair("lt", lt));
        params.add(new BasicNameValuePair("os", os));
        errors = new StringBuilder();
    }

    /**
     * Expects s to carry a query string already, since GET joins the parameters with "&". A method
     * other than exactly "POST" or "GET" sends nothing and leaves stream null. The return value is
     * also stored in result.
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

            else if (method.equals("GET")) {
                try {
                    publishProgress(22);
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
                    publishProgress(40);
                    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
                    // For a base address ending in "?x=1" this gives
                    // "?x=1&IP=...&AP=...&St=...&lt=...&os=...", with each value percent-encoded
                    // as UTF-8.
                    String url = s + "&"
                            + URLEncodedUtils.format(params, "utf-8");
                    logger.logUrl(url);
                    HttpGet httpget = new HttpGet(url);
                    publishProgress(58);
                    HttpResponse httpresponse = httpclient.execute(httpget);
                    logger.logStatusCode(httpresponse.getStatusLine().getStatusCode());
                    HttpEntity httpentity = httpresponse.getEntity();
                    publishProgress(65);
                    stream = httpentity.getContent();
                } catch (Exception ex) {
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
        try {
            publishProgress(88);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline, so a quoted reply "abc" reads as six characters and
                // substring(1, 4) yields abc. An empty body makes substring throw and leaves
                // result empty. A one-character body also throws, but only after the assignment,
                // so that raw text stays in result.
                sb.append(line + "\n");
            }
            stream.close();
            result = sb.toString();
            // drop the surrounding quotes and trailing newline, then unescape
            result = result.substring(1, result.length() - 2);

            result = result.replace("\\\"", "\"");

            result = result.replace("\\\\", "\\");

        } catch (Exception ex) {
            ex.printStackTrace();
            errors.append(ex.toString());
        }
        publishProgress(97);
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (result.length() > 0) {
                callback.onTrackLoaded(result,position,logger);
            }else {
                callback.onTrackFailed(errors.toString(),position,logger);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // On the GET path progress goes 10, 22, 40, 58, 65, 88, 97; on the POST path it is only
        // 10, 88 and 97.
        publishProgress(10);
        result = "";
        // The return value is discarded; onPostExecute reads the result field instead.
        fetch(AppConstants.GetSearchAlbumByAlbumName(), AppConstants.REQUEST_METHOD, this.params);
        return null;
    }
}
