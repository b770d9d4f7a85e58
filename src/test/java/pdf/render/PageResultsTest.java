/*
 * Checks that PageLinkHit keeps the link and bounds it was given, and that PageSearchResult
 * equality depends only on page and bounds, with rotation still settable.
 */
package pdf.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import com.shockwave.pdfium.PdfDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageResultsTest {
  @Test
  public void linkHitKeepsLinkAndArea() {
    RectF area = new RectF(1, 2, 3, 4);
    PdfDocument.Link link = new PdfDocument.Link(area, 5, "https://example.org/");
    PageLinkHit hit = new PageLinkHit(10f, 20f, 30f, 40f, area, link);
    assertSame(link, hit.getLink());
    assertEquals(5, (int) hit.getLink().getDestPageIdx());
    // assertSame shows that the field holds the very RectF passed in.
    assertSame(area, hit.bounds);
    assertEquals(40f, hit.height, 0f);
    // A link with a null URI still reports its destination page.
    PageLinkHit internal = new PageLinkHit(0f, 0f, 1f, 1f, area, new PdfDocument.Link(area, 2, null));
    assertEquals(2, (int) internal.getLink().getDestPageIdx());
  }

  @Test
  public void searchResultsAreEqualByPageAndBounds() {
    PageSearchResult a = new PageSearchResult(3, null, new RectF(0, 0, 10, 10), true, 0);
    PageSearchResult b = new PageSearchResult(3, null, new RectF(0, 0, 10, 10), false, 90);
    // Equal although highlight and rotation differ, because only the page and the bounds are
    // compared.
    assertTrue(a.equals(b));
    assertFalse(a.equals(new PageSearchResult(4, null, new RectF(0, 0, 10, 10), true, 0)));
    assertFalse(a.equals(new PageSearchResult(3, null, new RectF(0, 0, 10, 11), true, 0)));
    // A different type gives false rather than an exception.
    assertFalse(a.equals("page 3"));
    b.setRotation(180);
    assertEquals(180, b.getRotation());
    assertTrue(a.isHighlighted());
  }
}
