/*
 * Row of widget_data: a client element id, its widgets as a JSON array string, and an update time
 * in milliseconds.
 */
package app.insights.storage;

public class WidgetData {
    public String clientElementId;

    public String widgetData;

    public Long lastUpdated;
}
