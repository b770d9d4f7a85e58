/*
 * Shows one server-configured widget for an element id inside this LinearLayout and reports its
 * rendered size in dp to an optional WidgetSizeListener. renderView loads a WidgetCampaign on a
 * background pool. handleWidgetData then prepares the content and posts renderCampaign (DEFAULT
 * widgets) or renderWidgetContent (STORIES) to the main thread. A separate check path,
 * fetchWidgetData into checkWidgetChanged, compares a fresh load with the ids recorded on the last
 * render and triggers a non-clearing render when they differ. That path drives both the first
 * fetch after the shared instance's queue runs and any periodic polling on retryHandler. Taps in
 * rendered content run an action and log a click.
 */
package app.campaign;

import app.insights.storage.AttributeWatcher;
import app.insights.storage.WidgetLoadTask;

import app.capture.MediaUtils;
import app.capture.ViewFactory;
import ui.WidgetSizeListener;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import app.campaign2.AsyncTaskRunner;

import callbacks.UpdateCallback;

import network.ApiCalls;

import app.debug.StoryDownloader;
import app.debug.DebugLog;
import app.debug.LottieCache;
import app.debug.PlotlineViewUtils;
import app.debug.ListenerRegistry;
import app.debug.Refreshable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.flow.FlowStep;
import app.flow.WidgetCampaign;

import org.json.JSONObject;

import stories.StoriesView;

/**
 * The view is its own container. Every render path clears its children and adds one content view
 * or a debug label. Between a load starting and content arriving, the preload state lives on this
 * view: a minimum height plus an optional animation.
 */
public class PlotlineWidgetView extends LinearLayout {
    // Track impression events already logged to prevent duplicate event dispatches
    public static final HashSet<String> shownEvents = new HashSet<>();
    
    // Current state tracking
    public View currentView;
    /**
     * Set from the config's campaignId when a DEFAULT widget is handled. checkWidgetChanged
     * compares the next load against it, and click events send it, or an empty string while it is
     * null.
     */
    public String currentWidgetId;
    /**
     * Set from the widget step's stepId and paired with currentWidgetId in the DEFAULT change
     * check.
     */
    public String currentCampaignId;
    /**
     * Looping placeholder added by setPreloadedHeight when a loader URL is given;
     * resetPreloadedHeight removes it from this view and nulls the field.
     */
    public LottieAnimationView preloadAnimationView;
    /**
     * Label JSON of the current config, attached to every show and click event this view logs.
     */
    public JSONObject widgetData;
    /**
     * Ids collected from the current stories content; a different set is what makes
     * checkWidgetChanged report an update for STORIES.
     */
    public Set<String> storyIds = new HashSet<>();
    /**
     * Shared registry that calls refreshListener; it is handed only a weak reference to the
     * listener.
     */
    public ListenerRegistry observerRegistry = ListenerRegistry.getInstance();
    /**
     * Created lazily by handleWidgetData when periodic refresh is configured, and nulled on
     * detach. scheduleDelayedFetch does nothing while it is null, so no further poll is queued.
     */
    public Handler retryHandler = null;
    /** The store subscription of the content shown; each render replaces it. */
    public AttributeWatcher storeWatcher;
    
    // Re-renders the widget when a refresh is requested
    public Refreshable refreshListener = new Refreshable() {
        @Override
        public void refresh() {
            PlotlineWidgetView.this.refreshView();
        }
    };
    /**
     * Key used to load the widget config and to look up the cached preload height; renderView may
     * fill it in from the view's resource id.
     */
    public String elementId;
    /**
     * Optional receiver of size reports in dp; 0x0 is reported whenever there is nothing to show.
     */
    public WidgetSizeListener plotlineListener;

    /**
     * Renders at once with clearing, then registers for refreshes and queues a fetch. The first
     * render and the queued fetch run independently. The fetch re-renders only when its result
     * differs from what the first render recorded.
     */
    public PlotlineWidgetView(Context context, String elementId, WidgetSizeListener listener) {
        super(context);
        // The element id doubles as the view tag, and setElementId updates both together.
        setTag(elementId);
        this.elementId = elementId;
        this.plotlineListener = listener;

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height following the
        // content or the preloaded minimum height.
        setLayoutParams(new LayoutParams(-1, -2));

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.widgetLayout, this, true);

        // Initial render
        refreshView();

