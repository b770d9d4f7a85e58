/*
 * Holds close-button settings: a fixed flag, visibility, an image URL and a height and width.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseButtonSettings {

    public boolean isFixed = false;
    public boolean showCloseButton = false;
    public String closeButtonUrl = "";
    public int closeButtonHeight = 0;
    public int closeButtonWidth = 0;

    public CloseButtonSettings() {}

    public CloseButtonSettings(JSONObject closeButtonSettingsObject) {
        // All five keys are required and read in order; the first missing or mistyped one silently
        // ends parsing, leaving it and later fields at their defaults.
        try {
            this.isFixed = closeButtonSettingsObject.getBoolean("isFixed");
            this.showCloseButton =  closeButtonSettingsObject.getBoolean("showCloseButton");
            this.closeButtonUrl =  closeButtonSettingsObject.getString("closeButtonUrl");
            this.closeButtonHeight =  closeButtonSettingsObject.getInt("closeButtonHeight");
            this.closeButtonWidth =  closeButtonSettingsObject.getInt("closeButtonWidth");
        } catch (JSONException e) {
        }

    }

}
