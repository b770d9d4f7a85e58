/*
 * Relays coachmark taps and cancels from the tap-target view to the owning TargetResolveCallback's
 * action listener. Each reports the owner's step id with no action, dismiss false and end true.
 * Dismissal itself goes only to the base listener.
 */
package app.campaign;

import com.getkeepsafe.taptargetview.TapTargetView;

public class CoachmarkCallbackAdapter extends TapTargetView.Listener {
    @Override public void onTargetClick(TapTargetView coachmark) {
        super.onTargetClick(coachmark);
        if (owner.listener != null) {
            owner.listener.onAction(owner.step.stepId, null, null, null, null, false, true);
        }
    }

    @Override public void onTargetDismissed(TapTargetView coachmark, boolean isTargetPressed) {
        super.onTargetDismissed(coachmark, isTargetPressed);
    }

    @Override public void onTargetCancel(TapTargetView tooltip) {
        super.onTargetCancel(tooltip);
        if (owner.listener != null) {
            owner.listener.onAction(owner.step.stepId, null, null, null, null, false, true);
        }
    }
    /**
     * Supplies the listener and step id. When its listener is null, clicks and cancels report
     * nothing.
     */
    public final TargetResolveCallback owner;

    public CoachmarkCallbackAdapter(TargetResolveCallback target) {
        owner = target;
    }

}
