/*
 * Wraps an already built step view in a non-modal Dialog. The window sizes itself to its content,
 * and its gravity and offsets come from the step layout. create is the entry point and returns
 * null when ViewFactory cannot build the content; drag moves the window by rewriting its layout
 * params.
 */
package app.capture;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.campaign.OverlayManager;
import app.campaign.StyleIds;
import app.flow.CloseButtonSettings;
import app.flow.FlowStep;

/**
 * A FLOATER step: its content in a small window over the screen that leaves the rest of it
 * usable, placed by the layout's alignX/alignY and margins, dragged about unless fixed, with an
 * optional close image that ends the flow.
 */
public class FloaterWindow extends Dialog {
    public final FlowStep step;
    public final OverlayManager.ActionListener listener;
    public float downX, downY;
    public int startX, startY;

    public FloaterWindow(Activity activity, FlowStep step, OverlayManager.ActionListener listener, View content) {
        super(activity, StyleIds.dialogTheme);
        this.step = step;
        this.listener = listener;
        CloseButtonSettings settings = step.layout.floaterSettings;
        // FLAG_NOT_TOUCH_MODAL sends touches outside the window to the activity beneath, and
        // FLAG_NOT_FOCUSABLE leaves key input with that activity. Dimming is cleared so the screen
        // stays undarkened.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout root = new FrameLayout(activity);
        root.addView(content);
        if (settings.showCloseButton) {
            // The close image is sized from closeButtonWidth in dp and pinned to the top-end
            // corner. When createImageView returns null, the window has no close control.
            ImageView close = MediaUtils.createImageView(activity, settings.closeButtonUrl, (int) MediaUtils.dpToPixels(settings.closeButtonWidth), Gravity.TOP | Gravity.END, 0, 0, 0, 0);
            if (close != null) {
                close.setOnClickListener(v -> listener.onAction(step.stepId, null, null, null, null, true, true));
                root.addView(close);
            }
        }
        setContentView(root);
        setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = horizontal(step.layout.alignX) | vertical(step.layout.alignY);
        // The margins are read as top, end, bottom, start. With alignX END, x is margin[1],
        // otherwise margin[3]; with alignY BOTTOM, y is margin[2], otherwise margin[0]. Each
        // offset counts inward from the gravity edge, so END with margin[1] = 16 places the window
        // 16dp in from the right. With CENTER alignment, the offset shifts the window away from
        // the centre.
        params.x = (int) MediaUtils.dpToPixels(step.layout.alignX.equals("END") ? step.layout.margin[1] : step.layout.margin[3]);
        params.y = (int) MediaUtils.dpToPixels(step.layout.alignY.equals("BOTTOM") ? step.layout.margin[2] : step.layout.margin[0]);
        getWindow().setAttributes(params);
        if (!settings.isFixed) root.setOnTouchListener(this::drag);
    }

    /**
     * Any value other than START or END centres the window. The strings are compared exactly, so
     * case matters.
     */
    static int horizontal(String align) {
        return align.equals("START") ? Gravity.START : align.equals("END") ? Gravity.END : Gravity.CENTER_HORIZONTAL;
    }

    static int vertical(String align) {
        return align.equals("TOP") ? Gravity.TOP : align.equals("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
    }

    boolean drag(View view, MotionEvent event) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Under END or BOTTOM gravity, a larger x or y moves the window away from that edge, so
        // the finger's movement is negated to keep the window under the finger.
        int gx = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.END ? -1 : 1;
        int gy = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -1 : 1;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the view moves with the window, and its
            // local coordinates would shift during the drag.
            downX = event.getRawX();
            downY = event.getRawY();
            startX = params.x;
            startY = params.y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: with END gravity, a start x of 40 and the finger moved 30px right, x
            // becomes 40 - 30 = 10. The window ends up nearer the right edge and follows the
            // finger.
            params.x = startX + gx * (int) (event.getRawX() - downX);
            params.y = startY + gy * (int) (event.getRawY() - downY);
            getWindow().setAttributes(params);
        }
        return false;
    }

    /** Null when the step's content cannot be built. */
    public static FloaterWindow create(Activity activity, FlowStep step, OverlayManager.ActionListener listener) {
        View content = ViewFactory.createThemedView(activity, step, listener);
        return content == null ? null : new FloaterWindow(activity, step, listener, content);
    }
}
