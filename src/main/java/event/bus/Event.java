/*
 * An immutable pairing of an event class with its payload, set once in the constructor.
 */
package event.bus;

import com.google.firebase.components.Preconditions;

/**
 * Both type and payload pass through Preconditions.checkNotNull before they are stored.
 */
public class Event {
      public final Object payload;
      public final Class type;
      
      public Event(Class type, Object payload)
      {
         super();
         this.type = Preconditions.checkNotNull(type);
         this.payload = Preconditions.checkNotNull(payload);
      }
      
      public Object getPayload()
      {
         return this.payload;
      }
      
      public Class getType()
      {
         return this.type;
      }
      
      @Override
      public String toString()
      {
         // For example, with type String and payload "hi" this prints Event{type: class
         // java.lang.String, payload: hi}.
         return String.format("Event{type: %s, payload: %s}", this.type, this.payload);
      }
}
