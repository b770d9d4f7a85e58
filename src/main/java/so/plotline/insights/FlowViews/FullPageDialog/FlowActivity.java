/*
 * Shows a flow step as its own activity through static state: prepare() stores the step and
 * listener, onCreate builds the view from them, and current holds the live instance for
 * isFlowShowing and dismissFlow.
 */
package so.plotline.insights.FlowViews.FullPageDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.campaign.OverlayManager;
import app.capture.ViewFactory;
import app.flow.FlowStep;

/**
 * An ACTIVITY step: its content as a screen of its own. The step and its listener are staged by
 * prepare() before the activity starts; Back ends the flow without a dismiss action.
 */
public class FlowActivity extends Activity {
    public static FlowStep pendingStep;
    public static OverlayManager.ActionListener pendingListener;
    public static FlowActivity current;

    public static void prepare(FlowStep step, OverlayManager.ActionListener listener) {
        pendingStep = step;
        pendingListener = listener;
    }

    public static boolean isFlowShowing() {
        return current != null && !current.isFinishing();
    }

    public static void dismissFlow() {
        if (current != null) current.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With nothing staged or no content built, the activity finishes at once and never becomes
        // current.
        View content = pendingStep == null ? null : ViewFactory.createThemedView(this, pendingStep, pendingListener);
        if (content == null) {
            finish();
            return;
        }
        current = this;
        setContentView(content);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default finish, the listener gets the step id with the flags false and true,
        // as the bottom sheet sends on cancel.
        if (pendingListener != null) pendingListener.onAction(pendingStep.stepId, null, null, null, null, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so an older instance being destroyed does not
        // clear a newer one.
        if (current == this) current = null;
    }
}
