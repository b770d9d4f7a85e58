/*
 * Checks the cubic-bezier and path-based interpolators from Interpolators under Robolectric,
 * including the rejection of a path that ends at (1, 0.5).
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.view.animation.Interpolator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterpolatorsTest {
  @Test
  public void pathInterpolators() {
    // Control points on the diagonal give the identity curve, so 0.5 maps to 0.5.
    Interpolator linear = Interpolators.cubicBezier(0f, 0f, 1f, 1f);
    assertEquals(0.5f, linear.getInterpolation(0.5f), 0.01f);
    Interpolator easeOut = Interpolators.cubicBezier(0f, 0f, 0.2f, 1f);
    assertTrue(easeOut.getInterpolation(0.5f) > 0.7f);
    assertEquals(1f, easeOut.getInterpolation(1f), 0.001f);

    // The path is flat at 0 up to x 0.5, then rises in a straight line to (1, 1): 0.25 gives 0,
    // and 0.75 lies halfway up the second segment, giving 0.5.
    Path step = new Path();
    step.lineTo(0.5f, 0f);
    step.lineTo(1f, 1f);
    Interpolator fromPath = Interpolators.fromPath(step);
    assertEquals(0f, fromPath.getInterpolation(0.25f), 0.01f);
    assertEquals(0.5f, fromPath.getInterpolation(0.75f), 0.01f);

    Path shortPath = new Path();
    shortPath.lineTo(1f, 0.5f);
    assertThrows(IllegalArgumentException.class, () -> Interpolators.fromPath(shortPath));
  }
}
