/*
 * Holds display settings for stories: seen and unseen borders, thumbnail shape and size, spacing,
 * background image size, title styles, padding, loader, favourite icon and an optional header
 * layout. Each key is optional and replaces a fixed default; any exception while reading is
 * printed and leaves that key and all later ones at their defaults. isValidValue lets callers
 * reject blank or "null"-like strings.
 */
package app.flow;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorySettings {
    public String unseenBorderUrl = "";
    public String unseenBorderColor = "";
    public Boolean unseenBorderThroughImageUrl = true;
    public String seenBorderUrl = "";
    public String seenBorderColor = "";

    public String thumbnailType = "THUMBNAIL_TYPE_CIRCLE";


    public String loadingLottie = "https://cdn.vendor.example/media/loader.lottie";

    public String closeButtonUrl = "";
    public float[] padding = new float[4];
    public TextStyle storyTitleStyle = new TextStyle();
    public TextStyle slideTitleStyle = new TextStyle();

    public float thumbnailSize = 54;
    public float borderSize = 61;
    public float borderThickness = 4;
    public float interStorySpacing = 16;
    public float backgroundImageHeight = 240;
    public float backgroundImageWidth = 135;
    public float backgroundImageBorderRadius = 15;

    public ElementLayout widgetHeader;

    public String favouriteIconUrl = "";
    public int favouriteIconSize = 22;
    public int loaderSize = 120;
    /**
     * False for null, blank or any text containing "null" in any case, e.g. "  " and "Nullable"
     * are both invalid, "#FFFFFF" is valid.
     */
    public static boolean isValidValue(String value) {
        return value != null && !value.trim().isEmpty() && !value.toLowerCase().contains("null");
    }

    public StorySettings(){}

    public StorySettings(JSONObject json){
        try {
            if(json.has("unseenBorderUrl")) this.unseenBorderUrl = json.getString("unseenBorderUrl");
            if(json.has("unseenBorderColor")) this.unseenBorderColor = json.getString("unseenBorderColor");
            if(json.has("unseenBorderThroughImageUrl")) this.unseenBorderThroughImageUrl = json.getBoolean("unseenBorderThroughImageUrl");
            if(json.has("seenBorderUrl")) this.seenBorderUrl = json.getString("seenBorderUrl");
            if(json.has("seenBorderColor")) this.seenBorderColor = json.getString("seenBorderColor");
            if(json.has("thumbnailType")) this.thumbnailType = json.getString("thumbnailType");
            if(json.has("closeButtonUrl")) this.closeButtonUrl = json.getString("closeButtonUrl");
            if(json.has("loadingLottie")) this.loadingLottie = json.getString("loadingLottie");
            // Read as a double and truncated, so 120.9 becomes 120.
            if(json.has("loaderSize")) this.loaderSize = (int) json.getDouble("loaderSize");
            if (json.has("padding")) {
                JSONArray paddingArray = json.getJSONArray("padding");
                // A fresh zeroed array, so a shorter list leaves trailing zeros, e.g. [8, 4] gives
                // 8, 4, 0, 0.
                this.padding  = new float[4];
                for (int i = 0; i < paddingArray.length(); i++) {
                    this.padding[i] = (float) paddingArray.getDouble(i);
                }
            }
            if(json.has("storyTitleStyle")) this.storyTitleStyle = new TextStyle(json.getJSONObject("storyTitleStyle"));
            if(json.has("slideTitleStyle")) this.slideTitleStyle = new TextStyle(json.getJSONObject("slideTitleStyle"));
            if(json.has("thumbnailSize")) this.thumbnailSize = (float) json.getDouble("thumbnailSize");
            if(json.has("borderSize")) this.borderSize = (float) json.getDouble("borderSize");
            // optDouble yields NaN for a non-numeric value instead of throwing, so borderThickness
            // can become NaN.
            if(json.has("borderThickness")) this.borderThickness = (float) json.optDouble("borderThickness");
            if(json.has("interStorySpacing")) this.interStorySpacing = (float) json.getDouble("interStorySpacing");
            if(json.has("backgroundImageHeight")) this.backgroundImageHeight = (float) json.getDouble("backgroundImageHeight");
            if(json.has("backgroundImageWidth")) this.backgroundImageWidth = (float) json.getDouble("backgroundImageWidth");
            if(json.has("backgroundImageBorderRadius")) this.backgroundImageBorderRadius = (float) json.getDouble("backgroundImageBorderRadius");
            // Read even when absent, falling back to empty and 22.
            this.favouriteIconUrl = json.optString("favouriteIconUrl", "");
            this.favouriteIconSize = json.optInt("favouriteIconSize", 22);

            // widgetHeader stays null unless the key is present.
            if(json.has("widgetHeader")) this.widgetHeader = new ElementLayout(json.optJSONObject("widgetHeader"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
