/*
 * Reads a vibration pattern, amplitudes and a repeat flag from JSON; enabled records whether
 * either array was given.
 */
package app.flow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HapticSettings {
    /**
     * Three zeros until JSON supplies a pattern, whose length then sets the array length.
     */
    public long[] pattern = new long[]{0, 0, 0};
    public int[] amplitude = new int[]{0, 0, 0};
    public boolean repeat = false;
    public boolean  enabled = false;

    public HapticSettings(JSONObject hapticSettings) {
        try {
            if(hapticSettings.has("pattern")) {
                JSONArray patternArray = hapticSettings.getJSONArray("pattern");
                pattern =  new long[patternArray.length()];
                for (int i = 0; i < patternArray.length(); i++) {
                    pattern[i] = patternArray.getLong(i);
                }
            }
            if(hapticSettings.has("amplitude")) {
                JSONArray amplitudesArray = hapticSettings.getJSONArray("amplitude");
                amplitude =  new int[amplitudesArray.length()];
                for (int i = 0; i < amplitudesArray.length(); i++) {
                    // Each value is multiplied by 255 and truncated: 0.5 gives 127, 1.0 gives 255.
                    amplitude[i] = (int)(amplitudesArray.getDouble(i) * 255);
                }
            }
            if(hapticSettings.has("repeat"))
                repeat = hapticSettings.getBoolean("repeat");
            // Set last, so a parse error above leaves enabled false even if the arrays were partly
            // filled.
            enabled = hapticSettings.has("pattern") || hapticSettings.has("amplitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HapticSettings(){}
}
