package app.media.core.net;

/**
 * Remembers the last URL a task requested and the HTTP status it got, for error reports.
 */
public class NetLogger {

    private String url = "";
    /**
     * Stays 0 until a response arrives, so a URL with status 0 means the request got no answer.
     */
    private int statusCode;

    public void logUrl(String url) {
        this.url = url;
    }

    public void logStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
