/*
 * Holds Lottie playback options that are overridden from JSON only for the keys present,
 * defaulting to repeat on, speed 1.0 and the font delegate on.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

public class LottieSettings {
    public Boolean repeat = true;
    public float speed = 1.0f;
    public Boolean useFontDelegate = true;

    public LottieSettings(JSONObject object) {
        try {
            if (object.has("repeat")) {
                // A non-boolean "repeat" throws here, which skips both speed and useFontDelegate
                // and leaves them at their defaults.
                repeat = object.getBoolean("repeat");
            }
            if (object.has("speed")) {
                speed = (float) object.getDouble("speed");
            }
            useFontDelegate = object.optBoolean("shouldUseFontDelegate", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public LottieSettings() {

    }
}
