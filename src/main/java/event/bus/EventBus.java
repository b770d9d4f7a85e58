/*
 * Declares a contract, keyed by event class, for posting, subscribing with an Executor, and
 * unsubscribing.
 */
package event.bus;

import com.google.firebase.events.EventHandler;

import java.util.concurrent.Executor;

public interface EventBus {
   void post(Class eventType, EventHandler listener);
   void subscribe(Class eventType, Executor executor, EventHandler listener);
   void unsubscribe(Class eventType, EventHandler listener);
}
