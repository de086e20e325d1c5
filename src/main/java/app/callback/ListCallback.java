package app.callback;

import app.media.core.net.ResponseListener;

/**
 * Gives the whole ResponseListener instead of a raw string.
 */
public interface ListCallback {
    public void onResult(ResponseListener response);
}
