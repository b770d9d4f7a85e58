/*
 * Checks util.supplier.Suppliers against Guava's Supplier interface. memoize runs its delegate
 * once, returns an already memoizing supplier unchanged, and picks a serializable wrapper for a
 * Serializable delegate. ofInstance returns its instance, accepts null and compares equal by
 * value.
 */
package util.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Supplier;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class SuppliersTest {
  /**
   * Casting a lambda to this intersection type makes it Serializable, which steers memoize to the
   * serializable wrapper.
   */
  interface SerializableSupplier<T> extends Supplier<T>, Serializable {}

  @Test
  public void memoizeComputesOnce() {
    AtomicInteger calls = new AtomicInteger();
    Supplier<Integer> memo = Suppliers.memoize(calls::incrementAndGet);
    assertEquals(1, (int) memo.get());
    assertEquals(1, (int) memo.get());
    assertEquals(1, calls.get());
    // Memoizing a memoizing supplier returns that same object rather than wrapping it again.
    assertSame(memo, Suppliers.memoize(memo));

    AtomicInteger serialCalls = new AtomicInteger();
    Supplier<String> serial = Suppliers.memoize((SerializableSupplier<String>) () -> "v" + serialCalls.incrementAndGet());
    assertTrue(serial instanceof Suppliers.SerializableMemoizingSupplier);
    assertEquals("v1", serial.get());
    assertEquals("v1", serial.get());
    assertSame(serial, Suppliers.memoize(serial));
  }

  @Test
  public void ofInstanceReturnsTheInstance() {
    Object o = new Object();
    assertSame(o, Suppliers.ofInstance(o).get());
    // A null instance is accepted and returned as is.
    assertNull(Suppliers.ofInstance(null).get());
    assertEquals(Suppliers.ofInstance("a"), Suppliers.ofInstance("a"));
    // Equal suppliers of equal values also hash alike, as equals requires.
    assertEquals(Suppliers.ofInstance("a").hashCode(), Suppliers.ofInstance("a").hashCode());
  }
}
