/*
 * Handles the located bounds of a step's target element and builds presenters for anchored step
 * types: a tooltip for spotlight, tooltip and banner steps, a badge, or a coachmark drawn over the
 * decor view. OverlayManager.showFlow creates it when the current screen is among the step's
 * trigger events. It passes its result to the PresenterFactory it was given, or null when the
 * element is missing or off-screen. CoachmarkCallbackAdapter also reads its listener and step.
 */
package app.campaign;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.capture.AudioPlayer;
import app.capture.ElementProvider;
import app.capture.FlowManager;
import app.capture.Haptics;
import app.capture.MediaUtils;
import app.capture.ViewInfoCallback;
import app.flow.BoundsAdjuster;
import app.flow.FlowStep;

import badge.BadgeOverlay;

import coachmark.CoachmarkTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import tooltip.TooltipPresenter;

public class TargetResolveCallback implements ViewInfoCallback {
    @Override
    public void onBounds(@Nullable BoundsAdjuster adjuster) {
        // No adjuster means the element was not found, so the factory is told nothing will be
        // shown.
        if (adjuster == null) {
            factory.onPresenterReady(null, audioPlayer, haptics);
            return;
        }

        // Each call shifts the element's bounds by the step's layout offsets. originalRect drives
        // the visibility test, targetRect and the coachmark radius, while actualRect positions the
        // tooltip and coachmark.
        RectF originalRect = adjuster.offsetBounds(step.layout.offsetX, step.layout.offsetY);
        RectF actualRect = adjuster.offsetBounds(step.layout.offsetX, step.layout.offsetY);

        // An off-screen target, judged with the step's margin filter, counts as a completed step:
        // onComplete fires before the null presenter is reported.
        if (!MediaUtils.isRectVisible(activity, originalRect, step.marginFilter)) {
            if (callbacks != null) {
                callbacks.onComplete(step.stepId);
            }
            factory.onPresenterReady(null, audioPlayer, haptics);
            return;
        }

        if (actualRect == null || originalRect == null) {
            factory.onPresenterReady(null, audioPlayer, haptics);
            return;
        }

        OverlayManager manager = OverlayManager.getInstance();
        // Stored on the singleton so the current target bounds can be read elsewhere; startFlow
        // clears them.
        manager.targetRect = originalRect;

        OverlayManager.Presenter presenterRef;
        switch (step.stepType) {
            case "SPOTLIGHT":
            case "TOOLTIP":
            case "BANNER":
                TooltipPresenter.Builder builder = new TooltipPresenter.Builder(activity);
                TooltipPresenter dialog = builder.setStep(step).setActualBounds(actualRect).setOriginalBounds(originalRect).setListener(listener).build();

                // A sticky tooltip without a backdrop is anchored to the element's view, looked up
                // again by the same ids; if no view is found, no anchor is set.
                if (step.isSticky && !step.showBackdrop){
                    final ElementProvider provider = FlowManager.getInstance().getElementProvider();
                    View rootElement = provider.findElementView(activity, step.clientFragmentId, step.clientElementId, step.clientElementSelector);
                    if (rootElement != null) {
                        dialog.setAnchorView(rootElement);
                    }
                }

                factory.onPresenterReady(dialog, audioPlayer, haptics);
                break;
            case "BADGE":
                // rootElement may be null here and is passed to BadgeOverlay as is.
                View rootElement = FlowManager.getInstance().getElementProvider().findElementView(activity, step.clientFragmentId, step.clientElementId, step.clientElementSelector);
                BadgeOverlay badgeOverlay = new BadgeOverlay(activity, rootElement, step, listener);
                factory.onPresenterReady(badgeOverlay, audioPlayer, haptics);
                break;
            case "COACHMARK":
                // Casting truncates the float edges; for example, a left edge of 10.7 becomes 10.
                final Rect outRect = new Rect((int) actualRect.left, (int) actualRect.top, (int) actualRect.right, (int) actualRect.bottom);
                // The radius is half the target's width converted to dp: a 240 px wide target
                // gives 120 px, then pixelsToDp(120). The title and description are empty.
                final CoachmarkTarget coachmarkBuilder = CoachmarkTarget.fromRect(
                        outRect,
                        "",
                        ""
                ).setRadius((int) MediaUtils.pixelsToDp((originalRect.right - originalRect.left) / 2)).setStep(step, activity).setListener(listener);

                final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final ViewGroup contentGroup = decorView.findViewById(android.R.id.content);

                // The adapter gets this callback so coachmark clicks and cancels reach the same
                // listener and step id.
                final TapTargetView coachmark = new TapTargetView(activity, decorView, contentGroup, coachmarkBuilder, new CoachmarkCallbackAdapter(this));

                presenterRef = new OverlayManager.Presenter() {
                    @Override
                    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
                        if (listener != null) {
                            listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
                        }
                    }

                    @Override
                    public void show() {
                        // The coachmark view is attached to the decor view at full size only when
                        // show runs, then its content is shown.
                        decorView.addView(coachmark, layoutParams);
                        coachmarkBuilder.showContent(coachmark);
                    }

                    @Override
                    public boolean isShowing() {
                        return coachmark != null && coachmark.isVisible();
                    }

                    @Override
                    public void dismiss() {
                        coachmark.dismiss(true);
                    }
                };

                factory.onPresenterReady(presenterRef, audioPlayer, haptics);
                break;
            // Other step types never call the factory.
            default:
                // do nothing
                break;
        }
    }
    /**
     * Receives the built presenter, or null when nothing is shown.
     */
    public final OverlayManager.PresenterFactory factory;
    public final AudioPlayer audioPlayer;
    public final Haptics haptics;
    public final FlowStep step;
    public final Activity activity;
    public final OverlayManager.FlowCallbacks callbacks;
    /**
     * Handles actions from the built presenters and, through CoachmarkCallbackAdapter, coachmark
     * clicks and cancels.
     */
    public final OverlayManager.ActionListener listener;

    public TargetResolveCallback(
            OverlayManager.PresenterFactory presenterFactory,
            AudioPlayer audio,
            Haptics hapticsIn,
            FlowStep flowStep,
            Activity hostActivity,
            OverlayManager.FlowCallbacks flowCallbacks,
            OverlayManager.ActionListener actionListener
    ) {
        factory = presenterFactory;
        audioPlayer = audio;
        haptics = hapticsIn;
        step = flowStep;
        activity = hostActivity;
        callbacks = flowCallbacks;
        listener = actionListener;
    }

}
