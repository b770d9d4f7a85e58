/*
 * Supplies one StorySlideFragment for each slide of a single story to the dialog's ViewPager2, and
 * gives each fragment the dialog controller and the story settings. When a slide's video reports
 * that it was watched, a videoWatched event is logged with the story and slide ids.
 */
package app.story;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import app.flow.Slide;
import app.flow.StoryItem;
import app.flow.StorySettings;

import network.ApiCalls;

/**
 * slides holds the slides of the single story passed as story.
 */
public class StoryPagerAdapter extends FragmentStateAdapter {
    public List slides;
    public StoryDialogController listener;
    public final StorySettings config;
    public StoryItem story;

    public StoryPagerAdapter(FragmentActivity fa, List slides, StorySettings config, StoryDialogController listener, StoryItem story) {
        super(fa);
        this.slides = slides;
        this.listener = listener;
        this.config = config;
        this.story = story;
    }

    @Override
    public Fragment createFragment(int position) {
        // The anonymous listener captures position, so each fragment reports its own slide's id.
        StorySlideFragment fragment = StorySlideFragment.newInstance((Slide) slides.get(position), new VideoWatchListener() {
            @Override
            public void onVideoWatched(String value) {
                if (story != null && slides != null && slides.get(position) != null) {
                    ApiCalls.trackStoryEvent(story.storyId, ((Slide) slides.get(position)).slideId, "videoWatched", value, false);
                }
            }
        });
        // Listener and settings go in as plain fields rather than arguments, so they exist only on
        // this fragment instance.
        fragment.setListener(listener);
        fragment.setSettings(this.config);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }
}
