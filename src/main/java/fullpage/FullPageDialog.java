/*
 * Builds a dialog whose window is transparent and fills the screen. A FrameLayout paints either
 * the step's backdrop colour or nothing, and the themed content is placed on top. create builds
 * the content first and returns no dialog when that fails. Cancelling reports the step back to the
 * listener.
 */
package fullpage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.campaign.OverlayManager;
import app.campaign.StyleIds;
import app.capture.ViewFactory;
import app.flow.FlowStep;

/**
 * A FULLPAGECONTENT or FULLPAGEMODAL step: its content over the whole window, on the step's
 * backdrop colour when it shows one. Back ends the flow without a dismiss action.
 */
public class FullPageDialog extends Dialog {

    public FullPageDialog(Activity activity, FlowStep step, OverlayManager.ActionListener listener, View content) {
        super(activity, StyleIds.fullPageTheme);
        FrameLayout root = new FrameLayout(activity);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
        // That only happens when showBackdrop is true, since otherwise the string is never parsed.
        root.setBackgroundColor(step.showBackdrop ? Color.parseColor(step.backdropColor) : Color.TRANSPARENT);
        root.addView(content);
        setContentView(root);
        // Clearing the window's own background leaves only the root's colour (or nothing) behind
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setLayout runs after setContentView so the window is stretched to the full screen rather
        // than wrapping the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back or any other cancel sends the step id with null values and the flags false then
        // true. This listener is the only path that reports the cancel.
        setOnCancelListener(d -> listener.onAction(step.stepId, null, null, null, null, false, true));
    }

    /** Null when the step's content cannot be built. */
    public static FullPageDialog create(Activity activity, FlowStep step, OverlayManager.ActionListener listener) {
        // Callers must handle a null return, which happens whenever ViewFactory cannot build the
        // step's view.
        View content = ViewFactory.createThemedView(activity, step, listener);
        return content == null ? null : new FullPageDialog(activity, step, listener, content);
    }
}
