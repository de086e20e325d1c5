/*
 * Success and failure hooks receiving response text and a NetLogger.
 */
package app.callback;

import app.media.core.net.NetLogger;

public interface NamedCallback {
    public void onSuccess(String response, NetLogger logger);

    public void onFailure(String response, NetLogger logger);
}
