/*
 * Holds indicator and auto-scroll settings: active and inactive sizes and colors, spacing,
 * selected index, top and bottom margins, an auto-scroll flag and delay, and visibility and
 * touch-intercept flags. Each field starts at a fixed default and is replaced only by a key
 * present in the JSON.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

public class IndicatorSettings {
    public int activeSize = 16;
    public int inactiveSize = 8;
    public String activeColor = "#000000";
    public String inactiveColor = "#E2E2E2";
    public int indicatorSpacing = 12;
    public int selectedIndex = 0;
    public int indicatorTopMargin = 4;
    public int indicatorBottomMargin = 4;
    public Boolean autoScroll = false;
    public int autoScrollDelay = 2000;
    public Boolean showIndicators = true;
    public Boolean interceptTouch = true;

    public IndicatorSettings(){}

    /**
     * A present key of the wrong type throws and ends parsing, so it and every later key keep
     * their defaults; e.g. activeSize set to "big" leaves all twelve fields at defaults.
     */
    public IndicatorSettings(JSONObject json){
        try {
            if (json.has("activeSize")) this.activeSize = json.getInt("activeSize");
            if (json.has("inactiveSize")) this.inactiveSize = json.getInt("inactiveSize");
            if (json.has("indicatorSpacing")) this.indicatorSpacing = json.getInt("indicatorSpacing");
            if (json.has("activeColor")) this.activeColor = json.getString("activeColor");
            if (json.has("inactiveColor")) this.inactiveColor = json.getString("inactiveColor");
            if (json.has("selectedIndex")) this.selectedIndex = json.getInt("selectedIndex");
            if (json.has("indicatorTopMargin")) this.indicatorTopMargin = json.getInt("indicatorTopMargin");
            if (json.has("indicatorBottomMargin")) this.indicatorBottomMargin = json.getInt("indicatorBottomMargin");
            if (json.has("autoScroll")) this.autoScroll = json.getBoolean("autoScroll");
            if (json.has("autoScrollDelay")) this.autoScrollDelay = json.getInt("autoScrollDelay");
            if (json.has("showIndicators")) this.showIndicators = json.getBoolean("showIndicators");
            // optBoolean falls back to true for an absent or non-boolean value instead of
            // throwing.
            this.interceptTouch = json.optBoolean("interceptTouch", true);
        } catch (JSONException e) {
            // ignore
        }
    }

}
