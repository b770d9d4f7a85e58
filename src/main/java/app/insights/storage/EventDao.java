/*
 * Data-access contract for the events table: lookup by one or several names, insertion, and an
 * in-place update keyed by name.
 */
package app.insights.storage;

import java.util.List;

public interface EventDao {
    Event findByEventName(String eventName);

    List<Event> findByEventNames(List<String> eventNames);

    void insert(Event... event);

    void update(String eventName, Integer count, Long lastUsed, String timestamps, String properties);
}
