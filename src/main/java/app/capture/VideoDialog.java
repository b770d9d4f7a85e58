/*
 * Shows a step's content in a small floating window that can be dragged and that animates between
 * a collapsed corner size and the full screen. The constructor reads the placement's video node to
 * get the collapsed size, margins and corner radius. It then builds a container holding the
 * content and optional expand, collapse and close icons, and applies the collapsed layout.
 * Decor-view touches pass through a gesture detector: a tap expands the window or fires the tap
 * action, a fling collapses it, and dragging moves the collapsed window. animateToggle animates
 * the window's width, height, x and y, then a layout method sets the final size, icons and
 * background.
 */
package app.capture;

import app.campaign.OverlayManager;
import app.campaign.StyleIds;
import app.debug.StudyStyles;
import app.flow.ActionSpec;
import app.flow.ElementLayout;
import app.flow.FlowStep;
import app.flow.PipSettings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Implements OnTouchListener so that onCreate can route every decor-view touch to onTouch, which
 * both feeds the gesture detector and drags the window.
 */
public class VideoDialog extends Dialog implements View.OnTouchListener {

    /**
     * Collapsed window size in pixels. The 300 defaults hold unless applyVideoSize finds a VIDEO
     * node whose two offsets are both non-zero.
     */
    public float videoHeight = 300F;
    public float videoWidth = 300F;
    /**
     * Flipped by animateToggle right after its animators start, so the animation-end listener and
     * the layout methods read the state being entered.
     */
    public Boolean expanded = false;
    /**
     * Pixels between the screen top and a full-width video of the node's aspect. It pushes the
     * collapse icon and the expanded close button down over the video. Example: screen 1080x2340
     * with offsets 1080 and 1920 gives a video height of 1920*1080/1080 = 1920 and a margin of
     * (2340-1920)/2 = 210.
     */
    public int videoTopMargin = 0;
    /**
     * Set to 1.05 while a finger is down on the collapsed window and back to 1.0 on release, as
     * press feedback.
     */
    public float scale = 1.0f;
    public OverlayManager.ActionListener actionListener;
    public FlowStep placement;
    /**
     * Replaced by the video node's settings in applyVideoSize, so icon sizes and URLs must be read
     * only after that call.
     */
    public PipSettings media = new PipSettings();
    /**
     * Cleared when the first child layout carries a tap action with both action and effect set.
     * The expand and collapse icons are then not added, and a tap fires that action instead of
     * expanding.
     */
    public boolean controlsEnabled = true;
    public int cornerRadius;

    public FrameLayout container;

    /**
     * One drawable reused as the window background: transparent with rounded corners when
     * collapsed, square and black or the step colour when fullscreen.
     */
    public GradientDrawable background;

    //Icons
    public ImageView expandIcon, collapseIcon, closeButton;
    public int screenWidth;
    public int screenHeight;

    // Placement
    public int topMargin;
    /**
     * Pixel margins converted from the dp margin array, ordered top, end, bottom, start.
     * applyCollapsedLayout uses start or end according to alignX and bottom or top according to
     * alignY.
     */
    public int endMargin;
    public int bottomMargin;
    public int startMargin;

    // Dimensions
    public int minIconSize;
    /**
     * The close icon uses the min size when collapsed and the max size when fullscreen; the
     * collapse icon is always created at the max size.
     */
    public int maxIconSize;
    public int iconMargin;

    // Content
    public View content;
    public VideoOverlayView videoView;
    /**
     * Stays null when the layout has no child layouts; only the first child is consulted.
     */
    public ActionSpec tapAction = null;

    // Swipe
    public GestureDetector gestureDetector;

