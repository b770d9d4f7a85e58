/*
 * Row record: a story id, its viewed slide index, and its update time.
 */
package app.insights.storage;

public class StoryView {
    public String storyId;

    public Integer lastViewedSlideIndex;

    public Long lastUpdated;

}