        // Register for refresh events and schedule initial fetch
        try {
            // The registry holds only a weak reference, so the refreshListener field is what keeps
            // the listener alive for as long as this view is reachable. A failure here or while
            // scheduling is printed, and the view stays usable.
            observerRegistry.register(new WeakReference<>(refreshListener));
            scheduleInitialFetch();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after StoryDownloader has prepared a DEFAULT step. It queues the render on the main
     * thread, drops the preload placeholder, swaps the store subscription and logs the impression.
     */
    public final void renderWidgetData(FlowStep campaignData, WidgetCampaign widgetConfig) {
        // Render the campaign
        postRender(campaignData);
        resetPreloadedHeight();
        
        // Subscribe to store updates if needed
        Plotline.getInstance().getSessionEvents().remove(storeWatcher);
        // The previous watcher is removed from the session events before a new one is made. A new
        // one is made only when the step lists seen events. Each update it delivers goes through
        // mergeStoryVariables, which re-renders only on a real change.
        if (campaignData.seenEvents.size() > 0) {
            AttributeWatcher.register(storeWatcher = new AttributeWatcher(campaignData.seenEvents,
                    map -> PlotlineWidgetView.this.mergeStoryVariables(campaignData, map)));
        }
        
        // Track impression event
        if (!shownEvents.contains(widgetConfig.campaignId + "_" + campaignData.stepId)) {
            // The key is campaignId, an underscore and stepId, so campaign c1 with step s2 gives
            // c1_s2. Because the set is static, the show event goes out once per step per process,
            // however many views or re-renders display it. The entry is added only after the call
            // returns.
            ApiCalls.trackFlowEventWithData(widgetConfig.campaignId, campaignData.stepId, null, "show", "", Boolean.FALSE, null, null, null, widgetData);
            shownEvents.add(widgetConfig.campaignId + "_" + campaignData.stepId);
        }
    }

    /**
     * Loads the config for elementId on the pool and hands it to checkWidgetChanged, which only
     * answers whether to render; nothing is drawn on this path.
     */
    public void fetchWidgetData(UpdateCallback callback) {
        AsyncTaskRunner.executeOnPool(new WidgetLoadTask(getContext(), elementId,
                campaign -> PlotlineWidgetView.this.checkWidgetChanged(callback, campaign)));
    }

    /**
     * One poll: fetch, then onRefreshResult renders on a change and schedules the next poll with
     * the same interval.
     */
    public void fetchAndRetry(int interval) {
        fetchWidgetData(new UpdateCallback() {
            @Override
            public void onResult(boolean update) {
                PlotlineWidgetView.this.onRefreshResult(interval, update);
            }
        });
    }

    /**
     * Posting to the main looper lets callers on any thread, such as the store watcher or the
     * prepareStory callback, trigger renderCampaign, which touches views.
     */
    public void postRender(FlowStep campaignData) {
        final FlowStep renderData = campaignData;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlotlineWidgetView.this.renderCampaign(renderData);
            }
        });
    }

    /**
     * The fetch runs only when the shared instance processes its queued listeners. It then renders
     * without clearing, and only when checkWidgetChanged reports a difference or missing content.
     */
    public void scheduleInitialFetch() {
        try {
            // Only a weak reference is held so the view can be collected before the SDK is ready
            WeakReference<PlotlineWidgetView> weakRef = new WeakReference<>(this);
            Plotline.getInstance().queueListener(() -> {
                PlotlineWidgetView widget = weakRef.get();
                // A collected view is skipped silently.
                if (widget != null) {
                    widget.fetchWidgetData(update -> {
                        if (update) {
                            widget.renderViewWithoutClear();
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used by background updates: the current content stays until handleWidgetData has the new
     * config.
     */
    public void renderViewWithoutClear() {
        renderView(Boolean.FALSE);
    }

    /**
     * Clears children at once and reserves the preloaded height before loading.
     */
    public void refreshView() {
        renderView(Boolean.TRUE);
    }

    /**
     * clearView decides when old content goes: true removes it before the async load, false leaves
     * it until handleWidgetData has the new config. Debug mode skips loading and shows a labelled
     * placeholder instead.
     */
    public void renderView(final Boolean clearView) {
        DebugLog.log("renderView called for " + elementId);
        
        // Clear views if requested (not for background updates)
        if (clearView) {
            removeAllViews();
            // An empty URL makes setPreloadedHeight apply only the cached minimum height, so no
            // animation is added on this path.
            setPreloadedHeight("");
        }
        
        // A view with no id string falls back to the entry name of its resource id, so an id
        // declared as banner_top yields banner_top. With no resource id the lookup throws, the
        // error is printed, and nothing is rendered.
        if (elementId == null) {
            try {
                elementId = getResources().getResourceEntryName(getId());
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }

        if (elementId != null) {
            if (Plotline.getInstance().debugEnabled) {
                // Placeholder label in debug mode
                if (!clearView) {
                    // On the clearing path the children are already gone; here the previous
                    // content is removed so only the label remains.
                    removeAllViews();
                }
                // The label replaces any placeholder, so the minimum height and animation from a
                // clearing render are dropped.
                resetPreloadedHeight();
                
                final TextView debugLabel = new TextView(getContext());
                debugLabel.setLayoutParams(new LayoutParams(-1, -2));
                // 20 dp above and below the text give the label visible height.
                debugLabel.setPadding(
                    0,
                    (int) MediaUtils.dpToPixels(20.0f),
                    0,
                    (int) MediaUtils.dpToPixels(20.0f)
                );
                debugLabel.setText("Plotline Widget: " + elementId);
                // 17 is Gravity.CENTER.
                debugLabel.setGravity(17);
                debugLabel.setBackgroundColor(Color.parseColor("#e8e6f7"));
                debugLabel.setTextColor(Color.parseColor("#6255ff"));
                
                addView(debugLabel);
                // After the first layout, the label's size including margins is reported in dp.
                // The listener removes itself first, so each label reports once.
                debugLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        debugLabel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        
                        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) debugLabel.getLayoutParams();
                        // The cast holds because the label's params are LinearLayout.LayoutParams,
                        // a MarginLayoutParams subclass.
                        int rawWidth = debugLabel.getWidth() + margins.leftMargin + margins.rightMargin;
                        int rawHeight = debugLabel.getHeight() + margins.topMargin + margins.bottomMargin;
                        
                        // The int cast truncates, so 359.7 dp is reported as 359.
                        int widthDp = (int) MediaUtils.pixelsToDp(rawWidth);
                        int heightDp = (int) MediaUtils.pixelsToDp(rawHeight);
                        
                        DebugLog.log("Plotline Widget:" + widthDp + ", " + heightDp);
                        
                        if (plotlineListener != null) {
                            plotlineListener.onSizeChanged(widthDp, heightDp);
                        }
                    }
                });
            } else {
                // Fetch and render actual content
                AsyncTaskRunner.executeOnPool(new WidgetLoadTask(getContext(), elementId,
                        config -> PlotlineWidgetView.this.handleWidgetData(clearView, config)));
            }
        }
    }

    /**
     * Undoes setPreloadedHeight. The minimum height goes back to 0 only when a positive cached
     * height could have set it, and any placeholder animation is removed.
     */
    public void resetPreloadedHeight() {
        try {
            if (Plotline.getInstance().getCampaignCache().containsKey(elementId)) {
                Object heightObj = Plotline.getInstance().getCampaignCache().get(elementId);
                // A cached value that is not a Double throws on this cast. The outer catch prints
                // it, and the animation removal below is skipped.
                Double height = heightObj != null ? (Double) heightObj : null;
                
                if (height != null && height > 0.0d) {
                    DebugLog.log("[Preloaded Height] Resetting preloaded height " + height);
                    setMinimumHeight(0);
                }
            }
            
            if (preloadAnimationView != null) {
                removeView(preloadAnimationView);
                preloadAnimationView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * postDelayed takes milliseconds, so an interval of 30000 polls every 30 seconds. With
     * retryHandler null, whether after detach or before refresh was configured, no further poll is
     * queued.
     */
    public void scheduleDelayedFetch(final int interval) {
        if (retryHandler != null) {
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlotlineWidgetView.this.onRefreshTimer(interval);
                }
            }, interval);
        }
    }

    /**
     * After this, a DEFAULT check sees null ids and reports a change for any non-null campaignId,
     * and an empty story set differs from any non-empty one.
     */
    public void clearWidgetState() {
        try {
            currentWidgetId = null;
            currentCampaignId = null;
            storyIds.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Timer entry point posted by scheduleDelayedFetch on retryHandler.
     */
    public final void onRefreshTimer(int interval) {
        fetchAndRetry(interval);
    }

    /**
     * The next poll is scheduled before the render's own async load finishes. If that load reaches
     * handleWidgetData with refresh still configured, it clears the handler's queue and schedules
     * again, so the chains do not multiply. Without an update, only this schedule keeps polling
     * going.
     */
    public final void onRefreshResult(int interval, boolean update) {
        try {
            if (update) {
                renderViewWithoutClear();
            }
            scheduleDelayedFetch(interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every pending refresh runnable and nulls the handler, so fetches already in flight
     * cannot queue another cycle, and ends the store subscription. Polling resumes only if a later
     * handleWidgetData sees refreshEnabled, the subscription with the next render.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
        Plotline.getInstance().getSessionEvents().remove(storeWatcher);
    }

    /**
     * Receives the loaded config, possibly null. A missing or empty config collapses the widget to
     * 0x0. Otherwise it records ids, shows the loader placeholder on non-clearing renders, and
     * dispatches by widgetType, ending in a render posted to the main thread.
     */
    public final void handleWidgetData(Boolean clearView, WidgetCampaign widgetConfig) {
        if (!clearView) {
            // Non-clearing renders keep old content until here, so the swap happens only once the
            // new config is known.
            removeAllViews();
        }
        
        // Check if widget has valid content
        boolean missingContent = widgetConfig == null || (widgetConfig.widgetStep == null && !widgetConfig.content.hasStories);
        
        // Content counts as missing when there is no config, or when it has neither a widget step
        // nor stories; for example, widgetStep null with hasStories false takes this branch.
        if (missingContent) {
            DebugLog.log("No widget configured for " + elementId);
            clearWidgetState();
            resetPreloadedHeight();
            if (plotlineListener != null) {
                // 0x0 tells the host the widget has nothing to show.
                plotlineListener.onSizeChanged(0, 0);
            }
        } else {
            if (!clearView) {
                // The clearing path already reserved height in renderView. This path adds it now,
                // together with the loader animation from widgetLoaderUrl.
                setPreloadedHeight(widgetConfig.widgetLoaderUrl);
            }
            
            DebugLog.log("Loading widget for " + elementId + " with widgetId " + widgetConfig.campaignId);
            // Kept for the show and click events, which attach it.
            widgetData = widgetConfig.labels;
            
            // Any other widgetType leaves the view empty apart from any placeholder set above, and
            // starts no polling.
            switch (widgetConfig.widgetType) {
                case "DEFAULT":
                    FlowStep campaignData = widgetConfig.widgetStep;
                    // These ids are recorded before the async render finishes, so a poll already
                    // compares against this config.
                    currentWidgetId = widgetConfig.campaignId;
                    if (campaignData != null) {
                        currentCampaignId = campaignData.stepId;
                    }
                    
                    // Render once the campaign has been prepared
                    StoryDownloader.prepareStory(getContext(), campaignData,
                            () -> PlotlineWidgetView.this.renderWidgetData(campaignData, widgetConfig));
                    
                    // Handle periodic refresh if configured
                    if (widgetConfig.shouldRefreshWidget) {
                        // The handler is created once and reused across renders; only
                        // onDetachedFromWindow discards it.
                        if (retryHandler == null) {
                            retryHandler = new Handler(Looper.getMainLooper());
                        }
                        // The cycle already queued gives way to this one, so one chain polls.
                        retryHandler.removeCallbacksAndMessages(null);
                        // Starts the poll chain: scheduleDelayedFetch, onRefreshTimer,
                        // fetchAndRetry, checkWidgetChanged, onRefreshResult, and back to
                        // scheduleDelayedFetch.
                        scheduleDelayedFetch(widgetConfig.refreshInterval);
                    }
                    break;
                    
                case "STORIES":
                    // Recorded here so later polls can compare the story ids they load.
                    storyIds = PlotlineViewUtils.collectElementIds(widgetConfig.content.stories);
                    
                    // Load story header if configured
                    if (widgetConfig.content.storySettings.widgetHeader != null) {
                        // The header is wrapped in a synthetic WIDGET step whose id is derived
                        // from the element id, e.g. PL_STORY_HEADER_banner_top. That lets it go
                        // through the same preparation and view factory as campaign steps.
                        final FlowStep headerData = new FlowStep();
                        headerData.stepType = "WIDGET";
                        headerData.layout = widgetConfig.content.storySettings.widgetHeader;
                        headerData.stepId = "PL_STORY_HEADER_" + elementId;
                        
                        StoryDownloader.prepareStory(getContext(), headerData,
                                () -> PlotlineWidgetView.this.renderAfterHeader(widgetConfig, headerData));
                    } else {
                        // Without a header, the stories view is rendered alone.
                        renderWithoutCampaign(widgetConfig);
                    }
                    break;
            }
        }
    }

    /**
     * Answers whether a fresh load should replace what is shown, without touching views. With a
     * null callback it only collects story ids and reports nothing.
     */
    public final void checkWidgetChanged(final UpdateCallback callback, WidgetCampaign newWidgetData) {
        // Determine if widget has valid content
        boolean missingContent = newWidgetData == null || (newWidgetData.widgetStep == null && !newWidgetData.content.hasStories);
        
        // Missing content always counts as a change, so the render path then collapses the widget
        // to 0x0.
        if (missingContent) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            // Any other widgetType never calls the callback, so a poll waiting on it queues no
            // next poll.
            switch (newWidgetData.widgetType) {
                case "DEFAULT":
                    if (callback != null) {
                        // Check if widget ID or campaign ID changed
                        boolean idChanged = !Objects.equals(newWidgetData.campaignId, currentWidgetId) 
                            || (newWidgetData.widgetStep != null && !Objects.equals(newWidgetData.widgetStep.stepId, currentCampaignId));
                        
                        // True when the campaign id differs, or when a step is present and its id
                        // differs. For example, current w1 and s1 against loaded w1 and s2 gives
                        // true; against w1 with no step it gives false.
                        callback.onResult(idChanged);
                    }
                    break;
                    
                case "STORIES":
                    // Set equality ignores order, so the same stories in a new order give false,
                    // while any added or removed id gives true.
                    Set<String> newStoryIds = PlotlineViewUtils.collectElementIds(newWidgetData.content.stories);
                    if (!storyIds.equals(newStoryIds) && callback != null) {
                        callback.onResult(true);
                    } else if (callback != null) {
                        callback.onResult(false);
                    }
                    break;
            }
        }
    }

    /**
     * A null step tells renderWidgetContent to show the stories view without a header.
     */
    public final void renderWithoutCampaign(final WidgetCampaign widgetConfig) {
        postWidgetRender(widgetConfig, null);
    }

    /**
     * Changing the id re-renders with clearing, so content for the old id disappears before the
     * new config loads.
     */
    public void setElementId(String id) {
        DebugLog.log("setElementId called for " + id);
        elementId = id;
        setTag(id);
        refreshView();
    }

    /**
     * Replaces the receiver of size reports; sizes already reported are not sent again.
     */
    public void setPlotlineWidgetListener(WidgetSizeListener listener) {
        plotlineListener = listener;
    }

    /**
     * Reads the cached height for elementId as a Double in dp. When positive, it becomes the
     * minimum height in pixels, optionally with a looping loader animation of that height. With no
     * cache entry, or a value of 0 or less, nothing changes; a cached 120.0 gives a 120 dp minimum
     * height.
     */
    public void setPreloadedHeight(String imageUrl) {
        try {
            if (Plotline.getInstance().getCampaignCache().containsKey(elementId)) {
                Object heightObj = Plotline.getInstance().getCampaignCache().get(elementId);
                Double height = heightObj != null ? (Double) heightObj : null;
                
                if (height != null && height > 0.0d) {
                    DebugLog.log("[Preloaded Height] Setting preloaded height " + height);
                    
                    setMinimumHeight((int) MediaUtils.dpToPixels(height.floatValue()));
                    
                    try {
                        // Display preload animation if URL provided
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            preloadAnimationView = new LottieAnimationView(getContext());
                            // -1 repeats the animation until it is removed.
                            preloadAnimationView.setRepeatCount(-1);
                            LottieCache.loadAnimationInto(
                                getContext(),
                                preloadAnimationView,
                                imageUrl
                            );
                            
                            // Full width and exactly the preloaded height, so the placeholder
                            // fills the reserved space.
                            LayoutParams params = new LayoutParams(
                                -1,
                                (int) MediaUtils.dpToPixels(height.floatValue())
                            );
                            // 17 is Gravity.CENTER.
                            params.gravity = 17;
                            preloadAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            preloadAnimationView.setLayoutParams(params);
                            preloadAnimationView.playAnimation();
                            addView(preloadAnimationView);
                        }
                        
                        // Report the placeholder size to Flutter hosts
                        if (preloadAnimationView != null && 
                            Plotline.getInstance().getPlatformType().equals("FLUTTER")) {
                            preloadAnimationView.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // The field is checked again because resetPreloadedHeight
                                        // may null it between adding this listener and the first
                                        // layout.
                                        if (preloadAnimationView != null) {
                                            preloadAnimationView.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                            
                                            ViewGroup.MarginLayoutParams margins = 
                                                (ViewGroup.MarginLayoutParams) preloadAnimationView.getLayoutParams();
                                            int rawWidth = preloadAnimationView.getWidth() + margins.leftMargin + margins.rightMargin;
                                            int rawHeight = preloadAnimationView.getHeight() + margins.topMargin + margins.bottomMargin;
                                            
                                            int widthDp = (int) MediaUtils.pixelsToDp(rawWidth);
                                            int heightDp = (int) MediaUtils.pixelsToDp(rawHeight);
                                            
                                            DebugLog.log("Plotline Widget:" + widthDp + ", " + heightDp);
                                            
                                            if (plotlineListener != null) {
                                                plotlineListener.onSizeChanged(widthDp, heightDp);
                                            }
                                        }
                                    }
                                });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs once the header step is prepared; the header goes above the stories.
     */
    public final void renderAfterHeader(WidgetCampaign widgetConfig, FlowStep headerData) {
        postWidgetRender(widgetConfig, headerData);
    }

    /**
     * Builds the step's view through ViewFactory, routing taps to handleCampaignAction. The view
     * is shown only if the step's clientElementId matches this view's element id. Otherwise the
     * widget collapses to 0x0 and its recorded ids are cleared.
     */
    public final void renderCampaign(final FlowStep campaignData) {
        currentView = ViewFactory.createThemedView(getContext(), campaignData,
                (actionId, actionLabel, actionType, payload, value, shouldEnd, alternate) ->
                        PlotlineWidgetView.this.handleCampaignAction(campaignData, actionId, actionLabel, actionType, payload, value, shouldEnd, alternate));
        
        // A step the factory cannot build leaves the current children in place and reports 0x0.
        if (currentView == null) {
            if (plotlineListener != null) {
                plotlineListener.onSizeChanged(0, 0);
            }
        } else {
            // Old content is removed before the id check, so a mismatch leaves the view empty.
            removeAllViews();
            
            // Verify the element ID matches
            if (campaignData == null || campaignData.clientElementId == null || 
                elementId == null || !campaignData.clientElementId.equals(elementId)) {
                // Clearing makes the next poll report a change.
                clearWidgetState();
                if (plotlineListener != null) {
                    plotlineListener.onSizeChanged(0, 0);
                }
                return;
            }
            
            addView(currentView);
            
            // The size is read after the first layout pass, when width and height are real. The
            // listener removes itself, so each render reports once.
            currentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    PlotlineWidgetView.this.currentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) PlotlineWidgetView.this.currentView.getLayoutParams();
                    int rawWidth = PlotlineWidgetView.this.currentView.getWidth() + margins.leftMargin + margins.rightMargin;
                    int rawHeight = PlotlineWidgetView.this.currentView.getHeight() + margins.topMargin + margins.bottomMargin;
                    
                    int widthDp = (int) MediaUtils.pixelsToDp(rawWidth);
                    int heightDp = (int) MediaUtils.pixelsToDp(rawHeight);
                    
                    DebugLog.log("Plotline Widget:" + widthDp + ", " + heightDp);
                    
                    if (plotlineListener != null) {
                        plotlineListener.onSizeChanged(widthDp, heightDp);
                    }
                }
            });
        }
    }

    /**
     * Handles a tap inside the stories header; the lambda's fifth and sixth arguments arrive as
     * actionValue and platform. The switch performs the action, printing and skipping any that
     * fail. Afterwards, every non-null actionType, known or not, is logged as a click.
     */
    public final void handleWidgetAction(FlowStep campaignData, String actionId, String actionLabel, String actionType, String actionValue, String platform, boolean shouldEnd, boolean alternate) {
        // Process widget action
        String rewardAction = null;
        
        if (actionType != null) {
            // Actions gated on platform ANDROID are skipped on other platforms but still logged.
            switch (actionType) {
                case "REDIRECT":
                    // Handle external link
                    if (actionValue != null && platform.equals("ANDROID")) {
                        try {
                            // The action string is Intent.ACTION_VIEW, so the URL opens in
                            // whatever app handles it.
                            Intent browserIntent = new Intent("android.intent.action.VIEW");
                            browserIntent.setData(Uri.parse(actionValue));
                            // Any exception from resolving the activity or starting it is printed,
                            // and the click is still logged.
                            CampaignTrigger.getActivityFromContext(getContext()).startActivity(browserIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "REWARD":
                    if (actionValue != null && platform.equals("ANDROID")) {
                        // The reward value is not acted on here; it travels with the click event.
                        rewardAction = actionValue;
                    }
                    break;
                    
                case "COPY_TEXT":
                    // Copy to clipboard
                    if (actionValue != null) {
                        try {
                            // actionValue must be JSON. A missing copyText copies nothing; a
                            // missing copyToast copies the text but shows no toast.
                            JSONObject copyData = new JSONObject(actionValue);
                            Activity activity = CampaignTrigger.getActivityFromContext(getContext());
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Plotline", copyData.getString("copyText"));
                            clipboard.setPrimaryClip(clipData);
                            // Duration 1 is Toast.LENGTH_LONG.
                            Toast.makeText(activity, copyData.getString("copyToast"), 1).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "REQUEST_PUSH_PERMISSION":
                    if (actionValue != null) {
                        try {
                            // Only the presence of actionValue matters here; its content is not
                            // read.
                            PushPermissionManager.requestPushPermission(CampaignTrigger.getActivityFromContext(getContext()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "REDIRECT_TO_SETTINGS":
                    if (actionValue != null) {
                        try {
                            PushPermissionManager.openNotificationSettings(CampaignTrigger.getActivityFromContext(getContext()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "TRACK_EVENT":
                    if (actionValue != null) {
                        try {
                            JSONObject eventData = new JSONObject(actionValue);
                            // eventName is required; properties default to an empty object.
                            String eventName = eventData.getString("eventName");
                            JSONObject eventProps = new JSONObject();
                            
                            if (eventData.has("properties")) {
                                eventProps = eventData.getJSONObject("properties");
                            }
                            
                            Plotline.trackEventWithProperties(eventName, eventProps);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "IDENTIFY_USER":
                    if (actionValue != null) {
                        try {
                            JSONObject userIdData = new JSONObject(actionValue);
                            // The whole JSON object is passed on as user properties.
                            Plotline.trackUserProperties(userIdData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "CALLBACK":
                    // Forward the payload to the registered callback listener
                    if (actionValue != null && platform.equals("ANDROID")) {
                        try {
                            JSONObject callbackData = new JSONObject(actionValue);
                            // With no callback registered, the action is dropped.
                            if (Plotline.getInstance().getEventCallback() != null) {
                                HashMap<String, String> callbackMap = new HashMap<>();
                                Iterator<String> keys = callbackData.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // Android's getString coerces values, so {"n": 3} yields 3 as
                                    // text, and a nested object becomes its JSON text.
                                    callbackMap.put(key, callbackData.getString(key));
                                }
                                Plotline.getInstance().getEventCallback().onCallback(callbackMap);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
            }
        }
        
        // Track click event
        if (actionType != null) {
            // Falls back to an empty string while no DEFAULT campaign id is recorded.
            String widgetId = currentWidgetId != null ? currentWidgetId : "";
            // END and REDIRECTANDEND have no case above; they only set the end flag here. The step
            // id comes from campaignData, which for a stories header is the synthetic header id.
            ApiCalls.trackFlowEventWithData(
                widgetId,
                campaignData.stepId,
                null,
                "click",
                actionLabel,
                Boolean.valueOf(actionType.equals("END") || actionType.equals("REDIRECTANDEND")),
                rewardAction,
                actionType,
                actionValue,
                widgetData
            );
        }
    }

    /**
     * Copies store values into the step's properties and re-renders once if any differed. A key
     * counts as changed when its current value is absent, null or unequal. With properties {name:
     * A}, updates {name: A, city: X} add city and render once, while {name: A} alone renders
     * nothing.
     */
    public final void mergeStoryVariables(FlowStep campaignData, Map<String, String> storeUpdates) {
        boolean hasChanges = false;
        
        for (String key : storeUpdates.keySet()) {
            String newValue = storeUpdates.get(key);
            String currentValue = null;
            
            if (campaignData.properties.containsKey(key)) {
                currentValue = (String) campaignData.properties.get(key);
            }
            
            if (currentValue == null || !currentValue.equals(newValue)) {
                campaignData.properties.put(key, storeUpdates.get(key));
                hasChanges = true;
            }
        }
        
        if (hasChanges) {
            postRender(campaignData);
        }
    }

    /**
     * Runs on the main thread through postWidgetRender. With a header step, its themed view is
     * stacked above a StoriesView; without one, the StoriesView is shown alone. Like
     * renderCampaign, content is shown only when the config's clientElementId matches elementId,
     * and the measured size is reported.
     */
    public final void renderWidgetContent(FlowStep campaignData, WidgetCampaign widgetConfig) {
        resetPreloadedHeight();
        
        View contentView;
        if (campaignData != null) {
            // Stack the header content above the stories view
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            
            final FlowStep storyData = campaignData;
            
            // Header taps go to handleWidgetAction with the header step, so its clicks are logged
            // under the synthetic header id.
            View headerView = ViewFactory.createThemedView(
                getContext(),
                campaignData,
                (actionId, actionLabel, actionType, payload, value, shouldEnd, alternate) ->
                        PlotlineWidgetView.this.handleWidgetAction(storyData, actionId, actionLabel, actionType, payload, value, shouldEnd, alternate)
            );
            
            // A header the factory cannot build is left out, and the stories still show.
            if (headerView != null) {
                container.addView(headerView);
            }
            
            container.addView(new StoriesView(getContext(), widgetConfig));
            contentView = container;
        } else {
            // Stories view only
            contentView = new StoriesView(getContext(), widgetConfig);
        }
        
        currentView = contentView;
        
        if (currentView == null) {
            if (plotlineListener != null) {
                plotlineListener.onSizeChanged(0, 0);
            }
        } else {
            // Removed before the id check, so a mismatch leaves the view empty.
            removeAllViews();
            
            // Verify the element ID matches
            if (widgetConfig.clientElementId == null || elementId == null || !widgetConfig.clientElementId.equals(elementId)) {
                // A mismatch clears the recorded ids and story set, and the host is told 0x0.
                clearWidgetState();
                if (plotlineListener != null) {
                    plotlineListener.onSizeChanged(0, 0);
                }
                return;
            }
            
            addView(currentView);
            
            // Apply padding from widget configuration
            int topPadding = (int) MediaUtils.dpToPixels(widgetConfig.content.storySettings.padding[0]);
            int rightPadding = (int) MediaUtils.dpToPixels(widgetConfig.content.storySettings.padding[1]);
            int bottomPadding = (int) MediaUtils.dpToPixels(widgetConfig.content.storySettings.padding[2]);
            int leftPadding = (int) MediaUtils.dpToPixels(widgetConfig.content.storySettings.padding[3]);
            // padding is stored as top, right, bottom, left, while setPadding takes left, top,
            // right, bottom. For example, {8, 0, 16, 4} gives 4 dp left, 8 top, 0 right and 16
            // bottom.
            currentView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            
            // Measured after layout, so the reported height includes the padding just applied.
            currentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    PlotlineWidgetView.this.currentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) PlotlineWidgetView.this.currentView.getLayoutParams();
                    int rawWidth = PlotlineWidgetView.this.currentView.getWidth() + margins.leftMargin + margins.rightMargin;
                    int rawHeight = PlotlineWidgetView.this.currentView.getHeight() + margins.topMargin + margins.bottomMargin;
                    
                    int widthDp = (int) MediaUtils.pixelsToDp(rawWidth);
                    int heightDp = (int) MediaUtils.pixelsToDp(rawHeight);
                    
                    DebugLog.log("Plotline Widget:" + widthDp + ", " + heightDp);
                    
                    if (plotlineListener != null) {
                        plotlineListener.onSizeChanged(widthDp, heightDp);
                    }
                }
            });
        }
    }

    /**
     * Both story paths end here. Posting keeps view creation on the main thread, whichever thread
     * prepareStory calls back on.
     */
    public final void postWidgetRender(final WidgetCampaign widgetConfig, final FlowStep campaignData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlotlineWidgetView.this.renderWidgetContent(campaignData, widgetConfig);
            }
        });
    }

    /**
     * Receives taps from content built by renderCampaign. campaignData is that rendered step, so
     * clicks carry its stepId along with the current widgetData labels.
     */
    public final void handleCampaignAction(FlowStep campaignData, String actionId, String actionLabel, String actionType, String actionValue, String platform, boolean shouldEnd, boolean alternate) {
        // Same handling as handleWidgetAction, used for default widget content
        String rewardAction = null;
        
        if (actionType != null) {
            switch (actionType) {
                case "REDIRECT":
                    // REDIRECT and REWARD act only when the platform argument is ANDROID.
                    if (actionValue != null && platform.equals("ANDROID")) {
                        try {
                            Intent browserIntent = new Intent("android.intent.action.VIEW");
                            browserIntent.setData(Uri.parse(actionValue));
                            CampaignTrigger.getActivityFromContext(getContext()).startActivity(browserIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "REWARD":
                    if (actionValue != null && platform.equals("ANDROID")) {
                        // Carried on the click event below, not applied here.
                        rewardAction = actionValue;
                    }
                    break;
                    
                case "COPY_TEXT":
                    if (actionValue != null) {
                        try {
                            // copyText is read before the clip is set, so its absence copies
                            // nothing; copyToast is read after, so its absence only loses the
                            // toast.
                            JSONObject copyData = new JSONObject(actionValue);
                            Activity activity = CampaignTrigger.getActivityFromContext(getContext());
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Plotline", copyData.getString("copyText"));
                            clipboard.setPrimaryClip(clipData);
                            Toast.makeText(activity, copyData.getString("copyToast"), 1).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "REQUEST_PUSH_PERMISSION":
                    if (actionValue != null) {
                        try {
                            PushPermissionManager.requestPushPermission(CampaignTrigger.getActivityFromContext(getContext()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "REDIRECT_TO_SETTINGS":
                    if (actionValue != null) {
                        try {
                            PushPermissionManager.openNotificationSettings(CampaignTrigger.getActivityFromContext(getContext()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "TRACK_EVENT":
                    if (actionValue != null) {
                        try {
                            // A missing eventName throws and no event is sent, though the click is
                            // still logged.
                            JSONObject eventData = new JSONObject(actionValue);
                            String eventName = eventData.getString("eventName");
                            JSONObject eventProps = new JSONObject();
                            
                            if (eventData.has("properties")) {
                                eventProps = eventData.getJSONObject("properties");
                            }
                            
                            Plotline.trackEventWithProperties(eventName, eventProps);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "IDENTIFY_USER":
                    if (actionValue != null) {
                        try {
                            JSONObject userIdData = new JSONObject(actionValue);
                            Plotline.trackUserProperties(userIdData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                    
                case "CALLBACK":
                    if (actionValue != null && platform.equals("ANDROID")) {
                        try {
                            JSONObject callbackData = new JSONObject(actionValue);
                            // Values are flattened to strings before the registered callback
                            // receives the map.
                            if (Plotline.getInstance().getEventCallback() != null) {
                                HashMap<String, String> callbackMap = new HashMap<>();
                                Iterator<String> keys = callbackData.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    callbackMap.put(key, callbackData.getString(key));
                                }
                                Plotline.getInstance().getEventCallback().onCallback(callbackMap);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
            }
        }
        
        // Track click event
        if (actionType != null) {
            // Empty string while no DEFAULT campaign id is recorded, for example after
            // clearWidgetState.
            String widgetId = currentWidgetId != null ? currentWidgetId : "";
            // The end flag is true only for END and REDIRECTANDEND, which reach here without a
            // case in the switch.
            ApiCalls.trackFlowEventWithData(
                widgetId,
                campaignData.stepId,
                null,
                "click",
                actionLabel,
                Boolean.valueOf(actionType.equals("END") || actionType.equals("REDIRECTANDEND")),
                rewardAction,
                actionType,
                actionValue,
                widgetData
            );
        }
    }

    /**
     * Completion callback with a single no-argument method.
     */
    public interface RenderCallback {
        void onComplete();
    }
}
