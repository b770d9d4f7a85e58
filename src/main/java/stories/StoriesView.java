/*
 * Builds and keeps current a horizontal strip of story thumbnails. The constructor draws the row
 * from the widget's stories and settings. reloadSeenState then loads saved slide indexes into
 * storyPages, and render() rebuilds each thumbnail with its seen or unseen border. open() launches
 * StoryDialog with the map and with reloadSeenState as its close action.
 */
package stories;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.campaign.CampaignTrigger;
import app.campaign2.AsyncTaskRunner;
import app.capture.MediaUtils;
import app.capture.ViewFactory;
import app.debug.StudyStyles;
import app.flow.ElementLayout;
import app.flow.StoryItem;
import app.flow.StorySettings;
import app.flow.WidgetCampaign;
import app.insights.storage.StoryViewLoadTask;
import app.story.StoryDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The row of story thumbnails of a STORIES widget. A tap opens the story player at that story.
 * Each story's last viewed slide (saved by the player) is read back before the row is drawn: the
 * player resumes after it, and a story whose last slide was viewed gets the "seen" border.
 */
public class StoriesView extends HorizontalScrollView {
    public final List<StoryItem> stories;
    public final StorySettings settings;
    /**
     * Maps a storyId to its last viewed slide index; it is empty until the first load completes
     * and is then replaced whole.
     */
    public Map storyPages = new HashMap<>();
    /**
     * The scroll view's single child, which holds all the thumbnails.
     */
    public final LinearLayout row;

    public StoriesView(Context context, WidgetCampaign widget) {
        super(context);
        this.stories = widget.content.stories;
        this.settings = widget.content.storySettings;
        setHorizontalScrollBarEnabled(false);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        // Drawn at once, so that the widget's first layout has the row's size; redrawn with the seen state.
        render();
        reloadSeenState();
    }

    /** Reads the saved progress of every story, then draws the row again. */
    public void reloadSeenState() {
        // The result callback swaps the new map in and redraws, without merging it with the
        // previous one.
        AsyncTaskRunner.executeOnPool(new StoryViewLoadTask(stories, result -> {
            storyPages = result;
            render();
        }));
    }

    public void render() {
        // A full rebuild removes every thumbnail and creates it anew, so repeated loads never
        // duplicate items.
        row.removeAllViews();
        for (int i = 0; i < stories.size(); i++) {
            StoryItem story = stories.get(i);
            Integer lastViewed = (Integer) storyPages.get(story.storyId);
            // With 5 slides, a saved index of 4 is seen and 3 is not; a story never opened has no
            // entry and is unseen.
            boolean seen = lastViewed != null && lastViewed >= story.slides.size() - 1;
            row.addView(thumbnail(story, i, seen));
        }
    }

    public LinearLayout thumbnail(StoryItem story, int index, boolean seen) {
        Context context = getContext();
        boolean circle = settings.thumbnailType.equals("THUMBNAIL_TYPE_CIRCLE");
        // A circle uses borderSize on both sides; otherwise the frame is the image size plus a
        // border on each edge, so a 100 dp image with 2 dp borders gives a 104 dp frame.
        int width = px(circle ? settings.borderSize : settings.backgroundImageWidth + 2 * settings.borderThickness);
        int height = px(circle ? settings.borderSize : settings.backgroundImageHeight + 2 * settings.borderThickness);

        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        String borderUrl = seen ? settings.seenBorderUrl : settings.unseenBorderUrl;
        String borderColor = seen ? settings.seenBorderColor : settings.unseenBorderColor;
        // An image ring is drawn only for an unseen story when the flag is set and a URL is given.
        // Otherwise a valid hex colour draws a stroked shape, and anything else leaves no border.
        if (!seen && settings.unseenBorderThroughImageUrl && !borderUrl.isEmpty()) {
            ImageView ring = new ImageView(context);
            ring.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // Loading with the application context ties the request to the app rather than to an
            // activity.
            Glide.with(context.getApplicationContext()).load(borderUrl).into(ring);
            frame.addView(ring);
        } else if (StudyStyles.isHexColor(borderColor)) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            if (!circle) ring.setCornerRadius(px(settings.backgroundImageBorderRadius));
            ring.setStroke(px(settings.borderThickness), Color.parseColor(borderColor));
            frame.setBackground(ring);
        }

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (circle) {
            // The circular thumbnail sits centred inside the larger frame, leaving the ring
            // visible around it.
            image.setLayoutParams(new FrameLayout.LayoutParams(px(settings.thumbnailSize), px(settings.thumbnailSize), Gravity.CENTER));
            Glide.with(context.getApplicationContext()).load(story.thumbnailUrl).transform(new CircleCrop()).into(image);
        } else {
            image.setLayoutParams(new FrameLayout.LayoutParams(px(settings.backgroundImageWidth), px(settings.backgroundImageHeight), Gravity.CENTER));
            Glide.with(context.getApplicationContext()).load(story.backgroundImage)
                    .transform(new RoundedCorners(Math.max(1, px(settings.backgroundImageBorderRadius)))).into(image);
        }
        frame.addView(image);

        if (story.favourite && !settings.favouriteIconUrl.isEmpty()) {
            // Pinned to the top-end corner of the frame, over the image.
            frame.addView(MediaUtils.createImageView(context, settings.favouriteIconUrl, px(settings.favouriteIconSize), Gravity.TOP | Gravity.END, 0, 0, 0, 0));
        }

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // The title is as wide as the frame, so long titles wrap beneath the thumbnail.
        title.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        ViewFactory.applyTextStyle(context, new ElementLayout(), settings.storyTitleStyle, title, story.title, false);
        title.setText(story.title);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only items after the first get a left margin, so the row starts flush.
        if (index > 0) params.leftMargin = px(settings.interStorySpacing);
        item.setLayoutParams(params);
        item.addView(frame);
        item.addView(title);
        item.setContentDescription(story.title);
        // The loop index is captured, so each item opens its own story.
        item.setOnClickListener(v -> open(index));
        return item;
    }

    /** Opens the player at the story; when it closes, the saved progress is read again. */
    public void open(int index) {
        Activity activity = CampaignTrigger.getActivityFromContext(getContext());
        new StoryDialog(activity, stories, index, settings, storyPages, this::reloadSeenState).show();
    }

    public int px(float dp) {
        // The cast truncates, so 2.7 px becomes 2.
        return (int) MediaUtils.dpToPixels(dp);
    }
}
