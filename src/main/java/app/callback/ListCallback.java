/*
 * Single hook that hands a ResponseListener result to its implementer.
 */
package app.callback;

import lyrics.app.data.model.ResponseListener;

public interface ListCallback {
    public void onResult(ResponseListener response);
}
