/*
 * Background task that records view progress for one story. It returns early when no database is
 * available. When the story has no row, it inserts one with the given index and the current time.
 * Otherwise it updates the row only if the new index is larger than the stored one: stored 2 with
 * new 3 updates, while new 2 or 1 changes nothing. A null on either side also leaves the row
 * unchanged, and any exception is printed and swallowed.
 */
package app.insights.storage;

import android.os.AsyncTask;

import app.campaign.Plotline;
import so.plotline.insights.Database.UserDatabase;

public class StoryViewTask extends AsyncTask<Void, Void, Void> {
    public String storyId;
    public Integer slideIndex;

    public StoryViewTask(String storyId, Integer slideIndex) {
        this.storyId = storyId;
        this.slideIndex = slideIndex;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Plotline core = Plotline.getInstance();
        if (core.getDatabase() == null) {
            return null;
        }
        try {
            UserDatabase roomDB = core.getDatabase();
            StoryViewDao storyViewDao = roomDB.getStoryViewDao();
            StoryView storyView = storyViewDao.getById(storyId);
            if (storyView == null) {
                storyView = new StoryView();
                storyView.storyId = storyId;
                storyView.lastViewedSlideIndex = slideIndex;
                storyView.lastUpdated = System.currentTimeMillis();
                storyViewDao.insert(storyView);
            } else {
                // Only move the stored progress forward.
                if (slideIndex == null
                        || storyView.lastViewedSlideIndex == null
                        || slideIndex <= storyView.lastViewedSlideIndex) {
                    return null;
                }
                storyViewDao.updateProgress(storyId, slideIndex, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
