package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the factory of every named component so that its creation is traced under the
 * component's name.
 */
public class ComponentTracingRegistrar implements ComponentRegistrarProcessor {
  /**
   * Components are kept in the order getComponents() returns them, and every component appears
   * exactly once, wrapped or not.
   */
  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List<Component<?>> wrapped = new ArrayList<>();
    for (Component component : registrar.getComponents()) {
      String name = component.getName();
      // Components whose getName() is null are passed through unchanged; only named ones get a
      // wrapped factory.
      wrapped.add(
          name == null
              ? component
              : component.withFactory(
                  container -> {
                    // The finally pairs every FirebaseTrace.pushTrace(name) with one
                    // FirebaseTrace.popTrace(), even when the factory throws.
                    try {
                      FirebaseTrace.pushTrace(name);
                      return component.getFactory().create(container);
                    } finally {
                      FirebaseTrace.popTrace();
                    }
                  }));
    }
    return wrapped;
  }
}
