/*
 * Shows a step's themed content in a full-window FrameLayout over the activity and keeps its
 * centre on the anchor's top-right corner, shifted by the layout offsets in dp. show() attaches
 * the overlay to the decor view and registers follower, a pre-draw listener that reruns place()
 * before every frame, so the badge tracks scrolling and relayout. dismiss() undoes both steps.
 * place() sets the overlay to GONE when the anchor is null, detached or not shown, or when
 * MediaUtils.isRectVisible rejects its window rect under the step's marginFilter.
 */
package badge;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.campaign.OverlayManager;
import app.capture.MediaUtils;
import app.capture.ViewFactory;
import app.flow.FlowStep;

/**
 * A BADGE step: the step's content pinned over the top-right corner of the anchored view (moved
 * by the layout's offsets), following the view and hidden while it is off screen.
 */
public class BadgeOverlay implements OverlayManager.Presenter {
    public final Activity activity;
    public final View anchor;
    public final FlowStep step;
    public final OverlayManager.ActionListener listener;
    public final FrameLayout overlay;
    public final View content;
    public final ViewTreeObserver.OnPreDrawListener follower;

    public BadgeOverlay(Activity activity, View anchor, FlowStep step, OverlayManager.ActionListener listener) {
        this.activity = activity;
        this.anchor = anchor;
        this.step = step;
        this.listener = listener;
        overlay = new FrameLayout(activity);
        View built = ViewFactory.createThemedView(activity, step, listener);
        // A null from the factory becomes an empty View, so place() always has a view to position.
        content = built != null ? built : new View(activity);
        overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        follower = () -> {
            place();
            // Returning true lets the pending frame draw; false would cancel it.
            return true;
        };
    }

    public void place() {
        boolean shown = anchor != null && anchor.isAttachedToWindow() && anchor.isShown();
        // The rect is only computed for an attached, shown anchor. The short-circuit on the next
        // line keeps a null rect from reaching isRectVisible.
        RectF rect = shown ? MediaUtils.getRectInWindow(anchor) : null;
        shown = shown && MediaUtils.isRectVisible(activity, rect, step.marginFilter);
        overlay.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) return;
        // With rect.right 300, content width 40 and offsetX 0, x is 280, which centres the content
        // on the right edge. Width and height are 0 before the first layout pass, so a later
        // pre-draw call corrects the first placement.
        content.setX(rect.right - content.getWidth() / 2f + MediaUtils.dpToPixels(step.layout.offsetX));
        content.setY(rect.top - content.getHeight() / 2f + MediaUtils.dpToPixels(step.layout.offsetY));
    }

    @Override
    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
        if (listener != null) listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
    }

    @Override
    public boolean isShowing() {
        // A hidden overlay that is still attached counts as not showing.
        return overlay.getParent() != null && overlay.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Calling show() again before dismiss() throws, because a View can have only one parent.
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.getViewTreeObserver().addOnPreDrawListener(follower);
        place();
    }

    @Override
    public void dismiss() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Unregisters before removal so place() stops running every frame.
        decor.getViewTreeObserver().removeOnPreDrawListener(follower);
        decor.removeView(overlay);
    }
}
