package app.campaign;

import coachmark.CoachmarkView;

/**
 * A tap on the target or a cancel ends the flow without dismissing (dismiss false, end true). A
 * plain dismiss runs only the base behaviour.
 */
public class CoachmarkCallbackAdapter extends CoachmarkView.Callback {
    @Override public void onTargetTap(CoachmarkView coachmark) {
        super.onTargetTap(coachmark);
        if (owner.listener != null) {
            owner.listener.onAction(owner.step.stepId, null, null, null, null, false, true);
        }
    }

    @Override public void onDismiss(CoachmarkView coachmark, boolean isTargetPressed) {
        super.onDismiss(coachmark, isTargetPressed);
    }

    @Override public void onCancel(CoachmarkView tooltip) {
        super.onCancel(tooltip);
        if (owner.listener != null) {
            owner.listener.onAction(owner.step.stepId, null, null, null, null, false, true);
        }
    }
    public final TargetResolveCallback owner;

    public CoachmarkCallbackAdapter(TargetResolveCallback target) {
        owner = target;
    }

}
