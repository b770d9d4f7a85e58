/*
 * Holds the action, effect, target and platform strings read from a JSON object, each starting
 * empty when built without JSON.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionSpec {
    public String action = "";
    public String effect = "";
    public String target = "";
    public String platform = "";

    public ActionSpec(JSONObject spec) {
        try {
            // The keys are read in order, and a missing one throws, so the fields after it keep
            // their empty defaults while the earlier ones stay set.
            this.action = spec.getString("action");
            this.effect = spec.getString("effect");
            this.target = spec.getString("target");
            this.platform = spec.getString("platform");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ActionSpec() { }

}
