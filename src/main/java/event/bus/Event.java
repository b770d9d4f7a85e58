package event.bus;

import common.VpaDetails;

/**
 * Both type and payload pass through VpaDetails.checkNotNull before they are stored.
 */
public class Event {
      public final Object payload;
      public final Class type;
      
      public Event(Class type, Object payload)
      {
         super();
         this.type = (Class) VpaDetails.checkNotNull(type);
         this.payload = VpaDetails.checkNotNull(payload);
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
         return String.format("Event{type: %s, payload: %s}", this.type, this.payload);
      }
}
