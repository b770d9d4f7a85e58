/*
 * A single-method callback that hands over one JSONObject result.
 */
package network;

import org.json.JSONObject;

/**
 * Receives a JSON result: a server reply's body, its data object, or a config.
 */
public interface JsonResultCallback {
    void onResult(JSONObject result);
}
