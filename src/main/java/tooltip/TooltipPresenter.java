/*
 * Shows one flow step as a view layer added to the activity's decor view and positioned next to a
 * target rectangle. Builder collects the activity, step, bounds and listener. build makes the
 * themed content, and the constructor stacks an optional cutout backdrop, an optional arrow and
 * the content in one FrameLayout. place computes positions from targetBounds and the content's
 * measured size, and reruns on every content layout change. setAnchorView must come before show,
 * because show only registers a follower that already exists, and dismiss unregisters it before
 * removing the layer.
 */
package tooltip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.campaign.OverlayManager;
import app.capture.MediaUtils;
import app.capture.ViewFactory;
import app.flow.FlowStep;
import widget.ColorShapeDrawable;
import widget.CutoutOverlayView;

/**
 * A TOOLTIP, SPOTLIGHT or BANNER step (or a COACHMARK's content) anchored to a view: the step's
 * content beside the target (step.position: TOP, BOTTOM, LEFT or RIGHT of it) with an arrow pointing at it, over a backdrop
 * with a hole cut around the target when the step shows one. Given an anchor view, it follows the
 * view and hides while the view is off screen.
 */
public class TooltipPresenter implements OverlayManager.Presenter {
    public final Activity activity;
    public final FlowStep step;
    public final OverlayManager.ActionListener listener;
    public final FrameLayout overlay;
    public final View content;
    public final View arrow;
    /**
     * The point the content is placed against. It starts as the builder's actual bounds and is
     * replaced by the follower when the anchor moves; while it is null, place does nothing.
     */
    public RectF targetBounds;
    public View anchorView;
    /**
     * Stays null until setAnchorView is called; show adds it to the decor's ViewTreeObserver and
     * dismiss removes it.
     */
    public ViewTreeObserver.OnPreDrawListener follower;

    TooltipPresenter(Builder builder, View content) {
        activity = builder.activity;
        step = builder.step;
        listener = builder.listener;
        targetBounds = builder.actualBounds;
        this.content = content;
        overlay = new FrameLayout(activity);
        if (step.showBackdrop && !step.stepType.equals("COACHMARK")) { // a COACHMARK's own view dims the screen
            // The shape code passed to CutoutOverlayView differs only between SPOTLIGHT and every
            // other step type.
            int shape = step.stepType.equals("SPOTLIGHT") ? 2 : 1;
            // The cutout is built once from originalBounds, so it stays where it was while the
            // follower moves the content and arrow. Color.parseColor throws
            // IllegalArgumentException for a malformed backdropColor.
            overlay.addView(new CutoutOverlayView(activity, builder.originalBounds, shape, MediaUtils.dpToPixels(step.spotlightPadding),
                    Color.parseColor(step.backdropColor), MediaUtils.dpToPixels(step.spotlightRadius)));
        }
        arrow = new View(activity);
        // When this is skipped, the arrow view still exists but has no parent, and place reads
        // that to treat the arrow as zero-sized.
        if (step.arrowWidth > 0 && step.arrowHeight > 0 && !step.stepType.equals("BANNER")) {
            String bg = step.layout.styles.bgColor;
            // The arrow takes the content's background colour, or white when no colour is set.
            arrow.setBackground(new ColorShapeDrawable(bg == null || bg.isEmpty() ? Color.WHITE : Color.parseColor(bg), arrowShape()));
            overlay.addView(arrow, new FrameLayout.LayoutParams((int) MediaUtils.dpToPixels(step.arrowWidth), (int) MediaUtils.dpToPixels(step.arrowHeight)));
        }
        // Added last, so FrameLayout draws the content above the cutout and the arrow.
        overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content's width and height are 0 until it is laid out, so place is rerun after each
        // layout; the call from show alone could place a zero-sized box.
        content.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
    }

    /** The arrow points at the target: down when the tip is above it, up below, and so on. */
    int arrowShape() {
        switch (step.position) {
            case "BOTTOM": return 1;
            case "LEFT": return 2;
            case "RIGHT": return 0;
            default: return 3;
        }
    }

