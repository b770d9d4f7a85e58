/*
 * Callback pair for a parsed JSON result and for completion.
 */
package network;

import org.json.JSONObject;

public interface JsonListener {
    void onSuccess(JSONObject jsonObject);
    void onComplete();
}
