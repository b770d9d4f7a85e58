package app.flow;

import android.graphics.RectF;

import app.capture.MediaUtils;

/**
 * Only baseBounds is read when computing offsets; bounds is just stored.
 */
public class BoundsAdjuster {
    public RectF bounds;
    public RectF baseBounds;

    public BoundsAdjuster(RectF bounds, RectF base) {
        this.bounds = bounds;
        this.baseBounds = base;
    }

    /*
    * Returns a copy of the base bounds moved left by offsetX and down by offsetY,
    * both converted from dp to pixels.
    * */
    public RectF offsetBounds(Integer offsetX, Integer offsetY) {
        int newDx = offsetX;
        int newDy = offsetY;

        RectF result = new RectF(baseBounds);
        return new RectF(
                result.left - MediaUtils.dpToPixels(newDx),
                result.top + MediaUtils.dpToPixels(newDy),
                result.right - MediaUtils.dpToPixels(newDx),
                result.bottom + MediaUtils.dpToPixels(newDy)
        );
    }
}
