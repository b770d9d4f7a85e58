/*
 * Background task that looks up the saved slide index of each given story and hands a
 * storyId-to-index map to the listener on the main thread. doInBackground collects the story ids,
 * queries them in one getByIds call, and puts each returned row's storyId and lastViewedSlideIndex
 * into a HashMap. Stories with no saved row are absent from the map, and a saved NULL index maps
 * to null. onPostExecute forwards the map only when a listener was given.
 */
package app.insights.storage;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.campaign.Plotline;
import so.plotline.insights.Database.UserDatabase;
import app.flow.StoryItem;

public class StoryViewLoadTask extends AsyncTask<Void, Void, Map<String, Integer>> {
    public final List<StoryItem> stories;
    public final Listener listener;

    public StoryViewLoadTask(List<StoryItem> stories, Listener listener) {
        this.stories = stories;
        this.listener = listener;
    }

    @Override
    public Map<String, Integer> doInBackground(Void... voids) {
        try {
            List<String> storyIds = new ArrayList<>();
            for (StoryItem item : stories) {
                storyIds.add(item.storyId);
            }
            Plotline core = Plotline.getInstance();
            UserDatabase roomDB = core.getDatabase();
            StoryViewDao storyViewDao = roomDB.getStoryViewDao();
            List<StoryView> storyViewList = storyViewDao.getByIds(storyIds);
            Map<String, Integer> result = new HashMap<>();
            if (storyViewList == null) return result;
            for (StoryView storyView : storyViewList) {
                // If two rows share a storyId, the later one replaces the earlier in the map.
                result.put(storyView.storyId, storyView.lastViewedSlideIndex);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as null stories or a missing database, yields an empty map.
        return new HashMap<>();
    }

    public void onPostExecute(Map<String, Integer> result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface Listener {
        void onResult(Map<String, Integer> result);
    }
}