    /** Puts the content and arrow beside the target, kept within the overlay. */
    public void place() {
        RectF t = targetBounds;
        if (t == null) return;
        // The arrow's size in pixels only counts when the arrow was added to the overlay;
        // otherwise the content sits right against the target.
        float aw = arrow.getParent() == null ? 0 : MediaUtils.dpToPixels(step.arrowWidth);
        float ah = arrow.getParent() == null ? 0 : MediaUtils.dpToPixels(step.arrowHeight);
        int w = content.getWidth(), h = content.getHeight();
        // Before the overlay has been laid out its size is 0, so the screen size is used instead.
        int ow = overlay.getWidth() > 0 ? overlay.getWidth() : MediaUtils.getScreenWidth();
        int oh = overlay.getHeight() > 0 ? overlay.getHeight() : MediaUtils.getScreenHeight();
        float x, y, ax, ay;
        switch (step.position) {
            case "BOTTOM":
                // Example for BOTTOM: a target (100,200)-(300,260), content 200x80 and arrow 20x10
                // px put the arrow at (190,260) and the content at (100,270), one arrow height
                // below the target.
                ax = t.centerX() - aw / 2; ay = t.bottom; x = t.centerX() - w / 2f; y = t.bottom + ah; break;
            case "LEFT":
                ax = t.left - ah; ay = t.centerY() - aw / 2; x = t.left - ah - w; y = t.centerY() - h / 2f; break;
            case "RIGHT":
                ax = t.right; ay = t.centerY() - aw / 2; x = t.right + ah; y = t.centerY() - h / 2f; break;
            // Covers TOP and any unrecognised position: the content goes above the target, with
            // its bottom one arrow height over the target's top.
            default:
                ax = t.centerX() - aw / 2; ay = t.top - ah; x = t.centerX() - w / 2f; y = t.top - ah - h; break;
        }
        // The content is clamped into the overlay; if it is wider than the overlay, min gives a
        // negative value and max pins it to 0. The arrow is not clamped, so near an edge it can
        // sit apart from the content.
        content.setX(Math.max(0, Math.min(x, ow - w)));
        content.setY(Math.max(0, Math.min(y, oh - h)));
        arrow.setX(ax);
        arrow.setY(ay);
    }

    /** Follows the live view: moves with it, hides while it is off screen or gone. */
    public void setAnchorView(View view) {
        anchorView = view;
        follower = () -> {
            // Visibility is rechecked before every draw of the decor, using the anchor's rectangle
            // in the window and the step's marginFilter.
            boolean shown = anchorView.isAttachedToWindow() && anchorView.isShown()
                    && MediaUtils.isRectVisible(activity, MediaUtils.getRectInWindow(anchorView), step.marginFilter);
            overlay.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) {
                RectF now = MediaUtils.getRectInWindow(anchorView);
                // RectF equality compares all four edges, so place only runs when the anchor has
                // actually moved or resized.
                if (!now.equals(targetBounds)) {
                    targetBounds = now;
                    place();
                }
            }
            // Returning true lets the pending draw go ahead.
            return true;
        };
    }

    @Override
    public void onAction(String stepId, String elementId, String action, String target, String platform, boolean dismiss, boolean end) {
        // Actions are dropped when no listener was given.
        if (listener != null) listener.onAction(stepId, elementId, action, target, platform, dismiss, end);
    }

    @Override
    public boolean isShowing() {
        // Showing means the overlay has a parent, which show sets and dismiss clears.
        return overlay.getParent() != null;
    }

    @Override
    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Adding a view that already has a parent throws IllegalStateException, so show must not
        // be called twice without a dismiss in between.
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (follower != null) decor.getViewTreeObserver().addOnPreDrawListener(follower);
        place();
    }

    @Override
    public void dismiss() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Removed first, so the follower stops running for a layer that is no longer in the view
        // tree.
        if (follower != null) decor.getViewTreeObserver().removeOnPreDrawListener(follower);
        decor.removeView(overlay);
    }

    /**
     * The setters return the builder for chaining. setStep must be called before build, because
     * the constructor reads the step's fields directly.
     */
    public static class Builder {
        public final Activity activity;
        public FlowStep step;
        public RectF actualBounds;
        public RectF originalBounds;
        public OverlayManager.ActionListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStep(FlowStep step) {
            this.step = step;
            return this;
        }

        public Builder setActualBounds(RectF bounds) {
            actualBounds = bounds;
            return this;
        }

        public Builder setOriginalBounds(RectF bounds) {
            originalBounds = bounds;
            return this;
        }

        public Builder setListener(OverlayManager.ActionListener listener) {
            this.listener = listener;
            return this;
        }

        /** The content is built under the SDK's overlay theme; an empty view when it cannot be. */
        public TooltipPresenter build() {
            View content = ViewFactory.createThemedView(activity, step, listener);
            return new TooltipPresenter(this, content != null ? content : new View(activity));
        }
    }
}
