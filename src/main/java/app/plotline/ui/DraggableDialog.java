package app.plotline.ui;

import app.campaign.IdRes;
import app.campaign.LayoutIds;
import app.campaign.StyleIds;
import app.campaign.Plotline;

import app.capture.MediaUtils;

import app.debug.ListenerRegistry;

import network.ApiCalls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Floating dialog that can be dragged around and dismissed. */
public class DraggableDialog extends Dialog implements View.OnTouchListener {

    /**
     * Only one dialog is tracked at a time; show() replaces it.
     */
    public static DraggableDialog currentInstance = null;

    public static int contentWidth;
    public static int contentHeight;
    public FrameLayout container;
    public static float downRawX;
    public static float downRawY;
    public LinearLayout contentLayout;
    public int screenHeight ;
    public int screenWidth ;
    public static Activity hostActivity ;
    public static float lastX ;
    public static float lastY ;

    /** Dismisses any existing dialog and creates a new one. */
    public static DraggableDialog show(Context context) {
        // The old dialog is closed before a new one is created, so two never overlap.
        if (currentInstance != null) {
            if (currentInstance.isShowing()) {
                currentInstance.dismiss();
            }

            currentInstance = null;
        }

        // Creates the dialog without showing it; the caller must still call show() on the result.
        currentInstance = new DraggableDialog(context);
        return currentInstance;
    }

    /** Returns whether a dialog instance exists. */
    public static boolean hasInstance() {
        return  currentInstance != null;
    }

    /** Creates the draggable dialog host. */
    public DraggableDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        // A transparent window background, so only the inflated card is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A non-focusable window also implies not touch-modal, so touches outside the card reach
        // the windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The context must be an Activity or this cast throws. It is kept statically for
        // screen-size lookups.
        hostActivity = (Activity) context ;
        initialize();
    }

    public final void initialize() {
        buildLayout();
    }

    /** Moves the dialog window to an arbitrary position on screen. */
    public void moveTo(int x, int y) {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.x = x;
        layout.y = y;
        getWindow().setAttributes(layout);
    }

    /** Moves the dialog to the left edge, somewhat above the vertical center. */
    public void centerVertically() {
        lastX = 0 ;
        // Example: screen height 2000 and content height 400 give (2000 - 400) / 2 - 250 = 550.
        lastY = (screenHeight - contentHeight)/2f - 250 ;
        moveTo((int) lastX, (int) lastY);
    }

    /** Restores the last manual drag position. */
    public void restorePosition() {
        moveTo((int) lastX, (int) lastY);
    }

    /** Inflates the dialog content and places it on screen. */
    public final void buildLayout() {
        screenHeight = MediaUtils.getRootHeight(hostActivity, 0);
        screenWidth = MediaUtils.getRootWidth(hostActivity, 0);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        setCancelable(false);
        final View layoutView = layoutInflater.inflate(LayoutIds.draggableDialog, null);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layout);

        container = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.NO_GRAVITY ;
        getWindow().setAttributes(layoutParams);
        getWindow().setLayout(layoutView.getWidth(), layoutView.getHeight());
        // Dragging is handled through the touch listener on the inflated layout, not on the
        // window.
        layoutView.setOnTouchListener(this);
        container.addView(layoutView);

        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = container.getMeasuredHeight() ;
        contentWidth = container.getMeasuredWidth() ;

        setContentView(container);

        // Place the dialog at the left edge, vertically centred
        moveTo(0, screenHeight/2 - contentHeight/2);

        contentLayout = layoutView.findViewById(IdRes.dialogContent);
        TextView dismiss = layoutView.findViewById(IdRes.dialogDismiss);
        dismiss.setPaintFlags(dismiss.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: drop the capture user, withdraw consent, notify listeners, then close.
                ApiCalls.removePageCaptureUser();
                Plotline.getInstance().setUserConsent(false);
                ListenerRegistry.getInstance().notifyListeners();
                dismiss();
            }
        });
    }

    /** Handles drag and click behavior for the floating card. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Compares the raw action; any other action falls through to the dialog's default touch
        // handling.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            // The gesture's start point, kept for the click test. downRawX and downRawY move with
            // each drag step.
            touchStartX = downRawX;
            touchStartY = downRawY;
            return true;
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            // Movement since the previous event, truncated to whole pixels.
            int dx = (int) ((int) event.getRawX() - downRawX);
            int dy = (int) ((int) event.getRawY() - downRawY);

            // Move only when the pointer actually moved
            if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
                WindowManager.LayoutParams layout = getWindow().getAttributes();
                layout.x += dx;
                layout.y += dy;
                getWindow().setAttributes(layout);
                // Resets the reference so the next move adds only its own increment.
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();

                lastX = layout.x;
                lastY = layout.y;
            }
            return true;
        }
        else if (action == MotionEvent.ACTION_UP) {
            float upX = event.getRawX();
            float upY = event.getRawY();
            float deltaX = upX - touchStartX;
            float deltaY = upY - touchStartY;
            // Under 10 px of travel on both axes counts as a tap. Down at (100, 100) and up at
            // (106, 95) is a click.
            if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                // This is a click, not a drag; pass it through to any OnClickListener
                return container.performClick();
            }
            // This is a drag; consume the event to prevent it from being passed to any OnClickListener
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Looks up a child view inside the inflated dialog layout. */
    @Override
    public <T extends View> T findViewById(int id) {
        // Searches the container built in buildLayout, which the constructor always runs first.
        return container.findViewById(id);
    }

    public float touchStartX;
    public float touchStartY;
}
