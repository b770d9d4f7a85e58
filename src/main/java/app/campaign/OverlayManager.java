/*
 * Shows one in-app flow step at a time as an overlay and turns the user's taps in it into actions.
 * startFlow hands the step to a DelayedTask on a worker pool, prepares its story content, then
 * calls showFlow. showFlow builds an ActionListener, records the step as currentFlow, and either
 * searches for the step's target element or goes straight to createPresenter. The resulting
 * Presenter reaches a PresenterFactory, which stores it in the singleton's presenter field; the
 * listener later cancels the countdown, dismisses that presenter, runs the action and tracks a
 * click. Static helpers also run a consent-gated floating widget that captures the current screen,
 * and findElement resolves a target view, limited to a named fragment on native apps.
 */
package app.campaign;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.campaign2.AsyncTaskRunner;
import app.campaign2.DelayedTask;
import app.campaign2.ScreenshotTask;

import app.capture.AudioPlayer;
import app.capture.FloaterWindow;
import app.capture.FlowCallback;
import app.capture.FlowManager;
import app.capture.Haptics;
import app.capture.MediaUtils;
import app.capture.VideoDialog;
import app.capture.ViewInfoCallback;

import app.debug.DebugLog;
import app.debug.ListenerRegistry;
import app.debug.RewardCallbacks;
import app.debug.StoryDownloader;
import app.debug.PlotlineViewUtils;

import app.flow.ActionSpec;
import app.flow.BoundsAdjuster;
import app.flow.Campaign;
import app.flow.ElementSelector;
import app.flow.FlowCampaign;
import app.flow.FlowStep;
import app.flow.HapticSettings;

import app.plotline.ui.DraggableDialog;
import app.plotline.ui.TimedPopupWindow;

import fullpage.FullPageDialog;

import androidx.navigation.fragment.NavHostFragment;

import network.ApiCalls;

import sheet.FlowBottomSheet;

import webdialog.WebViewDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import so.plotline.insights.FlowViews.FullPageDialog.FlowActivity;

public class OverlayManager {
    /**
     * Lazily created by getInstance and shared by the static methods, OverlayShowCallback,
     * ShowOverlayTask and TargetResolveCallback.
     */
    public static OverlayManager instance = null;
    /**
     * Holds the newest focus listener. While it is null, registerFocusListener also shows the
     * floating widget straight away.
     */
    public static ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = null;

    /**
     * The presenter on screen or about to be. OverlayShowCallback sets it, the action listener
     * dismisses it, and ShowOverlayTask clears it when showing fails.
     */
    public OverlayManager.Presenter presenter = null;
    /**
     * Auto-dismiss timer started by OverlayShowCallback for steps with a positive dismissAfter.
     * Any action cancels it first.
     */
    public DelayedTask countdownTimer = null;
    /**
     * The step whose actions are accepted. The action listener ignores other step ids unless its
     * step is a claims-page step.
     */
    public FlowStep currentFlow = null;
    /**
     * Bounds of the anchored target. TargetResolveCallback sets them, and each startFlow resets
     * them to null.
     */
    public RectF targetRect = null;

    public float offsetX = 0;
    public float offsetY = 0;

    /**
     * Popup that OverlayShowCallback closes as soon as a presenter, or null, is ready.
     */
    public TimedPopupWindow loadingDialog = null;

