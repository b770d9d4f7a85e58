/*
 * Row holder for one entry of the events table, as read and written by EventDaoImpl.
 */
package app.insights.storage;

public class Event {
    public String eventName;

    public Integer count;

    public Long firstUsed;

    public Long lastUsed;

    public String timestamps;

    public String properties;
}
