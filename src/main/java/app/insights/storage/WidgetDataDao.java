/*
 * Data-access contract for widget_data: bulk insert, read all, delete all, and lookup by client
 * element id.
 */
package app.insights.storage;

import java.util.List;

public interface WidgetDataDao {
    void insert(WidgetData... widgetData);

    List<WidgetData> getAll();

    void deleteAll();

    WidgetData findByClientElementId(String clientElementId);
}
