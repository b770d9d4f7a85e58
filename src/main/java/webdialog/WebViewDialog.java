/*
 * Hosts a step's themed content in a Dialog whose window fills the screen and is itself
 * transparent, so the root FrameLayout's colour acts as the backdrop. create builds the content
 * first and returns null instead of a dialog when that fails, so callers must check the result.
 */
package webdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.campaign.OverlayManager;
import app.campaign.StyleIds;
import app.capture.ViewFactory;
import app.flow.FlowStep;

/**
 * A MODAL step: its content centred over the window, on the step's backdrop colour when it shows
 * one. Back ends the flow without a dismiss action.
 */
public class WebViewDialog extends Dialog {

    public WebViewDialog(Activity activity, FlowStep step, OverlayManager.ActionListener listener, View content) {
        super(activity, StyleIds.dialogTheme);
        FrameLayout root = new FrameLayout(activity);
        // Color.parseColor throws IllegalArgumentException when backdropColor is malformed.
        root.setBackgroundColor(step.showBackdrop ? Color.parseColor(step.backdropColor) : Color.TRANSPARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(content, params);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A full-screen window layout lets the root's backdrop span the screen, with the content
        // centred inside it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Cancelling reports only the step id, with dismiss false and end true. The listener is
        // called without a null check, so it must be non-null.
        setOnCancelListener(d -> listener.onAction(step.stepId, null, null, null, null, false, true));
    }

    /** Null when the step's content cannot be built. */
    public static WebViewDialog create(Activity activity, FlowStep step, OverlayManager.ActionListener listener) {
        View content = ViewFactory.createThemedView(activity, step, listener);
        return content == null ? null : new WebViewDialog(activity, step, listener, content);
    }
}
