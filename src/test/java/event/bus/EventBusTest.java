/*
 * Builds a firebase ComponentRuntime with an inline executor and no registrars, takes its
 * Subscriber and Publisher, and wraps them in this package's EventBus interface. Handlers are then
 * subscribed, events published and the log compared, showing which executor delivered each event
 * and that unsubscribing stops delivery. The second test checks that Event keeps its type and
 * payload, formats them in toString and refuses a null payload.
 */
package event.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
  @Test
  public void subscribersReceivePostedEventsOnTheirExecutor() {
    // Runnable::run as the default executor delivers on the publishing thread, so the log is
    // complete as soon as publish returns.
    ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList());
    runtime.initializeEagerComponents(true);
    Subscriber subscriber = runtime.get(Subscriber.class);
    Publisher publisher = runtime.get(Publisher.class);
    // The firebase-components bus seen through this interface (post = subscribe on the default executor).
    EventBus bus = new EventBus() {
      public void post(Class type, EventHandler l) { subscriber.subscribe(type, l); }
      public void subscribe(Class type, Executor e, EventHandler l) { subscriber.subscribe(type, e, l); }
      public void unsubscribe(Class type, EventHandler l) { subscriber.unsubscribe(type, l); }
    };
    List<String> log = new ArrayList<>();
    // Logs before running each delivery, so an "on executor" entry proves that a handler's
    // delivery went through this executor.
    Executor tagged = r -> { log.add("on executor"); r.run(); };
    EventHandler<String> first = e -> log.add("first " + e.getPayload());
    EventHandler<String> second = e -> log.add("second " + e.getPayload());
    bus.subscribe(String.class, tagged, first);
    bus.post(String.class, second);

    publisher.publish(new com.google.firebase.events.Event<>(String.class, "a"));
    // From here only second is subscribed, so "b" reaches it alone.
    bus.unsubscribe(String.class, first);
    publisher.publish(new com.google.firebase.events.Event<>(String.class, "b"));
    // No handler is subscribed for Integer, so this adds nothing to the log.
    publisher.publish(new com.google.firebase.events.Event<>(Integer.class, 1));

    // The first three entries come from publishing "a" to both handlers. Sorting them keeps the
    // assert free of their run order: "first a" < "on executor" < "second a".
    Collections.sort(log.subList(0, 3));
    assertEquals(List.of("first a", "on executor", "second a", "second b"), log);
  }

  @Test
  public void eventHoldsTypeAndPayload() {
    Event event = new Event(String.class, "x");
    assertEquals(String.class, event.getType());
    assertEquals("x", event.getPayload());
    assertEquals("Event{type: class java.lang.String, payload: x}", event.toString());
    // The payload null check throws at construction.
    assertThrows(NullPointerException.class, () -> new Event(String.class, null));
  }
}
