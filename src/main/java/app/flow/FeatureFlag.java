/*
 * Parses feature-flag JSON into a Campaign of type FEATURE_FLAG, using featureFlagId as its id.
 * toJson writes a subset of the fields back out, and toString returns that JSON as text.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureFlag extends Campaign {

    public Boolean inTargetGroup = false;
    public String key = "";
    public String experimentType = "";
    public String variantId = "";
    public String payload = "";
    public Boolean isTestUser = false;


    public FeatureFlag(JSONObject featureFlagJson) {
        super(featureFlagJson);
        try {
            this.campaignType = "FEATURE_FLAG";
            // featureFlagId is required and read first; without it the JSONException skips every
            // later field, which keep their defaults, e.g. experimentType stays empty and
            // inTargetGroup false.
            this.campaignId=featureFlagJson.getString("featureFlagId");
            this.experimentType = featureFlagJson.optString("experimentType", "");
            this.inTargetGroup = featureFlagJson.optBoolean("inTargetGroup", false);
            this.payload = featureFlagJson.optString("payload", "");
            this.variantId = featureFlagJson.optString("variantId", "");
            this.key = featureFlagJson.optString("key", "");
            // userFilters is required here too; when it is missing, isTestUser keeps false.
            this.userFilters = UserFilter.parseAll(featureFlagJson.getJSONArray("userFilters"));
            this.isTestUser = featureFlagJson.optBoolean("isTestUser", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes key, inTargetGroup, featureFlagId, experimentType, variantId and payload only, so
     * parsing the output again fails at userFilters and leaves isTestUser false.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("key", this.key);
            json.put("inTargetGroup", this.inTargetGroup);
            json.put("featureFlagId", this.campaignId);
            json.put("experimentType", this.experimentType);
            json.put("variantId", this.variantId);
            json.put("payload", this.payload);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
