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

/**
 * Sends one error report (the nine values in this order) to the server; nothing is called back.
 */
public class ErrorReportTask extends AsyncTask<Void, Integer, String> {

    private List<NameValuePair> params;
    private InputStream stream = null;
    private String result = "";
    private StringBuilder errors;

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
                    HttpGet httpget = new HttpGet(url);
                    HttpResponse httpresponse = httpclient.execute(httpget);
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

        } catch (Exception ex) {
            ex.printStackTrace();
            errors.append(ex.toString());
        }
        return result;
    }

    @Override
    protected String doInBackground(Void... params) {
        result = "";
        fetch(AppConstants.SendErrorReport(), AppConstants.REQUEST_METHOD, this.params);
        return null;
    }
}