    public OverlayManager() {
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static OverlayManager getInstance() {
        if (instance == null) {
            instance = new OverlayManager();
        }

        return instance;
    }

    /**
     * Returns at once if Plotline is already active; otherwise it turns preview mode on and
     * schedules the step. Once the step's story content is prepared, the completion callback picks
     * the activity to show in and calls showFlow with an OverlayShowCallback.
     */
    public static void startFlow(final Activity activity, final FlowStep step, final OverlayManager.FlowCallbacks callbacks) {
        if (Plotline.getInstance().isActive())
            return;

        // Preview mode stays on until an ending action, a null presenter or a failed show turns it
        // off.
        Plotline.getInstance().setPreviewMode(true);

        final OverlayManager overlayManager = OverlayManager.getInstance();
        // Clears target bounds left by an earlier step before the new one resolves its own.
        overlayManager.targetRect = null;

        final DelayedTask preraringStoryTask = new DelayedTask(() -> {
            StoryDownloader.prepareStory(activity, step, () -> {
                Activity showingActivity = activity;
                if (showingActivity instanceof FragmentActivity) {
                    // If the starting FragmentActivity is no longer resumed (for example, it went
                    // to the background while the story was prepared), a native app shows the flow
                    // in Plotline's current activity instead.
                    if (((FragmentActivity) showingActivity).getLifecycle().getCurrentState() != Lifecycle.State.RESUMED && Plotline.getInstance().getPlatformType().equals("NATIVE") && Plotline.getInstance().getCurrentActivity() != null) {
                        showingActivity = Plotline.getInstance().getCurrentActivity();
                    }
                }
                // This factory stores the presenter, posts its show to the main thread and arms
                // the auto-dismiss timer.
                OverlayShowCallback callback = new OverlayShowCallback(callbacks, step);
                OverlayManager.showFlow(showingActivity, step, callbacks, callback);
            });
        }, step.delay);

        // The task runs on the pool, so startFlow returns before anything is shown.
        AsyncTaskRunner.executeOnPool(preraringStoryTask);
    }

    /**
     * Does nothing without user consent. Each call notifies registered listeners and attaches a
     * new focus listener to the activity's content view. That listener reshows the widget on every
     * focus change while consent holds.
     */
    public static void registerFocusListener(@NonNull Activity activity) {
        if (!Plotline.getInstance().getUserConsent()) return;

        ListenerRegistry.getInstance().notifyListeners();
        // The widget is shown directly only on the first registration; after that, focus changes
        // bring it back.
        if (windowFocusListener == null) {
            OverlayManager.showFloatingWidget(activity);
        }

        // The field is replaced on every call, so it tracks only the newest listener.
        windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override public void onWindowFocusChanged(boolean hasFocus) {
                if (Plotline.getInstance().getUserConsent()) {
                    OverlayManager.showWidget(activity);
                }
            }
        };

        // Listening on the content view's tree observer ties the callback to this activity's
        // window.
        View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
    }

