package coachmark;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;

import com.getkeepsafe.taptargetview.TapTarget;

import app.campaign.OverlayManager;
import app.flow.FlowStep;

/**
 * The target of a COACHMARK step: the anchored view's bounds as a TapTarget, coloured from the
 * step (its backdrop colour dims the screen around the target).
 */
public class CoachmarkTarget extends TapTarget {
    public FlowStep step;
    public OverlayManager.ActionListener listener;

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
        int backdrop = Color.parseColor(step.backdropColor);
        outerCircleColorInt(backdrop);
        outerCircleAlpha(step.showBackdrop ? 0.9f : 0.6f);
        targetCircleColorInt(Color.WHITE);
        transparentTarget(true);
        drawShadow(false);
        cancelable(true);
        return this;
    }

    public CoachmarkTarget setListener(OverlayManager.ActionListener listener) {
        this.listener = listener;
        return this;
    }
}
