/*
 * Parses one story slide from JSON, including its overlay layout tree, and picks which URL to
 * play. getMediaUrl prefers a non-empty hlsUrl for VIDEO slides and otherwise falls back to
 * backgroundUrl. fromJsonArray builds a Slide for every entry that is a JSON object and skips any
 * other entry.
 */
package app.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Slide {
    public String slideId;
    public Integer duration;
    public String slideType;
    public String backgroundUrl;
    public String hlsUrl;

    public String backgroundColor;
    public ElementLayout overlayLayout = new ElementLayout();

    public Slide(JSONObject slide) {
        // This is set before the try, so hlsUrl is "" rather than null even when an earlier
        // required key is missing.
        this.hlsUrl = "";
        try {
            this.slideId = slide.getString("slideId");
            this.duration = slide.getInt("duration");
            this.slideType = slide.getString("slideType");
            this.backgroundUrl = slide.getString("backgroundUrl");
            this.hlsUrl = slide.optString("hlsUrl", "");
            // ElementLayout does not throw, so an unparsable overlay is still stored here; callers
            // must check overlayLayout.valid.
            this.overlayLayout = new ElementLayout(slide.getJSONObject("overlayLayout"));
            // Without this key, backgroundColor stays null.
            if (!slide.has("slideBackgroundColor")) return;
            this.backgroundColor = slide.getString("slideBackgroundColor");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List fromJsonArray(JSONArray slidesData) {
        List slides = new ArrayList<>();
        for (int i = 0; i < slidesData.length(); i++) {
            try {
                JSONObject slide = slidesData.getJSONObject(i);
                // A Slide is added even when its constructor stopped at a missing key, so its
                // later fields may be null.
                slides.add(new Slide(slide));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return slides;
    }

    public String getMediaUrl() {
        // For example, slideType "VIDEO" with hlsUrl "" returns backgroundUrl, and so does any
        // non-VIDEO slide.
        if(this.slideType != null && this.slideType.equals("VIDEO")){
            if (this.hlsUrl != null && !this.hlsUrl.isEmpty()) {
                return this.hlsUrl;
            }
        }
        return this.backgroundUrl;
    }
}
