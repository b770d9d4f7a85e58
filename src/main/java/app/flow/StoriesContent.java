/*
 * Holds a list of story items with their display settings, and whether any stories were parsed.
 * Both the no-argument constructor and any failed parse leave an empty list and default settings.
 */
package app.flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoriesContent {
    public List<StoryItem> stories;
    public StorySettings storySettings;
    public boolean hasStories;

    public StoriesContent(){
        this.stories = new ArrayList();
        this.storySettings = new StorySettings();
        this.hasStories = false;
    }

    public StoriesContent(JSONObject json){
        this();
        try {
            // Both keys must be present; e.g. storiesData with an empty array sets the settings
            // but leaves hasStories false.
            if (json.has("storiesData") && json.has("storySettings")) {
                this.stories = StoryItem.fromJsonArray(json.getJSONArray("storiesData"));
                this.storySettings = new StorySettings(json.getJSONObject("storySettings"));
                if(this.stories.size() > 0) this.hasStories = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
