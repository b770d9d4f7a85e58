/*
 * Full-screen dialog that plays a list of stories, each shown as a sequence of slides, one per
 * page, in a ViewPager2 with swiping turned off. Slide fragments and the touch listener call back
 * into it through the StoryDialogController methods, which move between pages and stories, pause
 * and resume, and run a slide's overlay action. Each page change rebuilds the row of progress
 * bars, logs the slide view and redraws the overlay. A 100 ms handler poll advances once the
 * current bar reaches 100, while an ObjectAnimator fills that bar over the slide's duration after
 * the slide's media starts.
 */
package app.story;

import app.campaign.CampaignTrigger;
import app.campaign.IdRes;
import app.campaign.LayoutIds;
import app.campaign.PushPermissionManager;
import app.campaign.StyleIds;
import app.campaign.Plotline;
import app.campaign.WidgetStyleIds;

import app.campaign2.AsyncTaskRunner;

import app.insights.storage.StoryViewTask;

import app.capture.MediaUtils;
import app.capture.ViewFactory;

import app.debug.StudyStyles;
import app.debug.PlotlineViewUtils;

import app.flow.ActionSpec;
import app.flow.ElementLayout;
import app.flow.FlowStep;
import app.flow.Slide;
import app.flow.StoryItem;
import app.flow.StorySettings;

import network.ApiCalls;

