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

/**
 * Loads one page of the albums of one singer, from offset os, and reports the body or the
 * collected errors to listener, tagged with method (first page or next page).
 */
public class AlbumListTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private InputStream stream = null;
    private String result = "";
    public DataCallback listener = null;
    private StringBuilder errors;
    private NetLogger parser = new NetLogger();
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

    private String fetch(String s, String method,
                         List<NameValuePair> params1) {
        try {
            if (method.equals("POST")) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(s);
                httpPost.setEntity(new UrlEncodedFormEntity(params1));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                stream = httpEntity.getContent();

            }

            else if (method.equals("GET")) {
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
                    DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
                    String url = s + "&"
                            + URLEncodedUtils.format(params1, "utf-8");
                    parser.logUrl(url);
                    HttpGet httpget = new HttpGet(url);
                    HttpResponse httpresponse = httpclient.execute(httpget);
                    parser.logStatusCode(httpresponse.getStatusLine().getStatusCode());
                    HttpEntity httpentity = httpresponse.getEntity();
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
        // If the request failed, stream is null and the reader throws here, so the error lands in
        // errors and result stays empty.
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
            // drop the surrounding quotes and trailing newline, then unescape
            result = result.substring(1, result.length() - 2);
            result = result.replace("\\\"", "\"");
            result = result.replace("\\\\", "\\");

        } catch (Exception ex) {
            ex.printStackTrace();
            errors.append(ex.toString());
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (result.length() > 0) {
                listener.onTrackLoaded(result, method, parser);
            } else {
                listener.onTrackFailed(errors.toString(), method, parser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        result = "";
        fetch(AppConstants.GetAlbumsBySinger(), AppConstants.REQUEST_METHOD, this.params);
        return null;
    }
}
