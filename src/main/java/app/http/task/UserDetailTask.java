/*
 * Sends two user detail values in the background, pulls a short status text out of the reply, and
 * records in AppPreferences whether the send counts as successful. doInBackground clears the
 * shared static response and runs fetch with the address and method from AppConstants. fetch sends
 * Ia and Ap by POST or GET, reads the body, and cuts out the text between the first /"> and the
 * first </. onPostExecute stores true only when that text contains "success" in any letter case,
 * and false otherwise.
 */
package app.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.AppPreferences;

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

public class UserDetailTask extends AsyncTask<Void, Void, String>
{
    List<NameValuePair> params;
    /**
     * Static, so every instance shares the stream and the response; runs that overlap can
     * overwrite each other's reply.
     */
    static InputStream stream;
    static String response = "";
    StringBuilder errors;
    /**
     * Used only to write the preference in onPostExecute.
     */
    Context context;
    public UserDetailTask(String Ia, String Ap,Context context)
    {
        errors = new StringBuilder();
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("Ia", Ia));
        params.add(new BasicNameValuePair("Ap", Ap));
        this.context = context;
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
        // When the request failed, stream is null or closed and this throws, leaving response
        // empty.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            stream.close();
            // Assigned before the cut, so if the cut throws, response keeps the whole body. That
            // happens when no "</" is found or when it comes before the marker. Without the
            // marker, first is -1 + 3 = 2.
            response = sb.toString();
            // keep only the text between the first "/\">" and the first "</"
            int first = response.indexOf("/\">")+3;
            // For the body <a href="/">Success</a> the marker starts at 9, so first is 12 and last
            // is 19, and response becomes Success.
            int last = response.indexOf("</");
            response = response.substring(first,last);

        } catch (Exception ex) {
            ex.printStackTrace();
            errors.append(ex.toString());
        }
        return response;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        // The value is read from the static response in onPostExecute, not from the return value;
        // it is cleared first so that an earlier run's reply does not count for this one.
        response = "";
        fetch(AppConstants.SendUserDetail(), AppConstants.REQUEST_METHOD, this.params);
        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        try
        {
            // An empty response from a failed request stores false; the preference is written on
            // every completion, so a failed run overwrites an earlier true.
            if(!response.toLowerCase().contains("success"))
            {
                AppPreferences.setUserDetailSent(context, false);
            }else {
                AppPreferences.setUserDetailSent(context, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
