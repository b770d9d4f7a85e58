/*
 * Builds a story from JSON by keeping the source object for toString and reading the ids, title
 * and thumbnail. The filters are parsed through UserFilter.parseAll and the slides through
 * Slide.fromJsonArray. fromJsonArray creates a story for each entry that is a JSON object.
 */
package app.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryItem   {
public String storyId;
public String title = "";
public String thumbnailUrl;
public List userFilters = new ArrayList<>();
public List<Slide> slides; // list of slides
public String backgroundImage;
public JSONObject json = new JSONObject();
    public boolean favourite;

public StoryItem(JSONObject json) {

    // These defaults are set before the try, so a failed parse still leaves an empty slide list
    // and favourite false.
    this.slides = new ArrayList<>();
    backgroundImage ="";
        this.favourite = false;

    try {
        // The input is stored first, so toString returns it even when a later key is missing.
        this.json = json;
        this.storyId = json.getString("storyId");
        this.thumbnailUrl = json.getString("thumbnailImg");
        this.title = json.getString("storyTitle");
        this.backgroundImage = json.optString("backgroundImg","");
        // A missing "userFilters" throws before the slides are read, so that story keeps an empty
        // slide list.
        this.userFilters = UserFilter.parseAll(json.getJSONArray("userFilters"));
        this.slides = Slide.fromJsonArray(json.getJSONArray("slidesData"));
        this.favourite  = json.optBoolean("isFavourite",false);
    }
    catch (JSONException e) {
        e.printStackTrace();
    }
}

    /**
     * The result is a raw List of StoryItem, and an item is added even if its own parse failed
     * partway.
     */
    public static List fromJsonArray(JSONArray storiesJson){
    List stories = new ArrayList<>();
        for(int i=0; i<storiesJson.length(); i++) {
            try {
                stories.add(new StoryItem(storiesJson.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stories;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
