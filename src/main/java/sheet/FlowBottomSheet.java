/*
 * Shows a flow step's content in a bottom sheet and reports its cancellation to the flow's
 * listener; create() builds the content and returns the sheet, or null.
 */
package sheet;

import android.app.Activity;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.campaign.OverlayManager;
import app.campaign.StyleIds;
import app.capture.ViewFactory;
import app.flow.FlowStep;

/** A BOTTOMSHEET step: its content in a Material bottom sheet; swiping it away ends the flow. */
public class FlowBottomSheet extends BottomSheetDialog {

    public FlowBottomSheet(Activity activity, FlowStep step, OverlayManager.ActionListener listener, View content) {
        super(activity, StyleIds.flowBottomSheetTheme);
        setContentView(content);
        // The sheet hides straight from expanded, with no collapsed peek state in between.
        getBehavior().setSkipCollapsed(true);
        // Back, swipe-down and outside taps all cancel, reporting the step id with the same flags
        // FlowActivity sends on Back.
        setOnCancelListener(d -> listener.onAction(step.stepId, null, null, null, null, false, true));
    }

    /** Null when the step's content cannot be built. */
    public static FlowBottomSheet create(Activity activity, FlowStep step, OverlayManager.ActionListener listener) {
        View content = ViewFactory.createThemedView(activity, step, listener);
        return content == null ? null : new FlowBottomSheet(activity, step, listener, content);
    }
}
