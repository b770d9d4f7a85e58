/*
 * Row record for stored_events: an id, an event name, a properties string and an optional
 * timestamp.
 */
package app.insights.storage;

public class StoredEvent {
    public int eventId;

    public String eventName;

    public String eventProperties;

    public Long timestamp;
}
