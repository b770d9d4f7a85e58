/*
 * Builds a TapTarget from a rect with fromRect and configures it fluently. setStep sets colours,
 * alpha and behaviour flags from the step and creates the TooltipPresenter content. setListener
 * stores where the content's actions go. showContent displays the content while the coachmark view
 * stays attached. setStep must run before showContent, because content is null until then.
 */
package coachmark;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;

import app.campaign.OverlayManager;
import app.flow.FlowStep;
import tooltip.TooltipPresenter;

/**
 * The target of a COACHMARK step: the anchored view's bounds as a TapTarget, coloured from the
 * step (its backdrop colour dims the screen around the target), with the step's content placed
 * beside the target by the step's position, as a tooltip is.
 */
public class CoachmarkTarget extends TapTarget {
    public FlowStep step;
    public OverlayManager.ActionListener listener;
    public TooltipPresenter content;

    protected CoachmarkTarget(Rect bounds, CharSequence title, CharSequence description) {
        super(bounds, title, description);
    }

    public static CoachmarkTarget fromRect(Rect bounds, String title, String description) {
        return new CoachmarkTarget(bounds, title, description);
    }

    public CoachmarkTarget setRadius(int radiusDp) {
        targetRadius(radiusDp);
        return this;
    }

    public CoachmarkTarget setStep(FlowStep step, Activity activity) {
        this.step = step;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // backdropColor fails the whole setStep call.
        int backdrop = Color.parseColor(step.backdropColor);
        outerCircleColorInt(backdrop);
        // The backdrop dims more when the step asks for it: alpha 0.9, otherwise 0.6.
        outerCircleAlpha(step.showBackdrop ? 0.9f : 0.6f);
        targetCircleColorInt(Color.WHITE);
        transparentTarget(true);
        drawShadow(false);
        cancelable(true);
        // The tooltip is positioned against the same rect that the TapTarget highlights.
        content = new TooltipPresenter.Builder(activity).setStep(step).setActualBounds(new RectF(bounds()))
                .setListener((stepId, elementId, action, target, platform, dismiss, end) -> listener.onAction(stepId, elementId, action, target, platform, dismiss, end)).build();
        return this;
    }

    /** Shows the content over COACHMARK (just added to the window) until COACHMARK leaves the window. */
    public void showContent(View coachmark) {
        content.show();
        coachmark.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // There is nothing to do on attach, because the view is already in the window when
            // showContent is called.
            @Override public void onViewAttachedToWindow(View view) { }

            @Override public void onViewDetachedFromWindow(View view) {
                content.dismiss();
            }
        });
    }

    public CoachmarkTarget setListener(OverlayManager.ActionListener listener) {
        this.listener = listener;
        return this;
    }
}
