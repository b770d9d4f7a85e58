/*
 * Contract for per-story view progress: insert, update progress by id, and look up by one or many
 * ids.
 */
package app.insights.storage;

import java.util.List;

public interface StoryViewDao {
    void insert(StoryView... storyView);

    void updateProgress(String id, Integer index, Long time);

    StoryView getById(String id);

    List<StoryView> getByIds(List<String> ids);

}
