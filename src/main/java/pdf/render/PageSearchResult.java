/*
 * Holds a search hit on a PDF page: the page index, rendered bitmap, bounds, highlight flag and
 * rotation. Equality and hashing use only the page index and the four bounds edges. Two hits at
 * the same spot therefore compare equal regardless of their bitmap, highlight or rotation.
 */
package pdf.render;

import android.graphics.Bitmap;
import android.graphics.RectF;
import java.util.Objects;

public class PageSearchResult {
    public int pageIndex;
    public Bitmap bitmap;
    public RectF bounds;
    public boolean highlighted;

    /**
     * Rotation is the one field with a setter; it does not take part in equals or hashCode.
     */
    public int rotation;


    public PageSearchResult(int pageIndex, Bitmap bitmap, RectF bounds, boolean highlighted, int rotation) {

        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.highlighted = highlighted;
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof PageSearchResult)) {
            return false;
        }

        PageSearchResult o = (PageSearchResult) obj;
        // The edges are compared one by one as floats, and both results need non-null bounds for
        // this to run.
        return o.getPageIndex() == pageIndex &&
                o.getBounds().left == bounds.left && o.getBounds().right == bounds.right &&
                o.getBounds().top == bounds.top && o.getBounds().bottom == bounds.bottom;
    }

    /** From the same fields as equals, so equal results share a hash code. */
    @Override
    public int hashCode() {
        return Objects.hash(pageIndex, bounds.left, bounds.right, bounds.top, bounds.bottom);
    }
}
