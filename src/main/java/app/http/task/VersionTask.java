/*
 * Requests the AppConstants.GetVersionCode URL with the Ia and Ap values on a background thread
 * and passes the text it cuts out of the body to a VersionCallback. request sends the pairs by GET
 * or POST, reads the whole body, and keeps only the text between the first /"> and the first </.
 * onPostExecute calls onResult only when that text is non-empty. result and stream are static and
 * shared by every VersionTask.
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

/**
 * doInBackground always returns null, so the outcome reaches onPostExecute only through the static
 * result field.
 */
public class VersionTask extends AsyncTask<Void, Void, String> {
    // constructor
    public VersionTask(String Ia, String Ap) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("Ia", Ia));
        params.add(new BasicNameValuePair("Ap", Ap));
    }

    // variables
    List<NameValuePair> params;
    /**
     * Static, so concurrent VersionTask instances read and write the same value and can overwrite
     * each other's response.
     */
    static String result = "";
    static InputStream stream;
    private NetLogger logger = new NetLogger();

    //call back
    public VersionCallback callback = null;

    public interface VersionCallback {
        public void onResult(String response, NetLogger logger);
    }

    // start request on background thread

    private String request(String url, String method, List<NameValuePair> params) {
        try {
            // POST sets no timeouts and logs neither URL nor status; its exceptions fall to the
            // outer catches.
            if (method.equals("POST")) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                VersionTask.stream = httpEntity.getContent();
            } else if (method.equals("GET")) {
                try {
                    int timeout = 60000; //60 sec
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
                    HttpConnectionParams.setSoTimeout(httpParameters, timeout);
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    // Parameters follow &, so the base URL is expected to hold a query already:
                    // Ia=5 and Ap=x append "&Ia=5&Ap=x".
                    url += "&" + paramString;
                    logger.logUrl(url);
                    HttpGet httpGet = new HttpGet(url);
                    // getting response
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    //response logger
                    logger.logStatusCode(httpResponse.getStatusLine().getStatusCode());
                    // fetching content
                    HttpEntity httpEntity = httpResponse.getEntity();
                    VersionTask.stream = httpEntity.getContent();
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
            // A null stream makes this constructor throw; the catch records it and result stays
            // empty, so no callback runs.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            stream.close();
            // result holds the whole body before the cut, so if the substring below throws, the
            // full body stays in result and is still delivered as non-empty text.
            result = builder.toString();

            // For the body <a href="x/">42</a>, the marker /"> starts at 10, so fPos is 13, and </
            // is at 15, giving 42. A missing /"> makes fPos 2, and a missing </, or one before
            // fPos, makes substring throw.
            int fPos = result.indexOf("/\">") + 3;
            int lPos = result.indexOf("</");
            result = result.substring(fPos, lPos);

        } catch (Exception e) {
            e.printStackTrace();
            errorLog.append(e.toString());
        }
        return result;

    }

    // error logging
    StringBuilder errorLog = new StringBuilder();

    // background task
    protected String doInBackground(Void... v) {
        // The method comes from AppConstants.REQUEST_METHOD, so which branch of request runs
        // depends on that value.
        result = "";
        request(AppConstants.GetVersionCode(), AppConstants.REQUEST_METHOD, params);
        return null;
    }

    // call back
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {

            // doInBackground clears the static field, so a failed request reports nothing.
            if (result.length() > 0) {
                // There is no failure hook, so an empty result ends the task without any callback.
                callback.onResult(result, logger);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
