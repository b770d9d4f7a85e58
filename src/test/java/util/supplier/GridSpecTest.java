package util.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Supplier;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class GridSpecTest {
  interface SerializableSupplier<T> extends Supplier<T>, Serializable {}

  @Test
  public void memoizeComputesOnce() {
    AtomicInteger calls = new AtomicInteger();
    Supplier<Integer> memo = GridSpec.memoize(calls::incrementAndGet);
    assertEquals(1, (int) memo.get());
    assertEquals(1, (int) memo.get());
    assertEquals(1, calls.get());
    assertSame(memo, GridSpec.memoize(memo));

    AtomicInteger serialCalls = new AtomicInteger();
    Supplier<String> serial = GridSpec.memoize((SerializableSupplier<String>) () -> "v" + serialCalls.incrementAndGet());
    assertTrue(serial instanceof GridSpec.SerializableMemoizingSupplier);
    assertEquals("v1", serial.get());
    assertEquals("v1", serial.get());
    assertSame(serial, GridSpec.memoize(serial));
  }

  @Test
  public void ofInstanceReturnsTheInstance() {
    Object o = new Object();
    assertSame(o, GridSpec.ofInstance(o).get());
    assertNull(GridSpec.ofInstance(null).get());
    assertEquals(GridSpec.ofInstance("a"), GridSpec.ofInstance("a"));
    assertEquals(GridSpec.ofInstance("a").hashCode(), GridSpec.ofInstance("a").hashCode());
  }
}