    /**
     * Order matters here. applyVideoSize fills media and videoTopMargin before the icons are
     * sized. borderRadius and the margins are zeroed before createThemedView, so the content is
     * built without them and the window applies them instead.
     */
    public VideoDialog(Activity context, OverlayManager.ActionListener actionListener, FlowStep placement) {
        super(context, StyleIds.dialogTheme);
        // The window does not take key input focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.actionListener = actionListener;
        this.placement = placement;

        screenHeight = MediaUtils.getScreenHeight();
        screenWidth = MediaUtils.getScreenWidth();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if(placement.layout.layouts.size() > 0) {
            tapAction = placement.layout.layouts.get(0).onAction;

            // Both action and effect must be non-empty to turn the built-in controls off. With
            // either one empty, the action is still stored but a tap expands the window instead.
            if(!tapAction.action.isEmpty() && !tapAction.effect.isEmpty()) {
                controlsEnabled = false;
            }

        }


        // The corner radius is carried in borderRadius, in dp. It is cleared before
        // createThemedView reads the same placement, so the content built there sees 0.
        cornerRadius = this.placement.layout.styles.borderRadius;
        placement.layout.styles.borderRadius = 0;


        // Index order of the margin array is top, end, bottom, start.
        topMargin = (int) MediaUtils.dpToPixels(placement.layout.margin[0]);
        endMargin = (int) MediaUtils.dpToPixels(placement.layout.margin[1]);
        bottomMargin = (int) MediaUtils.dpToPixels(placement.layout.margin[2]);
        startMargin = (int) MediaUtils.dpToPixels(placement.layout.margin[3]);

        // Zeroed so the content built below has no margins of its own; applyCollapsedLayout
        // offsets the whole window by them instead.
        placement.layout.margin[0] = 0;
        placement.layout.margin[1] = 0;
        placement.layout.margin[2] = 0;
        placement.layout.margin[3] = 0;

        // Cancelling reports a dismissal with no action fields; the close button below sends the
        // same call with its first flag set to true.
        setOnCancelListener(dialog -> {
            if(actionListener != null){
                actionListener.onAction(placement.stepId, null, null, null, null, false, true);
            }
        });

        // Must run before the icon setup, which reads media and videoTopMargin as set here.
        this.applyVideoSize(placement.layout);
        this.container = new FrameLayout(context);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        container.setLayoutParams(containerParams);


        getWindow().setLayout((int) videoWidth, (int) videoHeight);

        background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);

        // Load Icons
        this.minIconSize = (int) MediaUtils.dpToPixels(media.minPipIconSize);
        this.maxIconSize = (int) MediaUtils.dpToPixels(media.maxPipIconSize);
        this.iconMargin = (int) MediaUtils.dpToPixels(media.pipIconMargin);
        expandIcon = MediaUtils.createImageView(context, media.expandUrl, minIconSize, Gravity.TOP | Gravity.RIGHT, iconMargin, iconMargin, 0, 0);
        collapseIcon = MediaUtils.createImageView(context, media.minimizeUrl, maxIconSize, Gravity.TOP | Gravity.RIGHT, iconMargin + videoTopMargin, iconMargin, 0, 0);
        closeButton = MediaUtils.createImageView(context, media.closeButtonUrl, minIconSize, Gravity.TOP | Gravity.LEFT, iconMargin, 0, 0, iconMargin);

        // Load Content
        this.content = ViewFactory.createThemedView(context, placement, actionListener);
        this.videoView = ViewFactory.findVideoView(this.content);

        // A null content stops the constructor before anything is added to the container or set as
        // the content view.
        if (content == null) return;

        container.addView(this.content);

        // Expand and collapse icons are only added when controls are enabled; the close button
        // below is added whenever it could be created.
        if(expandIcon != null && controlsEnabled){
            container.addView(expandIcon);
            expandIcon.setOnClickListener(view -> onExpandClick(view));
        }
        if(collapseIcon != null && controlsEnabled){
            container.addView(collapseIcon);
            collapseIcon.setOnClickListener(view -> onCollapseClick(view));
        }

        if(closeButton != null){
            container.addView(closeButton);
            closeButton.setOnClickListener(view -> {
                actionListener.onAction(placement.stepId, null, null, null, null, true, true);
            });
        }

        getWindow().setElevation(10.0F);
        // applyCollapsedLayout reads the content's layout params, which exist once the content has
        // been added to the container above.
        setContentView(container);

        applyCollapsedLayout();

        // The window enter and exit animation follows horizontal alignment: any alignX other than
        // START gets the end animation.
        if(placement.layout.alignX.equals("START")){
            getWindow().getAttributes().windowAnimations =  StyleIds.startAnimation;
        }else{
            getWindow().getAttributes().windowAnimations =  StyleIds.endAnimation;
        }

