/*
 * Holds settings for a picture-in-picture player: play, repeat and mute behaviour, control image
 * URLs, an HLS stream, sizes, offsets, the loader, position and margins. The constructor reads
 * five required keys and the rest as optional over fixed defaults; the static helpers test for an
 * HLS address and pick the text to use for a header element.
 */
package app.flow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PipSettings {
    public Boolean autoplay = true;
    public Boolean repeat = true;
    public String playButtonUrl = "";
    public String pauseButtonUrl = "";

    public String muteUrl = "";
    public String unmuteUrl = "";
    public Boolean defaultMute = false;
    public Boolean showMuteButton = true;

    public String hlsUrl = "";
    public Boolean isBackground = false;

    public String minimizeUrl = "";
    public String expandUrl = "";
    public String closeButtonUrl = "";

    public int pipWidth = 200;

    public int minPipIconSize = 36;
    public int maxPipIconSize = 40;
    public int pipIconMargin = 10;
    public int loaderSize = 80;
    public Boolean showLoader = true;

    public int startOffset = 0;
    public int endOffset = 0;

    public String loadingLottie = "https://cdn.vendor.example/media/loader.lottie";

    public String position = "END";

    /**
     * Four floats, defaulting to 30, 15, 0, 0; null until the constructor reaches the margin step.
     */
    public float[] margin;

    public PipSettings() {}

    public PipSettings(JSONObject pipSettingsJSON) {
        try {
            // autoplay, repeat, playButtonUrl, pauseButtonUrl and defaultMute are required; a
            // missing one silently ends parsing, so every later key, margin and position keep
            // their defaults and margin stays null.
            this.autoplay = pipSettingsJSON.getBoolean("autoplay");
            this.repeat = pipSettingsJSON.getBoolean("repeat");
            this.playButtonUrl = pipSettingsJSON.getString("playButtonUrl");
            this.pauseButtonUrl = pipSettingsJSON.getString("pauseButtonUrl");
            // An absent muteUrl or unmuteUrl falls back to a fixed default image address.
            this.muteUrl = pipSettingsJSON.optString("muteUrl", "https://cdn.vendor.example/template-images/mute-button.png");
            this.unmuteUrl = pipSettingsJSON.optString("unmuteUrl", "https://cdn.vendor.example/template-images/unmute-button.png");
            this.defaultMute = pipSettingsJSON.getBoolean("defaultMute");
            this.showMuteButton = pipSettingsJSON.optBoolean("showMuteButton", true);
            this.hlsUrl = pipSettingsJSON.optString("hlsUrl", "");

            if (pipSettingsJSON.has("isBackground")) this.isBackground = pipSettingsJSON.getBoolean("isBackground");

            if (pipSettingsJSON.has("minimizeUrl")) {
                this.minimizeUrl = pipSettingsJSON.getString("minimizeUrl");
            }

            if (pipSettingsJSON.has("expandUrl")) {
                this.expandUrl = pipSettingsJSON.getString("expandUrl");
            }

            if (pipSettingsJSON.has("closeButtonUrl")) {
                this.closeButtonUrl = pipSettingsJSON.getString("closeButtonUrl");
            }

            if (pipSettingsJSON.has("pipWidth")) {
                this.pipWidth = pipSettingsJSON.getInt("pipWidth");
            }

            if (pipSettingsJSON.has("minPipIconSize")) {
                this.minPipIconSize = pipSettingsJSON.getInt("minPipIconSize");
            }

            if (pipSettingsJSON.has("maxPipIconSize")) {
                this.maxPipIconSize = pipSettingsJSON.getInt("maxPipIconSize");
            }

            if (pipSettingsJSON.has("pipIconMargin")) {
                this.pipIconMargin = pipSettingsJSON.getInt("pipIconMargin");
            }

            if (pipSettingsJSON.has("loadingLottie")) {
                this.loadingLottie = pipSettingsJSON.getString("loadingLottie");
            }
            if (pipSettingsJSON.has("loaderSize")) {
                this.loaderSize = pipSettingsJSON.getInt("loaderSize");
            }

            JSONArray marginArray = pipSettingsJSON.optJSONArray("margin");

            // Defaults are set before the JSON values, so a shorter array replaces only the
            // leading entries, e.g. [8, 4] gives 8, 4, 0, 0.
            this.margin = new float[]{30f, 15f, 0f, 0f};

            if (marginArray != null) {
                for (int i = 0; i < marginArray.length(); i++) {
                    this.margin[i] = (float) marginArray.getDouble(i);
                }
            }

            // isNull is true for both an absent key and a JSON null, and either case keeps END.
            if (!pipSettingsJSON.isNull("position")) {
                this.position = pipSettingsJSON.optString("position", "END");
            }

        } catch (JSONException e) {
        }
    }

    /**
     * The suffix test is case-sensitive, so "a.M3U8" and null both give false.
     */
    public static boolean isHlsUrl(String url) {
        return url != null && url.endsWith(".m3u8");
    }

    /**
     * Returns the header's video HLS URL when video settings exist and that URL is non-empty;
     * otherwise the header's value. header must not be null.
     */
    public static String getHeaderText(ElementLayout header) {

        if (header.videoSettings != null) {

            if(!header.videoSettings.hlsUrl.isEmpty()){
                return header.videoSettings.hlsUrl;
            }

        }

        return header.value;
    }
}
