/*
 * Has a single method, so a lambda can serve as the handler.
 */
package app.callbacks;

import org.json.JSONObject;

/**
 * The host app's listener for the SDK's own events: receives each event's name and properties.
 */
public interface DeepLinkHandler {
    void onEvent(String eventName, JSONObject properties);
}
