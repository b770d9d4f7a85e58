/*
 * Checks ComponentTracingRegistrar.processRegistrar. The factory of each named Firebase component
 * is wrapped so that creation runs inside a trace section with the component's name, and the
 * section is closed even when the factory throws. Unnamed components pass through as the same
 * object, and the list keeps its order.
 */
package app.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.components.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class ComponentTracingRegistrarTest {
  @Test
  public void namedFactoriesAreTraced() {
    List<String> seen = new ArrayList<>();
    Component<String> named = Component.builder(String.class).name("greeting")
        .factory(c -> { seen.addAll(ShadowTrace.getCurrentSections()); return "hi"; }).build();
    Component<Integer> unnamed = Component.builder(Integer.class).factory(c -> 7).build();
    Component<Long> failing = Component.builder(Long.class).name("broken")
        .factory(c -> { throw new IllegalStateException("no"); }).build();

    List<Component<?>> out = new ComponentTracingRegistrar()
        .processRegistrar(() -> Arrays.asList(named, unnamed, failing));

    assertEquals(3, out.size());
    // The unnamed component comes back unchanged, the same object.
    assertSame(unnamed, out.get(1));
    assertEquals("greeting", out.get(0).getName());
    assertEquals("hi", out.get(0).getFactory().create(null));
    assertEquals(Arrays.asList("greeting"), seen);
    try {
      // The wrapped factory lets the factory's IllegalStateException through.
      out.get(2).getFactory().create(null);
      fail();
    } catch (IllegalStateException expected) {
    }
    // No section is left open after the throw, and both named factories appear among the finished
    // sections.
    assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    assertEquals(Arrays.asList("greeting", "broken"), new ArrayList<>(ShadowTrace.getPreviousSections()));
  }
}
