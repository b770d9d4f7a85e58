/*
 * Contract for storing events, reading a limited batch, and deleting events by id.
 */
package app.insights.storage;

import java.util.List;

public interface StoredEventDao {
    void insert(StoredEvent... storedEvent);

    List<StoredEvent> getEvents(int limit);

    void deleteByIds(List<Integer> eventIds);
}
