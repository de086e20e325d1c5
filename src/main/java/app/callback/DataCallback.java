/*
 * Reports a loaded or failed track with its text, tag and NetLogger.
 */
package app.callback;

import app.media.core.net.NetLogger;

public interface DataCallback {
    public void onTrackLoaded( String jsonData, int tag, NetLogger logger);
    public void onTrackFailed( String jsonData, int tag, NetLogger logger);
}
