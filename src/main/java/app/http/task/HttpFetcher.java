package app.http.task;

import app.media.core.net.NetLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The GET and body reading the server tasks share. Failures are written to errors and give an
 * empty body; logger, where passed, remembers the URL and the status.
 */
public class HttpFetcher {

    /**
     * Select how fetch unwraps the body after reading it.
     */
    private static final int RAW = 0;
    private static final int JSON_STRING = 1;
    private static final int XML_STRING = 2;

    /** The body as sent; URL and status are not kept. */
    public static String get(String s, List<NameValuePair> params, StringBuilder errors) {
        return fetch(s, params, new NetLogger(), errors, RAW);
    }

    /**
     * The body is one JSON string: drop the surrounding quotes and trailing newline, then
     * unescape.
     */
    public static String getJsonString(String s, List<NameValuePair> params, NetLogger logger,
                                       StringBuilder errors) {
        return fetch(s, params, logger, errors, JSON_STRING);
    }

    /**
     * The body is one XML string element: keep only the text between the first "/\">" and the
     * first "</".
     */
    public static String getXmlString(String s, List<NameValuePair> params, NetLogger logger,
                                      StringBuilder errors) {
        return fetch(s, params, logger, errors, XML_STRING);
    }

    private static String fetch(String s, List<NameValuePair> params, NetLogger logger,
                                StringBuilder errors, int wrapper) {
        InputStream stream = null;
        String result = "";
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // 60 s to connect and 60 s of silence between reads before the request fails.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60 * 1000);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            // s must already carry a query string, since the parameters follow an "&". Example:
            // "a?k=v" with IP "a b" gives "a?k=v&IP=a+b"; no parameters leave a bare trailing "&".
            String url = s + "&"
                    + URLEncodedUtils.format(params, "utf-8");
            logger.logUrl(url);
            HttpGet httpget = new HttpGet(url);
            HttpResponse httpresponse = httpclient.execute(httpget);
            // The status is only recorded; the body is read whatever the status.
            logger.logStatusCode(httpresponse.getStatusLine().getStatusCode());
            HttpEntity httpentity = httpresponse.getEntity();
            stream = httpentity.getContent();
        } catch (Exception ex) {
            ex.printStackTrace();
            errors.append("Connection error:");
            errors.append(ex.toString());
        }
        // If the request failed, stream is null and the reader throws here, so the error lands in
        // errors and result stays empty. If the unwrap throws, result keeps the body as read.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line gets "\n", the last one too, so a body read here always ends with a
                // newline.
                sb.append(line + "\n");
            }
            stream.close();
            result = sb.toString();
            if (wrapper == JSON_STRING) {
                // Assumes the body is on one line: "\"ab\\\"c\"\n" loses its first quote and its
                // last quote plus newline, leaving ab\"c, then ab"c. An empty body throws here and
                // result stays "".
                result = result.substring(1, result.length() - 2);
                result = result.replace("\\\"", "\"");
                result = result.replace("\\\\", "\\");
            } else if (wrapper == XML_STRING) {
                // Example: <string xmlns="x/">5</string> gives "5". Without "/\">" the text starts
                // at index 2; without "</" substring throws and the whole body is kept.
                int first = result.indexOf("/\">") + 3;
                int last = result.indexOf("</");
                result = result.substring(first, last);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            errors.append(ex.toString());
        }
        // Never null: "" when the request fails.
        return result;
    }
}
