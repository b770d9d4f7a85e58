/*
 * Checks that MiriViaIterator walks a char range from start to end inclusive by a signed step,
 * stopping before it would pass end, and throws once exhausted.
 */
package mirivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;
import org.junit.Test;

public class MiriViaIteratorTest {
  static String walk(char start, char end, int step) {
    MiriViaIterator it = new MiriViaIterator(start, end, step);
    StringBuilder out = new StringBuilder();
    while (it.hasNext() && out.length() < 10) out.append(it.nextChar());
    return out.toString();
  }

  @Test
  public void steppedCharRanges() {
    assertEquals("abcd", walk('a', 'd', 1));
    assertEquals("ace", walk('a', 'e', 2));
    // 'a', 'c', then 'e' would pass 'd', so the walk stops; end need not be hit exactly.
    assertEquals("ac", walk('a', 'd', 2));
    assertEquals("eb", walk('e', 'a', -3));
    // A positive step with start already past end yields nothing.
    assertEquals("", walk('c', 'a', 1));
    MiriViaIterator done = new MiriViaIterator('x', 'x', 1);
    assertEquals('x', done.nextChar());
    assertFalse(done.hasNext());
    assertThrows(NoSuchElementException.class, done::nextChar);
  }
}