import app.callbacks.DismissListener;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.textview.MaterialTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoryDialog extends Dialog implements StoryDialogController {

    public ViewPager2 pager;
    public FrameLayout rootLayout;
    public View overlayView;

    /**
     * Each element is cast to StoryItem; storyIndex selects the one being shown.
     */
    public List stories;
    public StorySettings config;
    /**
     * Maps a story id to a stored page index; setupPager opens a story on the page after the
     * stored one.
     */
    public Map storyPages = new HashMap<>();
    /**
     * Leaves every page untouched, so page changes get no transform effect.
     */
    public final ViewPager2.PageTransformer pageTransformer = (page, position) -> {
    };
    public int storyIndex;
    public ImageView avatarView, closeButton;
    public MaterialTextView titleView;
    public LinearLayout progressContainer;
    public ObjectAnimator progressAnimator;
    public ViewPager2.OnPageChangeCallback pageChangeCallback;

    public final DismissListener listener;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog.
     */
    public Handler handler = new Handler();
    /**
     * The polling task currently posted, or null when none is; stopProgress removes it.
     */
    public Runnable progressRunnable;

    /**
     * Used as a set of slide ids whose media has started; buildProgressBars restarts the bar
     * animation for such a slide when it is shown again.
     */
    public HashMap startedSlides = new HashMap<>();

    public StoryDialog(Context context, List stories, int clickedIndex, StorySettings config, Map storyPages, DismissListener listener) {
        super(context, StyleIds.storyDialogTheme);
        this.stories = stories;
        this.storyIndex = clickedIndex;
        this.config = config;
        this.storyPages = storyPages;
        this.listener = listener;
        // Stays true until dismiss clears it.
        Plotline.setDisabled(true);
    }

    @Override
    public void nextStory() {
        // Past the last story, or before the first one in previousStory, the dialog dismisses
        // instead of wrapping around.
        if (storyIndex < stories.size() - 1) {
            storyIndex++;
            showStory();
        } else {
            dismiss();
        }
    }

    @Override
    public void previousStory() {
        if (storyIndex > 0) {
            storyIndex--;
            showStory();
        } else {
            dismiss();
        }
    }


    /**
     * Advances one slide. On the last slide it hands over to nextStory(). max is the adapter's
     * getItemCount(); for StoryPagerAdapter that is the slide count.
     */
    @Override
    public void nextPage() {
        int currentPage = pager.getCurrentItem();
        // With no adapter max is 0, so the call falls through to nextStory.
        int max = pager.getAdapter() != null ? pager.getAdapter().getItemCount() : 0;

        if (currentPage < max - 1) {
            // Jumps without a scroll animation. The steps after it all read the new current item,
            // so they must follow the jump.
            pager.setCurrentItem(currentPage + 1, false);
            trackSlideShown();

            buildProgressBars();

            showOverlay();
        } else {
            nextStory();
        }
    }

    @Override
    public void previousPage() {
        int currentPage = pager.getCurrentItem();

        // On the first slide, going back opens the previous story at the page setupPager picks for
        // it, not at its last slide.
        if (currentPage > 0) {
            pager.setCurrentItem(currentPage - 1, false);
            trackSlideShown();

            buildProgressBars();

            showOverlay();
        } else {
            previousStory();
        }
    }

    /**
     * Same sequence as a single page step, but to any index and without crossing into another
     * story.
     */
    public void goToPage(int pageIndex) {
        pager.setCurrentItem(pageIndex, false);
        trackSlideShown();
        buildProgressBars();
        showOverlay();
    }

    @Override
    public void pauseStory() {
        fadeOut(titleView);
        fadeOut(avatarView);
        fadeOut(progressContainer);
        fadeOut(closeButton);
        fadeOut(overlayView);
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.pause();
        }
        stopProgress();
    }

    @Override
    public void resume() {
        fadeIn(titleView);
        fadeIn(avatarView);
        fadeIn(progressContainer);
        fadeIn(closeButton);
        fadeIn(overlayView);

        if (progressAnimator != null && progressAnimator.isPaused()) {
            progressAnimator.resume();
        }

        startProgress();
    }

    public final void startProgress() {
        // Poll interval in milliseconds; the task re-posts itself until the current bar reads 100
        // or it is removed.
        long duration = 100;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                ProgressBar currentBar = getCurrentProgressBar();
                // A null bar (no bars yet, or an index beyond them) keeps polling. Once nextPage
                // runs, this task stops re-posting, and buildProgressBars posts a fresh one.
                if (currentBar != null && currentBar.getProgress() >= 100) {
                    nextPage();
                } else {
                    handler.postDelayed(this, duration);
                }
            }
        };
        handler.post(progressRunnable);
    }

    public final void stopProgress() {
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
    }

    public final ProgressBar getCurrentProgressBar() {
        int index = pager.getCurrentItem();
        // Bars are created one per slide in page order, so the page index is also the child index.
        if (progressContainer != null && index < progressContainer.getChildCount()) {
            return (ProgressBar) progressContainer.getChildAt(index);
        }
        return null;
    }

    @Override
    public void closeStory() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss is logged so the cleanup below still runs.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (progressAnimator != null) progressAnimator.pause();

            if (listener != null) {
                listener.onDismiss();
            }

            Plotline.setDisabled(false);
            stopProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fadeOut(View view) {
        if (view == null) return;
        // Animates alpha from 1 to 0 over 300 ms; the view keeps its place in the layout.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.start();
    }

    public final void fadeIn(View view) {
        if (view == null) return;
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.start();
    }

    public final void onCloseClick(View view) {
        dismiss();
    }

    public final StoryItem currentStory() {
        return (StoryItem) stories.get(storyIndex);
    }

    public final Slide currentSlide() {
        // Indexes the current story's slides by pager position, which assumes the pager holds that
        // story's adapter.
        return (Slide) currentStory().slides.get(pager.getCurrentItem());
    }

    @Override
    public void onStoryStarted() {
        startedSlides.put(currentSlide().slideId, true);
        animateProgress(getCurrentProgressBar(), currentSlide());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.storyDialog);

        rootLayout = findViewById(IdRes.storyRoot);
        pager = findViewById(IdRes.storyPager);
        pager.setPageTransformer(pageTransformer);
        // Swiping is off so only SlideTouchListener and the progress poll decide page and story
        // changes.
        pager.setUserInputEnabled(false);
        avatarView = findViewById(IdRes.storyAvatar);
        titleView = findViewById(IdRes.storyTitle);
        closeButton = findViewById(IdRes.storyClose);
        progressContainer = findViewById(IdRes.storyProgress);

        // Errors while showing the first story are logged so the dialog still opens.
        try {
            showStory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Window window = getWindow();
        if (window != null) {
            // Stretches the dialog window to the full screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Animation
        Animation zoomIn = AnimationUtils.loadAnimation(getContext(), WidgetStyleIds.resourceId);
        getWindow().getDecorView().startAnimation(zoomIn);

        closeButton.setOnClickListener(this::onCloseClick);
    }

    public final void setupPager() {
        StoryPagerAdapter adapter;

        // 1. Set the Adapter
        StoryItem s = currentStory();

        // -1 means no stored position. With a stored position p, the story opens at p + 1 if that
        // slide exists, and at 0 otherwise. For 4 slides, p = 1 opens page 2, p = 3 wraps to 0,
        // and no entry opens page 0.
        int pagePosition = -1;

        if (storyPages.containsKey(s.storyId)) {
            pagePosition = (int) storyPages.get(s.storyId);
        }

        int finalPagePosition = pagePosition;
        if (s.slides.size() - 1 > pagePosition) {
            finalPagePosition++;
        } else {
            finalPagePosition = 0;
        }

        // A fresh adapter, with fresh fragments, is built for every story shown; the host activity
        // must be a FragmentActivity for the cast to succeed.
        adapter = new StoryPagerAdapter(((FragmentActivity) CampaignTrigger.getActivityFromContext(getContext())), ((StoryItem) stories.get(storyIndex)).slides, config, this, s);

        pager.setAdapter(adapter);

        // Unregistering the previous callback keeps a single callback on the pager, since each one
        // holds the adapter it was made for.
        if (pageChangeCallback != null) pager.unregisterOnPageChangeCallback(pageChangeCallback);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                adapter.notifyItemChanged(position);
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);

        // Called without the smooth flag, so ViewPager2 uses its default smooth scroll here,
        // unlike the page-step methods.
        pager.setCurrentItem(finalPagePosition);

        // Built after the current item is set, because bars for pages before it are drawn full.
        buildProgressBars();

        trackSlideShown();
    }

    public final void showOverlay() {

        Slide activeSlide = currentSlide();

        // Wraps the slide's overlay layout in a FlowStep so the shared view factory can render it;
        // any action inside the overlay runs handleAction, whatever arguments it passes.
        FlowStep step = new FlowStep();
        step.stepId = activeSlide.slideId;
        step.layout = activeSlide.overlayLayout;

        Activity a = CampaignTrigger.getActivityFromContext(getContext());

        if (a == null) {
            return;
        }

        // The previous slide's overlay is removed first; if the factory then returns null, this
        // slide has no overlay.
        rootLayout.removeView(overlayView);

        overlayView = ViewFactory.createThemedView(a, step,
                (event, text, method, eventValue, eventName, challenge, proceedAfter) -> {
                    handleAction();
                });

        if (overlayView == null) {
            return;
        }

        // Sized to its content and pinned to the bottom centre of the root.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        );
        overlayView.setLayoutParams(params);
        rootLayout.addView(overlayView);
        PlotlineViewUtils.animateBounce(overlayView);
    }

    /**
     * Depth-first search that returns the onAction of the first node of type BUTTON. A BUTTON with
     * no action yields null, and the search goes on with its siblings. Children of a BUTTON are
     * never searched. Non-button nodes need a non-null layouts list.
     */
    public ActionSpec findButton(ElementLayout layout) {
        if (layout.layoutType.equals("BUTTON")) {
            return layout.onAction;
        }

        for (ElementLayout sub : (List<ElementLayout>) layout.layouts) {
            ActionSpec result = findButton(sub);
            if (result != null) return result;
        }

        return null;
    }

    @Override
    public void handleAction() {
        // Runs the overlay's first button action, then logs a click and closes the dialog; with no
        // button action it returns without logging or closing.
        ActionSpec action = findButton(currentSlide().overlayLayout);

        if (action == null) {
            return;
        }

        // effect selects the case, target carries the URL or JSON payload, action is the logged
        // event name, and platform must be ANDROID for redirects and callbacks.
        String type = action.effect;
        String value = action.target;
        String event = action.action;
        String method = action.platform;

        Activity a = CampaignTrigger.getActivityFromContext(getContext());

        if (type != null) {
            switch (type) {
                case "REDIRECT":
                    // Opens the target as a URI with ACTION_VIEW through the host activity; errors
                    // such as no app to handle it are logged and the dialog still closes.
                    if (value != null && method.equals("ANDROID")) {
                        try {
                            Plotline.getInstance().onRedirect();
                            Intent myIntent = new Intent(Intent.ACTION_VIEW);
                            myIntent.setData(Uri.parse(value));
                            if (a != null) {
                                a.startActivity(myIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "REQUEST_PUSH_PERMISSION":
                    // The target is only checked for null; the request itself does not use it.
                    if (value != null) {
                        try {
                            PushPermissionManager.requestPushPermission(CampaignTrigger.getActivityFromContext(getContext()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "REDIRECT_TO_SETTINGS":
                    if (value != null) {
                        try {
                            PushPermissionManager.openNotificationSettings(CampaignTrigger.getActivityFromContext(getContext()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "CALLBACK":
                    if (value != null && method.equals("ANDROID")) {

                        try {
                            // The target is a JSON object whose values are read as strings, so
                            // {"screen":"home"} reaches the event callback as a map from screen to
                            // home. A parse error skips the callback, but the click is still
                            // logged.
                            JSONObject callbackData = new JSONObject(value);

                            if (Plotline.getInstance().getEventCallback() != null) {
                                HashMap<String, String> map = new HashMap<>();
                                Iterator<String> keys = callbackData.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    map.put(key, callbackData.getString(key));
                                }

                                Plotline.getInstance().getEventCallback().onCallback(map);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "COPY_TEXT":
                    if (value != null) {
                        try {
                            // Expects JSON with copyText, the clipboard content, and copyToast,
                            // the message shown after copying.
                            JSONObject copiedText = new JSONObject(value);
                            ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Acme", copiedText.getString("copyText"));
                            clipboard.setPrimaryClip(clip);

                            Toast.makeText(a, copiedText.getString("copyToast"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        // Logged for every action found, whether or not its effect matched a case.
        ApiCalls.trackStoryEvent(currentStory().storyId, currentSlide().slideId, "click", event, false);
        dismiss();
    }

    public final void animateProgress(ProgressBar bar, Slide slide) {

        // buttery smooth progress
        progressAnimator = ObjectAnimator.ofInt(bar, "progress", 0, 100);
        progressAnimator.setDuration(slide.duration.intValue());
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();

    }

    public final void buildProgressBars() {
        // Rebuilding from scratch also cancels the polling task; a new one is started below.
        progressContainer.removeAllViews();
        stopProgress();

        int total = ((StoryItem) stories.get(storyIndex)).slides.size();

        // 2. Account for margins: (total - 1) because no margin after the last item
        double segmentWidth = getSegmentWidth(total);
        // A 3 dp gap, converted to pixels, follows every bar but the last; getSegmentWidth
        // subtracts the same gaps.
        double pxMargin = MediaUtils.dpToPixels(3.0F);

        for (int i = 0; i < total; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);

            int progressTintColor = Color.parseColor("#ffffff");
            int progressBackgroundColor = Color.parseColor("#898989");

            // 3. Apply coloring
            StudyStyles.tintProgress(bar, progressTintColor); // Sets the primary color
            StudyStyles.tintProgressBackground(bar, progressBackgroundColor); // Sets the gray track color

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) segmentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i < total - 1) {
                params.setMargins(0, 0, (int) pxMargin, 0);
            }
            bar.setLayoutParams(params);
            progressContainer.addView(bar);

            // Slides before the current one show full; the current one and later ones show empty.
            if (i < pager.getCurrentItem()) {
                bar.setProgress(100);
            } else {
                bar.setProgress(0);
            }
        }

        startProgress();

        // A slide whose media started earlier gets its bar animation restarted here at once; other
        // slides wait for their fragment to report readiness.
        if (startedSlides.containsKey(currentSlide().slideId)) {
            onStoryStarted();
        }
    }

    public void loadHeader() {
        // Header errors are only logged so the story still opens.
        try {
            StoryItem story = (StoryItem) stories.get(storyIndex);
            ViewFactory.applyTextStyle(titleView.getContext(), new ElementLayout(), config.slideTitleStyle, titleView, story.title, true);

            String imageUrl = story.thumbnailUrl;

            // The application context ties these loads to the app's lifetime rather than the
            // dialog's.
            Glide.with(closeButton.getContext().getApplicationContext())
                    .load(this.config.closeButtonUrl)
                    .into(closeButton);

            Glide.with(avatarView.getContext().getApplicationContext())
                    .load(imageUrl)
                    .transform(new CircleCrop())
                    .into(avatarView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final double getSegmentWidth(int total) {
        // width of one progress segment after the gaps between segments
        double rootWidth = MediaUtils.getRootWidth(getContext(), 0);
        double w = MediaUtils.dpToPixels(3.0F);
        // Example: a 1080-pixel root, 4 slides and a 3 dp gap that converts to 9 pixels give (1080
        // - 27) / 4 = 263.25, which the caller casts to 263.
        return (rootWidth - w * (total - 1)) / total;
    }

    public final void showStory() {
        // Header first, then the pager, which builds the bars and logs the view, then the overlay,
        // which reads the pager's new current item.
        loadHeader();

        // 2. Initialize and set the Adapter

        setupPager();

        showOverlay();
    }


    public final void trackSlideShown() {
        String storyId = currentStory().storyId;
        // The last flag is true only on the story's final slide: with 5 slides, page 4 gives 5 ==
        // 4 + 1.
        ApiCalls.trackStoryEvent(storyId, currentSlide().slideId, "show", "", currentStory().slides.size() == pager.getCurrentItem() + 1);

        // Runs a StoryViewTask with the story id and page index on the shared pool.
        AsyncTaskRunner.executeOnPool(
                new StoryViewTask(storyId, pager.getCurrentItem())
        );
    }
}