    /**
     * Grants consent and registers the focus listener only when the user's page-capture entry exists and
     * is true. A non-Boolean value throws ClassCastException, which is caught and logged, and
     * consent is left as it was.
     */
    public static void enableFocusListenerIfFlag(@NonNull String userId) {
        try {
            JSONObject users = Plotline.getInstance().getPageCaptureUsers();
            if (users != null && users.has(userId) && (Boolean) users.get(userId)) {
                Plotline.getInstance().setUserConsent(true);
                OverlayManager.registerFocusListener(Plotline.getInstance().getCurrentActivity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the draggable capture widget, wires its tap to a screen capture and keeps its title on
     * the current screen name. Any failure is caught and logged, leaving the widget as far as
     * setup got.
     */
    public static void showFloatingWidget(@NonNull Activity activity) {
        try {
            // Read before show, because show may create the instance. An existing widget then
            // keeps its saved position, and a new one is centered vertically.
            boolean showing = DraggableDialog.hasInstance();
            final DraggableDialog widget =  DraggableDialog.show(activity);

            if (!widget.isShowing()) {
                widget.show();
            }

            if (showing) {
                widget.restorePosition();
            } else {
                widget.centerVertically();
            }

            // A tap hides the widget, then runs the capture on the pool. The widget comes back
            // only when ScreenshotTask finishes.
            widget.contentLayout.setOnClickListener(v -> {
                if (widget.isShowing()) {
                    widget.dismiss();
                }

                // Each step waits for the previous callback: capture yields elements,
                // fetchMarginFilters yields filters, and both go into ScreenshotTask.
                AsyncTaskRunner.executeOnPool(new DelayedTask(() -> {
                    FlowManager.getInstance().getScreenshotCapturer().capture(activity, (elements) -> {
                        FlowManager.getInstance().getElementProvider().fetchMarginFilters(activity, new FlowCallback() {
                            @Override
                            public void onResult(JSONArray filters) {
                                ScreenshotTask task = new ScreenshotTask(activity, () -> {
                                    widget.show();
                                }, elements, filters);
                                task.execute();
                            }
                        });
                    });
                }, 1));

            });

            final TextView titleText = widget.findViewById(IdRes.screenNameText);

            // Anchor-prefixed screen names are shown without the prefix.
            titleText.setText(stripAnchorPrefix(Plotline.getInstance().getCurrentScreenName()));

            // Replaces the screen-change listener so the title follows later screen changes.
            Plotline.getInstance().setScreenChangeListener((newScreenName) -> {
                titleText.setText(stripAnchorPrefix(newScreenName));
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as showFloatingWidget; the focus listener calls this.
     */
    public static void showWidget(@NonNull Activity activity) {
        OverlayManager.showFloatingWidget(activity);
    }

    /**
     * Returns the active step's id, or an empty string when no step is set or its id is null. The
     * action listener compares incoming step ids against this value.
     */
    public static String getCurrentFlowId() {
        FlowStep currentFlow = OverlayManager.getInstance().currentFlow;
        if (currentFlow != null && currentFlow.stepId != null) {
            return currentFlow.stepId;
        } else {
            return "";
        }
    }

    /**
     * Null gives an empty string, and "a:Home" gives "Home". A name without the prefix, such as
     * "Home", is returned unchanged.
     */
    public static String stripAnchorPrefix(final String input) {
        if (input == null) {
            return "";
        }

        if (input.startsWith("a:")) {
            return input.substring(2);
        }

        return input;
    }

    /**
     * Builds the step's audio, haptics and action listener, marks the step current, then chooses
     * how to present it. Valid-type steps whose trigger events include the current screen go to
     * TargetResolveCallback. Steps with no element id and no valid selector go straight to
     * createPresenter, and the rest search their target element first.
     */
    public static void showFlow(@NonNull final Activity activity, @NonNull final FlowStep step, final OverlayManager.FlowCallbacks callbacks, final OverlayManager.PresenterFactory onCreated) {

        final AudioPlayer audioPlayer = new AudioPlayer(activity, step);
        final Haptics haptics = new Haptics(activity, step);

        // Handles every tap, timer expiry and cancel from the step's views. In order, it cancels
        // the countdown, dismisses the presenter if asked, stops audio and haptics on end or
        // dismiss, runs the action, resets preview mode and tracks a click.
        OverlayManager.ActionListener listener = new OverlayManager.ActionListener() {
            @Override public void onAction(@NonNull String stepId, @Nullable String elementId, @Nullable String action, @Nullable String target, @Nullable String platform, boolean dismiss, boolean end) {
                // Events from a step that is no longer current are dropped; claims-page steps
                // bypass this check.
                if (!stepId.equals(getCurrentFlowId()) && !step.isClaimsPageStep)
                    return;
                final OverlayManager overlayManager = OverlayManager.getInstance();

                // Any action, even one that neither dismisses nor ends, stops the auto-dismiss
                // timer.
                if (overlayManager.countdownTimer != null) {
                    overlayManager.countdownTimer.cancel(true);
                }

                // Only the dismiss flag closes the presenter; end alone leaves it showing.
                if (overlayManager.presenter != null && dismiss) {
                    try {
                        overlayManager.presenter.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Audio is stopped only while it is still playing, but haptics are cancelled on
                // any end or dismiss.
                if ((end || dismiss) && audioPlayer.isPlaying) {
                    audioPlayer.stop();
                }

                if (end || dismiss) {
                    haptics.cancelVibration();
                }

                String clientId = Plotline.getInstance().getFlowManager().flowId;
                String flowId = step.stepId;
                String profileToken = Plotline.getInstance().getFlowManager().variant;

                // Set only by a REWARD action, then sent with the click event.
                String rewardId = null;

                // the step's dismiss action applies when the flow ends without one
                String clickAction = action;
                // Example: the countdown calls with action null and end true, so the step's
                // dismissAction supplies the action, its effect as target and its platform. The
                // original action stays null, so no click is tracked at the end.
                if (action == null && end) {
                    ActionSpec defaultAction = step.dismissAction;
                    clickAction = defaultAction.action;
                    target = defaultAction.effect;
                    platform = defaultAction.platform;
                }

                if (clickAction != null) {
                    // Unknown action names fall out of the switch and go on to the preview-mode
                    // and tracking steps.
                    switch(clickAction) {
                        // Completes the step, then runs the CALLBACK handling below.
                        case "CALLBACKANDEND":
                            if (callbacks != null) {
                                callbacks.onComplete(step.stepId);
                            }
                            // fall through
                        case "CALLBACK":
                            // On Android the target must be a JSON object. Each value is read as a
                            // string into a map for the app's event callback, e.g.
                            // {"screen":"home"} gives screen → home. Without an event callback
                            // nothing happens, and parse errors are logged.
                            if (target != null && platform.equals("ANDROID")) {
                                try {
                                    JSONObject extras = new JSONObject(target);
                                    if (Plotline.getInstance().getEventCallback() != null) {
                                        HashMap<String, String> extrasHash = new HashMap<>();

                                        Iterator iter = extras.keys();

                                        while (iter.hasNext()) {
                                            String key = (String) iter.next();
                                            extrasHash.put(key, extras.getString(key));
                                        }
                                        Plotline.getInstance().getEventCallback().onCallback(extrasHash);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            break;
                        // The target JSON needs copyText, which goes to the clipboard, and
                        // copyToast, which is shown as a long toast. A missing key throws and is
                        // logged; if only copyToast is missing, the text is still copied.
                        case "COPY_TEXT":
                            if (target != null) {
                                try {
                                    JSONObject metadata = new JSONObject(target);
                                    ClipboardManager clipboard = (android.content.ClipboardManager)activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                                    android.content.ClipData clip = android.content.ClipData.newPlainText("Acme", metadata.getString("copyText"));

                                    clipboard.setPrimaryClip(clip);

                                    Toast.makeText(activity, metadata.getString("copyToast"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            break;
                        // Reports a skip with the target URL to the callbacks; a null or empty
                        // target does nothing.
                        case "SKIP":
                            if (target != null && !target.equals("")) {
                                if (callbacks != null) {
                                    callbacks.onSkip(step.stepId, target);
                                }
                            }

                            break;
                        // Only reports completion; closing the presenter depends on the dismiss
                        // flag, not on this action.
                        case "END":
                            if (callbacks != null) {
                                callbacks.onComplete(step.stepId);
                            }

                            break;
                        // Closes the flow activity and returns, so preview mode is left as it is
                        // and no click is tracked.
                        case "DISMISS_REWARDS_PAGE_POP":
                            FlowActivity.dismissFlow();
                            return;
                        // Completes the step, then opens the target as REDIRECT does.
                        case "REDIRECTANDEND":
                            if (callbacks != null) {
                                callbacks.onComplete(step.stepId);
                            }
                            // fall through
                        case "REDIRECT":
                            // Plotline is notified before the view intent starts. If no app can
                            // open the URI, the exception is logged and the overlay state is
                            // unaffected.
                            if (target != null && platform.equals("ANDROID")) {
                                try {
                                    Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                                    Plotline.getInstance().onRedirect();
                                    browseIntent.setData(Uri.parse(target));
                                    activity.startActivity(browseIntent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            break;
                        // The target must be non-null, but its value is not read; the system
                        // notification settings are opened.
                        case "REDIRECT_TO_SETTINGS":
                            if (target != null) {
                                try {
                                    PushPermissionManager.openNotificationSettings(activity);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            break;
                        // As above, the target only gates the push-permission request.
                        case "REQUEST_PUSH_PERMISSION":
                            if (target != null) {
                                try {
                                    PushPermissionManager.requestPushPermission(activity);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            break;
                        // The target is a JSON object of user properties passed to
                        // trackUserProperties.
                        case "IDENTIFY_USER":
                            if (target != null) {
                                try {
                                    JSONObject userProperties = new JSONObject(target);
                                    Plotline.trackUserProperties(userProperties);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        // The target needs eventName; properties is optional and defaults to an
                        // empty object. For example, {"eventName":"tap"} tracks tap with no
                        // properties.
                        case "TRACK_EVENT":
                            if (target != null) {
                                try {
                                    JSONObject eventShape = new JSONObject(target);
                                    String eventName = eventShape.getString("eventName");
                                    JSONObject eventProperties;
                                    if (eventShape.has("properties")) {
                                        eventProperties = eventShape.getJSONObject("properties");
                                    } else {
                                        eventProperties = new JSONObject();
                                    }
                                    Plotline.trackEventWithProperties(eventName, eventProperties);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        // The target JSON needs flowId; an empty id, or a flow the manager does
                        // not know, shows nothing. A userRewardId, when present, is passed on in
                        // extras, and the campaign is shown in the current activity.
                        case "LAUNCH_CAMPAIGN":
                            if (target != null) {
                                try {
                                    JSONObject metadata = new JSONObject(target);
                                    String flowID = metadata.getString("flowId");
                                    String userRewardId = null;
                                    if (metadata.has("userRewardId")){
                                        userRewardId = metadata.getString("userRewardId");
                                    }
                                    if (!flowID.isEmpty()){
                                        FlowCampaign flowCampaign = Plotline.getInstance().getFlowManager().getFlow(flowID);
                                        JSONObject extras = new JSONObject();
                                        if (userRewardId != null){
                                            extras.put("userRewardId",userRewardId);
                                        }
                                        if (flowCampaign != null) {
                                            CampaignTrigger.showCampaigns(Arrays.asList(new Campaign[]{flowCampaign}), null, null, extras, Plotline.getInstance().getCurrentActivity(), true);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        // Plays a one-off vibration from the target's haptic settings through a
                        // new Haptics, separate from the step's own; any parse failure is logged.
                        case "HAPTIC":
                            try {
                                JSONObject hapticActivities = new JSONObject(target);
                                HapticSettings hapticSettings = new HapticSettings(hapticActivities);

                                Haptics haptics = new Haptics(activity, hapticSettings);
                                haptics.vibrate();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Returns instead of breaking, so a haptic tap neither resets preview
                            // mode nor is tracked.
                            return;
                        // On Android the target becomes the rewardId sent with the click, while
                        // the reward dispatched uses the step's userRewardId.
                        case "REWARD":
                            if (target != null && platform.equals("ANDROID")) {
                                rewardId = target;
                                RewardCallbacks.getInstance().dispatchReward(step.userRewardId);
                            }
                            break;
                    }
                }


                // Any ending or dismissing action leaves preview mode, except on claims-page
                // steps.
                if ((dismiss || end) && !step.isClaimsPageStep) {
                    Plotline.getInstance().setPreviewMode(false);
                }

                // The end flag sent with the click is true only for END, REDIRECTANDEND and
                // CALLBACKANDEND; a SKIP tap, for example, is tracked with false.
                if (action != null) {
                    ApiCalls.trackFlowEventDetailed(
                            clientId,
                            flowId,
                            profileToken,
                            "click",
                            elementId,
                            action.equals("END") || action.equals("REDIRECTANDEND") || action.equals("CALLBACKANDEND"),
                            rewardId,
                            step.userRewardId,
                            action,
                            target,
                            null);
                }
            }
        };
        OverlayManager overlayManager = OverlayManager.getInstance();

        // Set before any search, so the listener's step-id check already matches when the first
        // event arrives.
        overlayManager.currentFlow = step;

        // Anchored steps whose trigger list names the current screen are resolved by
        // TargetResolveCallback, which builds tooltip, badge or coachmark presenters.
        if (FlowStep.VALID_STEP_TYPES.contains(step.stepType) && step.triggerEvents != null) {
            if (step.triggerEvents.contains(Plotline.getInstance().getCurrentScreenName())) {
                ViewInfoCallback targetCallback = new TargetResolveCallback(
                        onCreated,
                        audioPlayer,
                        haptics,
                        step,
                        activity,
                        callbacks,
                        listener
                );
                FlowManager.getInstance().getElementProvider().searchElementView(activity, step.clientFragmentId, step.clientElementId, step.clientElementSelector, targetCallback);
                return;
            }
        }

        // No element id and no valid selector means the step needs no anchor, so it is built at
        // once.
        if (step.clientElementId.isEmpty() && !ElementSelector.isValidSelector(step.clientElementSelector)) {
            createPresenter(step, activity, listener, onCreated, audioPlayer, haptics);
            return;
        }


        // For the remaining steps the element only gates showing. A missing or off-screen target
        // gives a null presenter, and an off-screen one also completes the step.
        FlowManager.getInstance().getElementProvider().searchElementView(activity, step.clientFragmentId, step.clientElementId, step.clientElementSelector, new ViewInfoCallback() {
            @Override
            public void onBounds(@Nullable BoundsAdjuster adjuster) {
                if (adjuster == null) {
                    onCreated.onPresenterReady(null, audioPlayer, haptics);
                    return;
                }

                // Both rectangles shift the element bounds by the step's layout offsets; the
                // visible one feeds the margin-filtered visibility test.
                RectF visibleBounds = adjuster.offsetBounds(step.layout.offsetX, step.layout.offsetY);
                RectF actualBounds = adjuster.offsetBounds(step.layout.offsetX, step.layout.offsetY);

                boolean isVisible = MediaUtils.isRectVisible(activity, visibleBounds, step.marginFilter);

                if (!isVisible) {
                    if (callbacks != null) {
                        callbacks.onComplete(step.stepId);
                    }

                    onCreated.onPresenterReady(null, audioPlayer, haptics);
                    return;
                }

                if (actualBounds == null || visibleBounds == null) {
                    onCreated.onPresenterReady(null, audioPlayer, haptics);
                } else {
                    createPresenter(step, activity, listener, onCreated, audioPlayer, haptics);
                }
            }
        });

    }

    /**
     * Wraps the view for the step's type in a Presenter whose onAction forwards to listener, then
     * hands it to onCreated. If the view can't be created, onCreated gets a null presenter with
     * null audio and haptics.
     */
    public static void createPresenter(@NonNull final FlowStep step, @NonNull final Activity activity, final OverlayManager.ActionListener listener, final PresenterFactory onCreated, final AudioPlayer audioPlayer, final Haptics haptics) {
        switch (step.stepType) {
            case "PIPVIDEO":
                final VideoDialog video = VideoDialog.create(activity, listener, step);
                if (video == null) {
                    onCreated.onPresenterReady(null, null, null);
                    return;
                }

                onCreated.onPresenterReady(new Presenter() {
                    @Override
                    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
                        if (listener != null) {
                            listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
                        }
                    }

                    @Override
                    public boolean isShowing() {
                        return video != null && video.isShowing();
                    }

                    @Override
                    public void show() {
                        video.show();
                    }

                    @Override
                    public void dismiss() {
                        try {
                            video.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, audioPlayer, haptics);

                break;
            // Both full-page types use the same dialog.
            case "FULLPAGECONTENT":
            case "FULLPAGEMODAL":
                final FullPageDialog fullPage = FullPageDialog.create(activity, step, listener);

                if (fullPage == null) {
                    onCreated.onPresenterReady(null, null, null);
                    return;
                }

                onCreated.onPresenterReady(new Presenter() {
                    @Override
                    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
                        if (listener != null) {
                            listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
                        }
                    }

                    @Override
                    public boolean isShowing() {
                        return fullPage != null && fullPage.isShowing();
                    }

                    @Override
                    public void show() {
                        fullPage.show();
                    }

                    @Override
                    public void dismiss() {
                        try {
                            fullPage.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, audioPlayer, haptics);

                break;
            // Shown in FlowActivity rather than a dialog. prepare hands over the step and listener
            // before the intent starts, and isShowing and dismiss go through FlowActivity's static
            // methods.
            case "ACTIVITY":
                final Intent intent = new Intent(activity, FlowActivity.class);
                FlowActivity.prepare(step, listener);
                onCreated.onPresenterReady(new Presenter() {
                    @Override
                    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
                        if (listener != null) {
                            listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
                        }
                    }

                    @Override
                    public boolean isShowing() {
                        return FlowActivity.isFlowShowing();
                    }

                    @Override
                    public void show() {
                        activity.startActivity(intent);
                        // Preview mode ends as soon as the activity is started, not when the flow
                        // ends.
                        Plotline.getInstance().setPreviewMode(false);
                    }

                    @Override
                    public void dismiss() {
                        FlowActivity.dismissFlow();
                    }
                }, audioPlayer, haptics);

                break;
            case "BOTTOMSHEET":
                final FlowBottomSheet sheet = FlowBottomSheet.create(activity, step, listener);
                if (sheet == null) {
                    onCreated.onPresenterReady(null, null, null);
                    return;
                }

                onCreated.onPresenterReady(new Presenter() {
                    @Override
                    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
                        if (listener != null) {
                            listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
                        }
                    }

                    @Override
                    public boolean isShowing() {
                        return sheet != null && sheet.isShowing();
                    }

                    @Override
                    public void show() {
                        sheet.show();
                    }

                    @Override
                    public void dismiss() {
                        try {
                            sheet.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, audioPlayer, haptics);

                break;
            case "MODAL":
                final WebViewDialog modal = WebViewDialog.create(activity, step, listener);

                if (modal == null) {
                    onCreated.onPresenterReady(null, null, null);
                    return;
                }

                onCreated.onPresenterReady(new Presenter() {
                    @Override
                    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
                        if (listener != null) {
                            listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
                        }
                    }

                    @Override
                    public boolean isShowing() {
                        return modal != null && modal.isShowing();
                    }

                    @Override
                    public void show() {
                        // A failing show is logged here, so ShowOverlayTask's failure handling
                        // does not run for modals.
                        try {
                            modal.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void dismiss() {
                        try {
                            modal.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, audioPlayer, haptics);

                break;
            case "FLOATER":
                final FloaterWindow dialog = FloaterWindow.create(activity, step, listener);

                if (dialog == null) {
                    onCreated.onPresenterReady(null, null, null);
                    return;
                }

                onCreated.onPresenterReady(new Presenter() {
                    @Override
                    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
                        if (listener != null) {
                            listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
                        }
                    }

                    @Override
                    public boolean isShowing() {
                        return dialog.isShowing();
                    }

                    @Override
                    public void show() {
                        dialog.show();
                    }

                    @Override
                    public void dismiss() {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, audioPlayer, haptics);

                break;
            // Unknown step types end here without any onCreated call.
            default:
                break;
        }
    }

    public void setLoadingDialog(@Nullable TimedPopupWindow loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * Closes and forgets the popup; a null popup only clears the field. If dismiss throws, the
     * field keeps the old popup.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) loadingDialog.dismiss();
            loadingDialog = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches the activity for the element by id or selector. On native apps with a fragment id,
     * it searches only matching visible fragments, then FlowManager's native fragment; otherwise
     * it searches the whole content view. Returns null for a null activity or for an element
     * covered by another fragment.
     */
    public static @Nullable View findElement(final Activity activity, final String flowFragmentId, final String elementId, final ElementSelector pSelector) {
        DebugLog.log("Finding Element Id: " + elementId + "with FragmentId: " + flowFragmentId + "in function getElementInActivity");
        if (activity == null) return null;
        View found = null;
        boolean checked = false;
        // on native, a given fragment id limits the search to that fragment
        if (!flowFragmentId.equals("")
                && Plotline.getInstance().getPlatformType().equals("NATIVE")) {
            try {
                // Fragments match by class simple name; for example, a HomeFragment instance
                // matches the id "HomeFragment".
                List<Fragment> fragments = PlotlineViewUtils.getAllFragments();
                for (Fragment childFragment : fragments) {
                    // a nav host shows its content in its primary navigation fragment
                    if (childFragment instanceof NavHostFragment
                            && !flowFragmentId.equals("NavHostFragment")) {
                        // Unless the step targets the nav host itself, the search uses its primary
                        // navigation fragment, which may be null.
                        childFragment = ((NavHostFragment) childFragment).getChildFragmentManager().getPrimaryNavigationFragment();
                    }
                    if (childFragment != null &&
                            childFragment.getClass().getSimpleName().equals(flowFragmentId)) {
                        // Only a visible fragment with a view is searched, and the first hit ends
                        // the loop.
                        if ((childFragment.isVisible())
                                && (childFragment.getView() != null)) {
                            found = PlotlineViewUtils.findElement(
                                    activity, childFragment.getView(), elementId, pSelector);
                            if (found != null){
                                DebugLog.log("Found element in fragment: " + flowFragmentId);
                                break;
                            }
                        }
                    }
                }
                // Fallback used when no listed fragment held the element.
                if (found == null){
                    Fragment fragment = FlowManager.findNativeFragment();
                    if (fragment != null && fragment.getClass().getSimpleName().equals(flowFragmentId)){
                        found = PlotlineViewUtils.findElement(activity, fragment.getView(), elementId, pSelector);
                        // Marks the fallback path, which skips the overlap test below.
                        checked = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }else{
            // An empty fragment id or a non-native platform searches the whole content view.
            found = PlotlineViewUtils.findElement(activity, activity.findViewById(android.R.id.content), elementId, pSelector);
        }
        // With notifications enabled, an element overlapped by another visible fragment counts as
        // not found.
        if (found != null
                && !checked
                && Plotline.getInstance().getNotificationsEnabled()
                && PlotlineViewUtils.isOverlappingFragment(found, flowFragmentId, PlotlineViewUtils.getVisibleFragments())){
            return null;
        }
        return found;
    }

    /**
     * dismiss asks for the presenter to close and end marks the step finished; both may be set.
     */
    public interface ActionListener {
        void onAction(@NonNull String stepId, @Nullable String elementId, @Nullable String action, @Nullable String target, @Nullable String platform, boolean dismiss, boolean end);
    }

    /**
     * ShowOverlayTask calls onEnd once the overlay is shown. onComplete fires when the step
     * completes, ends or finds its target off-screen, and onSkip carries a skip action's target
     * URL.
     */
    public interface FlowCallbacks {
        public void onEnd(String id);
        public void onComplete(String id);
        public void onSkip(String id, String url);
    }

    /**
     * show is posted to the main thread by ShowOverlayTask. onAction forwards to the step's
     * action listener.
     */
    public interface Presenter {
        public void onAction(@NonNull String stepId, @Nullable String elementId, @Nullable String action, @Nullable String target, @Nullable String platform, boolean dismiss, boolean end);
        public boolean isShowing();
        public void show();
        public void dismiss();
    }

    /**
     * Receives null when nothing can be shown; OverlayShowCallback then turns preview mode off.
     */
    public interface PresenterFactory {
        public void onPresenterReady(@Nullable OverlayManager.Presenter presenter, AudioPlayer audioPlayer, Haptics haptics);
    }

    public interface StringCallback {
        void onValue(String value);
    }


}
