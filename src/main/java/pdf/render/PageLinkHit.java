/*
 * Pairs a Pdfium link with its origin, size and bounds rectangle. The constructor stores the given
 * RectF reference directly.
 */
package pdf.render;

import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;

public class PageLinkHit {
    public float originX;
    public float originY;
    public float width;
    public float height;
    public PdfDocument.Link link;
    public RectF bounds;

    public PageLinkHit(float originX, float originY, float width, float height, RectF bounds, PdfDocument.Link link) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.link = link;
    }

    public PdfDocument.Link getLink() {
        return link;
    }
}
