/*
 * Posts two form fields, Sub and Msg, to the address AppConstants.SendReport() gives, UTF-8
 * encoded, and discards the reply body; any connection or read failure leaves the constructor as
 * an IOException, so creating the object is the whole call.
 */
package com.FenteTec.Westlife.CustomClass;

import com.FenteTec.Westlife.UtilityClass.AppConstants;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a subject and a report text to the server's report endpoint as a form; the request is
 * made by the constructor, on the caller's thread.
 */
public class CustomRequest {

    public CustomRequest(String subject, String body) throws IOException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("Sub", subject));
        params.add(new BasicNameValuePair("Msg", body));
        HttpParams httpParameters = new BasicHttpParams();
        // Both timeouts are 60 seconds, one for connecting and one for each wait between bytes of
        // the reply, so a stalled server blocks the calling thread for up to a minute at each
        // stage.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
        HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(AppConstants.SendReport());
        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        // Consuming the entity reads the reply to its end and releases the connection; the status
        // code and content are not looked at.
        EntityUtils.consume(httpClient.execute(httpPost).getEntity());
    }
}
