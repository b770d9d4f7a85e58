/*
 * Holds loader display settings read with opt* calls, so a missing or mistyped key falls back to
 * the same default as the field initialiser instead of throwing.
 */
package app.flow;

import org.json.JSONObject;

public class LoaderConfig {
    public String backgroundColor = "";
    public String loaderUrl = "";
    public int maxDuration = 5000;
    public boolean showLoader = false;
    public float loaderWidth = 150f;

    public LoaderConfig() {
    }

    public LoaderConfig(JSONObject config){
        try { // try to parse loader config
            // The JSON keys differ from the field names; for example, "loaderBackgroundColor"
            // fills backgroundColor and "shouldShowLoader" fills showLoader.
            this.backgroundColor = config.optString("loaderBackgroundColor", "");
            this.loaderUrl = config.optString("loaderUrl", "");
            this.maxDuration = config.optInt("loaderMaxDuration", 5000);
            this.showLoader = config.optBoolean("shouldShowLoader", false);
            this.loaderWidth = (float) config.optDouble("loaderWidth", 150f);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
