/*
 * Checks IntMath.getProgressionLastElement, which returns the last value reached stepping from
 * start toward end. For example, 1 to 9 by 3 visits 1, 4, 7 and gives 7, while an empty range
 * gives end and a zero step throws.
 */
package app.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class IntMathTest {
  @Test
  public void lastElementOfProgression() {
    assertEquals(7, IntMath.getProgressionLastElement(1, 9, 3));
    assertEquals(10, IntMath.getProgressionLastElement(1, 10, 3));
    assertEquals(2, IntMath.getProgressionLastElement(10, 1, -4));
    assertEquals(-8, IntMath.getProgressionLastElement(-2, -9, -3));
    assertEquals(1, IntMath.getProgressionLastElement(5, 1, 2)); // empty range: end
    assertThrows(IllegalArgumentException.class, () -> IntMath.getProgressionLastElement(1, 5, 0));
  }
}