        // Create a gesture detector
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (isExpanded(VideoDialog.this)) {
                    toggleExpand(VideoDialog.this);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap on the collapsed window expands it when controls are on; otherwise it
                // fires the stored tap action. Taps on the expanded window do nothing here.
                if (!isExpanded(VideoDialog.this) && isControlsEnabled(VideoDialog.this)) {
                    toggleExpand(VideoDialog.this);
                }else if(!isExpanded(VideoDialog.this) && getTapAction(VideoDialog.this) != null){
                    actionListener.onAction(placement.stepId, getTapAction(VideoDialog.this).action, getTapAction(VideoDialog.this).effect, getTapAction(VideoDialog.this).target, getTapAction(VideoDialog.this).platform,true, false);
                }
                return true;
            }
        });
    }

    /**
     * The static accessors and runners give the anonymous listeners direct access to this dialog's
     * state and methods.
     */
    public static Boolean isExpanded(VideoDialog dialog) {
        return dialog.expanded;
    }


    /**
     * Depth-first search of the layout tree for a VIDEO node whose settings have showLoader set;
     * it returns on the first match.
     */
    public static Boolean hasVideoNode(ElementLayout node) {
        if (node.layoutType.equals("VIDEO")) {
            if (node.videoSettings.showLoader) {
                return true;
            }

        }
        for (ElementLayout candidate : node.layouts) {
            if (hasVideoNode(candidate)) {
                return true;
            }
        }

        return false;
    }


    public static boolean isControlsEnabled(VideoDialog dialog) {
        return dialog.controlsEnabled;
    }

    /**
     * Returns null, building no dialog, when such a node exists, so callers must handle null.
     */
    public static VideoDialog create(Activity context, OverlayManager.ActionListener action, FlowStep placement) {
        if (hasVideoNode(placement.layout)) {
            return null;
        }

        return new VideoDialog(context, action, placement);
    }


    public static void toggleExpand(VideoDialog dialog) {
        dialog.animateToggle();
    }

    public static ActionSpec getTapAction(VideoDialog dialog) {
        return dialog.tapAction;
    }

    /**
     * Runs after every toggle animation so that content and container re-measure at their final
     * size.
     */
    public final void refreshLayout() {
        this.content.invalidate();
        this.container.invalidate();

        this.content.requestLayout();
        this.container.requestLayout();
    }

    /**
     * With NO_GRAVITY set by the layout methods, x and y are offsets from the screen centre, which
     * is why applyCollapsedLayout works with half the free space.
     */
    public void setWindowY(int y) {
        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
        windowAttributes.y = y;

        getWindow().setAttributes(windowAttributes);
    }

    /**
     * Update listener for the y animator that moves the window on each frame; the x, width and
     * height listeners work the same way.
     */
    public final void onAnimatedY(ValueAnimator valueAnimator) {
        int y = (Integer) valueAnimator.getAnimatedValue();
        setWindowY(y);
    }

    // Layouts
    public final void applyFullscreenLayout(){
        // Fills the screen. With NO_GRAVITY, x and y of 0 centre the full-size window.
        getWindow().setLayout(screenWidth, screenHeight);

        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();

        windowAttributes.x = 0;
        windowAttributes.y = 0;
        windowAttributes.gravity = Gravity.NO_GRAVITY;

        getWindow().setAttributes(windowAttributes);

        // Square corners and a black backdrop are the fullscreen defaults; the step's bgColor may
        // replace the colour just below.
        background.setCornerRadius(0);
        background.setColor(Color.BLACK);

        // Black is used unless bgColor is a hex colour with non-zero alpha.
        if (StudyStyles.isHexColor(placement.layout.styles.bgColor) && StudyStyles.parseAlpha(placement.layout.styles.bgColor) != 0){
            background.setColor(Color.parseColor(placement.layout.styles.bgColor));
        }

        getWindow().setBackgroundDrawable(background);

        // Content is sized to the screen explicitly; the params are applied only after the icons
        // are updated.
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        contentParams.width = screenWidth;
        contentParams.height = screenHeight;

        if(expandIcon != null && controlsEnabled){
            expandIcon.setVisibility(View.GONE);
        }
        if(collapseIcon != null && controlsEnabled){
            collapseIcon.setVisibility(View.VISIBLE);
        }
        if(closeButton != null){
            // The close button grows to the max size and moves down by videoTopMargin so it sits
            // over the video.
            MediaUtils.setViewSizeAndMargins(closeButton, maxIconSize, iconMargin + videoTopMargin, 0, 0, iconMargin);
        }

        content.setLayoutParams(contentParams);

        // Reached from the animation-end listener after animateToggle has already flipped
        // expanded, so the video view gets the state being entered.
        if (videoView != null) videoView.setState(expanded);

    }

    /**
     * Keeps the window height and the content height equal on every animation frame.
     */
    public void setWindowHeight(int height) {
        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
        windowAttributes.height = height;

        getWindow().setAttributes(windowAttributes);

        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        contentParams.height = height;

        content.setLayoutParams(contentParams);
    }

    public final void onAnimatedWidth(ValueAnimator valueAnimator) {
        int width = (Integer) valueAnimator.getAnimatedValue();
        setWindowWidth(width);
    }

    public final void onExpandClick(View v) {
        animateToggle();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(actionListener != null){
            actionListener.onAction(placement.stepId, null, null, null, null, false, true);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every touch on the window is routed to onTouch.
        getWindow().getDecorView().setOnTouchListener(this);

        // Touches outside the window are passed to the windows behind it instead of being held by
        // this dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Raw screen coordinates of the previous touch event, used to turn each move into a window
     * delta.
     */
    public int lastTouchX;
    public int lastTouchY;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up also triggers the video's unmute click; the key is then still passed on to
        // default handling.
        switch (keyCode) {
            // Volume up
            case KeyEvent.KEYCODE_VOLUME_UP: {
                // callOnClick runs onUnmuteClick even when the button is hidden, so volume up
                // unmutes and reports UNMUTE whenever the video view has that button.
                boolean result = videoView != null && videoView.unmuteButton != null;
                if (result) {
                    videoView.unmuteButton.callOnClick();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event reaches the gesture detector first, and this method always returns true,
        // consuming the touch.
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!expanded) {
                    scale = 1.05F;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                }

                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();

                // Pressing the collapsed window reasserts its collapsed size. When expanded, the
                // last touch is zeroed and moves are ignored.
                if (!expanded) {
                    WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
                    windowAttributes.width = (int) videoWidth;
                    windowAttributes.height = (int) videoHeight;
                    getWindow().setAttributes(windowAttributes);
                }else {
                    lastTouchY = lastTouchX = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(!expanded) {
                    // Example: a finger moving from raw (500,800) to (520,790) gives deltaX 20 and
                    // deltaY -10, shifting the window 20 right and 10 up.
                    int deltaX = (int) event.getRawX() - lastTouchX;
                    int deltaY = (int) event.getRawY() - lastTouchY;

                    if (Math.abs(deltaX) > 0 || Math.abs(deltaY) > 0) {
                        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
                        windowAttributes.x += deltaX;
                        windowAttributes.y += deltaY;
                        getWindow().setAttributes(windowAttributes);
                    }
                    // Updated on every move so that each delta covers only one event.
                    lastTouchX = (int) event.getRawX();
                    lastTouchY = (int) event.getRawY();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!expanded) {
                    scale = 1.0F;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                }
                break;
        }

        return true;
    }

    /**
     * Places the window in the corner chosen by alignX and alignY, as offsets from the centre.
     * Example: screen width 1080, videoWidth 300, START alignment and startMargin 48 give x =
     * -(780)/2 + 48 = -342, which puts the window's left edge 48 px from the screen's left edge.
     */
    public final void applyCollapsedLayout() {
        getWindow().setLayout((int) videoWidth, (int) videoHeight);

        // cornerRadius holds dp taken from the placement in the constructor and is converted to
        // pixels on each call.
        background.setCornerRadius(MediaUtils.dpToPixels(cornerRadius));
        background.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(background);

        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
        windowAttributes.gravity = Gravity.NO_GRAVITY;
        if(placement.layout.alignX.equals("START")) {
            windowAttributes.x = (int) (- (screenWidth - videoWidth) / 2)  + startMargin;
        }else{
            windowAttributes.x = (int) ((screenWidth - videoWidth) / 2)  - endMargin;
        }
        // Any alignY other than BOTTOM places the window at the top.
        if(placement.layout.alignY.equals("BOTTOM")) {
            windowAttributes.y = (int) ((screenHeight - videoHeight) / 2) - bottomMargin;
        }else{
            windowAttributes.y = (int) (- (screenHeight - videoHeight) / 2) + topMargin;
        }


        getWindow().setAttributes(windowAttributes);

        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        contentParams.width = (int) videoWidth;
        contentParams.height = (int) videoHeight;

        content.setLayoutParams(contentParams);

        if(expandIcon != null && controlsEnabled){
            expandIcon.setVisibility(View.VISIBLE);
        }
        if(collapseIcon != null && controlsEnabled){
            collapseIcon.setVisibility(View.GONE);
        }

        if(closeButton != null){
            MediaUtils.setViewSizeAndMargins(closeButton, minIconSize, iconMargin, 0, 0, iconMargin);
        }

        // Set VideoView state
        if (videoView != null) videoView.setState(expanded);
    }

    public void setWindowWidth(int width) {
        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
        windowAttributes.width = width;

        getWindow().setAttributes(windowAttributes);

        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        contentParams.width = width;

        content.setLayoutParams(contentParams);
    }

    public final void onAnimatedHeight(ValueAnimator valueAnimator) {
        int height = (Integer) valueAnimator.getAnimatedValue();
        setWindowHeight(height);
    }

    public final void onCollapseClick(View v) {
        animateToggle();
    }

    /**
     * Walks the tree depth-first and applies every VIDEO node whose offsets are both non-zero;
     * each match overwrites earlier ones, so the last match in traversal order wins. Width is
     * pipWidth, and height scales it by endOffset/startOffset in integer arithmetic. Example:
     * pipWidth converted to 240 px with offsets 1080 and 1920 gives 240*1920/1080 = 426.
     */
    public final void applyVideoSize(ElementLayout videoNode) {
        if (videoNode == null) return;
        int pipWidth = (int) MediaUtils.dpToPixels(videoNode.videoSettings.pipWidth);
        if (videoNode.layoutType.equals("VIDEO") && videoNode.videoSettings.endOffset != 0 && videoNode.videoSettings.startOffset != 0) {
            videoWidth = pipWidth;
            videoHeight = pipWidth * videoNode.videoSettings.endOffset / videoNode.videoSettings.startOffset;
            // Height the video would have if it were scaled to the full screen width.
            int videoViewHeight = videoNode.videoSettings.endOffset * screenWidth / videoNode.videoSettings.startOffset;
            videoTopMargin = (screenHeight - videoViewHeight) / 2;
            this.media = videoNode.videoSettings;
        } else {
            for (ElementLayout candidate : videoNode.layouts) {
                applyVideoSize(candidate);
            }
        }
    }

    /**
     * Animates from the window's current attributes toward the other state and reports EXPAND or
     * COLLAPSE to the listener before starting.
     */
    public final void animateToggle() {
        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
        int startWidth = windowAttributes.width;
        int startHeight = windowAttributes.height;
        int startX = windowAttributes.x;
        int startY = windowAttributes.y;

        int endWidth = expanded ? (int) videoWidth : this.screenWidth;
        int endHeight = expanded ? (int) videoHeight : this.screenHeight;
        // The collapse target is fixed at 40 px from the left and bottom edges, not the configured
        // alignment and margins; applyCollapsedLayout at animation end then moves the window to
        // its configured corner.
        int endX = expanded ? (int) (- (screenWidth - videoWidth) / 2) + 40 : 0;
        int endY = expanded ? (int) ((screenHeight - videoHeight) / 2) - 40 : 0;

        String action = expanded ? "COLLAPSE" : "EXPAND";

        actionListener.onAction(placement.stepId, action, action, null, "ANDROID", false, false);

        ValueAnimator animatorWidth = ObjectAnimator.ofInt(this, "dialogWidth", startWidth, endWidth);
        animatorWidth.addUpdateListener(this::onAnimatedWidth);

        ValueAnimator animatorHeight = ObjectAnimator.ofInt(this, "dialogHeight", startHeight, endHeight);
        animatorHeight.addUpdateListener(this::onAnimatedHeight);

        ValueAnimator animatorX = ObjectAnimator.ofInt(this, "dialogX", startX, endX);
        animatorX.addUpdateListener(this::onAnimatedX);

        ValueAnimator animatorY = ObjectAnimator.ofInt(this, "dialogY", startY, endY);
        animatorY.addUpdateListener(this::onAnimatedY);

        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators share one 50 ms duration and run together.
        animatorSet.setDuration(50);
        animatorSet.playTogether(animatorWidth, animatorHeight, animatorX, animatorY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isExpanded(VideoDialog.this)) {
                    runFullscreenLayout(VideoDialog.this);
                } else {
                    runCollapsedLayout(VideoDialog.this);
                }

                runRefreshLayout(VideoDialog.this);
            }
        });

        animatorSet.start();
        // The end listener above checks expanded, so it depends on this flip to apply the layout
        // of the state being entered.
        expanded = !expanded;
    }

    public void setWindowX(int x) {
        WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
        windowAttributes.x = x;

        getWindow().setAttributes(windowAttributes);
    }

    public final void onAnimatedX(ValueAnimator valueAnimator) {
        int x = (Integer) valueAnimator.getAnimatedValue();
        setWindowX(x);
    }

    /**
     * Each runner forwards to the matching instance method for the animation-end listener.
     */
    public static void runFullscreenLayout(VideoDialog dialog) {
        dialog.applyFullscreenLayout();
    }

    public static void runCollapsedLayout(VideoDialog dialog) {
        dialog.applyCollapsedLayout();
    }

    public static void runRefreshLayout(VideoDialog dialog) {
        dialog.refreshLayout();
    }
}
