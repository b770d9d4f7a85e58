package event.bus;

import java.util.concurrent.Executor;

/**
 * Every call is keyed by an event class. Only subscribe also takes an Executor.
 */
public interface EventBus {
   void post(Class eventType, AttributeEntry listener);
   void subscribe(Class eventType, Executor executor, AttributeEntry listener);
   void unsubscribe(Class eventType, AttributeEntry listener);
}
