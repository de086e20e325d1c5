/*
 * Fetches search suggestions for one query in the background and passes the raw reply text and the
 * query to a SuggestionCallback on the UI thread. doInBackground sends the request through fetch
 * unless AppConstants.skipSuggestions is set. fetch sends hl=en and q=query by POST or GET and
 * reads the whole body into result, changed only by a newline after each line. onPostExecute calls
 * the listener in every case, so a skipped or failed run arrives as an empty result, and the text
 * in errors is not passed on.
 */
package app.http.task;

import android.os.AsyncTask;
import android.util.Log;

import app.callback.SuggestionCallback;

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

public class SuggestionTask extends AsyncTask<Void, Void, Void>
{

    List<NameValuePair> params;
    private InputStream stream = null;
    String result = "";
    /**
     * Must be set before the task completes; onPostExecute calls it without a null check.
     */
    public SuggestionCallback listener = null;
    StringBuilder errors;
    /**
     * Returned to the listener together with the reply.
     */
    String query;

    public SuggestionTask(String query)
    {
        this.query = query;
        errors = new StringBuilder();
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("hl", "en"));
        params.add(new BasicNameValuePair("q", query));
    }

    /**
     * Expects s to carry a query string already, since GET joins the parameters with "&"; a method
     * other than exactly "POST" or "GET" sends nothing.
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
                    // For the query "a b" the parameters encode as "hl=en&q=a+b".
                    String url = s + "&" + URLEncodedUtils.format(params, "utf-8");
                    HttpGet httpget = new HttpGet(url);
                    HttpResponse httpresponse = httpclient.execute(httpget);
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
        // below and leaves result empty.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            stream.close();
            result = sb.toString();


        } catch (Exception ex) {
            ex.printStackTrace();
            errors.append(ex.toString());
        }
        return result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The flag is read when the task runs, not when it is built.
        if (!AppConstants.skipSuggestions) {

            fetch(AppConstants.SuggestionLink(), AppConstants.REQUEST_METHOD, this.params);
            Log.d("mSuggestion_task","false "+query);

        }else{
            Log.d("mSuggestion_task", "true " + query);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void params) {
        super.onPostExecute(params);
        // result is still empty if fetch was skipped or failed.
        listener.onSuggestionsLoaded(result, query);
    }
}
