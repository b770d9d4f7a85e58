package ralsatec.api;

import org.json.JSONObject;

/**
 * Callback receiving a JSON object.
 */
public interface JsonCallback {
    /**
     * Takes an org.json JSONObject rather than a mapped model object.
     */
    void onJson(JSONObject json);
}
