package app.tracing;

import P6.i;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of every named component so that its creation is traced under the
 * component's name.
 */
public class ComponentTracingRegistrar implements i {
  /**
   * Components are kept in the order getComponents() returns them, and every component appears
   * exactly once, wrapped or not.
   */
  @Override
  public List a(ComponentRegistrar registrar) {
    List<P6.c_2> wrapped = new ArrayList<>();
    for (P6.c_2 component : registrar.getComponents()) {
      String name = component.i();
      // Components whose i() is null are passed through unchanged; only named ones get a wrapped
      // factory.
      wrapped.add(
          name == null
              ? component
              : component.r(
                  container -> {
                    // The finally pairs every X7.c_2.b(name) with one X7.c_2.a(), even when the
                    // factory throws.
                    try {
                      X7.c_2.b(name);
                      return component.h().a(container);
                    } finally {
                      X7.c_2.a();
                    }
                  }));
    }
    return wrapped;
  }
}
