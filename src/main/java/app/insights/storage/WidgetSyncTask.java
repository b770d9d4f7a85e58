/*
 * Rebuilds the stored widget set from a server list of widget campaigns on a background thread.
 * Widgets are grouped into one JSON array per client element id. Preload heights of widgets with
 * user filters are recorded in the SDK's campaign cache. The groups are posted to the main thread
 * as queued notifications and to any widgets-ready listener. Then the widget_data table is
 * replaced with the groups, or, when mergeExisting is set, with the stored rows updated from them.
 */
package app.insights.storage;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.campaign.Plotline;
import app.campaign.PlotlineWidgetView;
import app.debug.DebugLog;
import app.flow.WidgetCampaign;
import so.plotline.insights.Database.DatabaseUtils;

public class WidgetSyncTask extends AsyncTask<Void, Void, Void> {
    public final JSONArray widgets;
    /**
     * When true, onPostExecute completes and clears the SDK's pending render callbacks.
     */
    public boolean notifyListeners = false;
    /**
     * When true, stored rows are kept and updated from the new list instead of being replaced by
     * it.
     */
    public boolean mergeExisting = false;

    public WidgetSyncTask(JSONArray widgets) {
        super();
        this.widgets = widgets;
    }

    public WidgetSyncTask(JSONArray widgets, boolean notifyListeners) {
        super();
        this.widgets = widgets;
        this.notifyListeners = notifyListeners;
    }

    public WidgetSyncTask(JSONArray widgets, boolean notifyListeners, boolean mergeExisting) {
        super();
        this.widgets = widgets;
        this.notifyListeners = notifyListeners;
        this.mergeExisting = mergeExisting;
    }

    public static interface WidgetsReadyListener { void onWidgetsReady(List widgets); }
    /**
     * Linear search by client element id; returns the first match or null. key must not be null.
     */
    public WidgetData findWidget(String key, List<WidgetData> widgetDataList) {
        for (WidgetData widgetData : widgetDataList) {
            if (key.equals(widgetData.clientElementId)) {
                return widgetData;
            }
        }
        return null;
    }

    @Override
    public Void doInBackground(final Void... params) {
        List<WidgetData> widgetDataList = new ArrayList<>();
        final Map<String, JSONArray> widgetMap = new HashMap<>();

        // Clear cache
        try {
            // Emptying the cache first means it holds only heights from this list. A failure here
            // is logged, and the sync continues.
            Plotline.getInstance().getCampaignCache().clear();
        } catch (Exception e) { e.printStackTrace(); }

        // Collect widgets
        for (int i = 0; i < widgets.length(); i++) {
            try {
                WidgetCampaign widget = new WidgetCampaign(widgets.getJSONObject(i));
                // A widget is skipped only when all three hold: no valid widget step, no stories
                // in its content, and shouldRefreshWidget true. Example: a widget with an invalid
                // step but with stories is still kept.
                if (!(widget.widgetStep != null && widget.widgetStep.valid) && !widget.content.hasStories && widget.shouldRefreshWidget) continue;

                // Every widget with the same client element id lands in one array, in list order.
                if (!widgetMap.containsKey(widget.clientElementId)) {
                    widgetMap.put(widget.clientElementId, new JSONArray());
                }

                // Per id, only the first widget with a positive preload height records it, and
                // only if its user filters have content. Later widgets for that id do not
                // overwrite it.
                if (widget.preloadHeight > 0 && !Plotline.getInstance().getCampaignCache().containsKey(widget.clientElementId)) {
                    if (DatabaseUtils.hasContent(widget.userFilters)) {
                        Plotline.getInstance().getCampaignCache().put(widget.clientElementId, widget.preloadHeight);
                    }
                }

                widgetMap.get(widget.clientElementId).put(widgets.getJSONObject(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            for (String key : widgetMap.keySet()) {
                WidgetData wd = new WidgetData();
                wd.clientElementId = key;
                wd.widgetData = widgetMap.get(key).toString();
                // Each group gets the current time in milliseconds as its update time.
                wd.lastUpdated = System.currentTimeMillis();
                widgetDataList.add(wd);
            }

            final List<WidgetData> readyWidgets = widgetDataList;
            // The main-thread post comes before the database write, so listeners get the new
            // groups even if storing fails. With mergeExisting they still get only the new groups,
            // not the merged rows.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Plotline.getInstance().setQueuedNotifications(readyWidgets);
                    if (Plotline.getInstance().getWidgetsReadyListener() != null) {
                        Plotline.getInstance().getWidgetsReadyListener().onWidgetsReady(readyWidgets);
                    }
                } catch (Exception e) {}
            });

            WidgetDataDao widgetDataDao = Plotline.getInstance().getDatabase().getWidgetDataDao();
            // Merge: only stored ids that also appear in the new list are changed. Stored ids
            // missing from it are kept as they are, and new ids not already stored are dropped.
            if (mergeExisting) {
                // Fetch existing widgets
                List<WidgetData> existingWidgets = widgetDataDao.getAll();
                for (WidgetData widget : existingWidgets) {
                    // Get updated widget
                    WidgetData newWidget = findWidget(widget.clientElementId, widgetDataList);
                    // A stored id absent from the new list keeps its old data and timestamp.
                    if (newWidget == null) continue;

                    // replace timestamp
                    widget.lastUpdated = newWidget.lastUpdated;

                    // Merge the two JSONArrays
                    JSONArray newWidgetArr = new JSONArray(newWidget.widgetData);
                    JSONArray oldWidgetArr = new JSONArray(widget.widgetData);
                    JSONArray out = new JSONArray();
                    // Widgets are matched by widgetId, with an empty string when it is absent. New
                    // entries replace old ones with the same id, and the output keeps the old
                    // array's order and length. Example: old [A1,B1] and new [B2,C2] give [A1,B2];
                    // C2 is not added.
                    Map<String, JSONObject> widgetsById = new HashMap<>();
                    for (int i = 0; i < oldWidgetArr.length(); i++) {
                        JSONObject wid = oldWidgetArr.getJSONObject(i);
                        widgetsById.put(wid.optString("widgetId"), wid);
                    }

                    for (int i = 0; i < newWidgetArr.length(); i++) {
                        JSONObject wid = newWidgetArr.getJSONObject(i);
                        widgetsById.put(wid.optString("widgetId"), wid);
                    }

                    for (int i = 0; i < oldWidgetArr.length(); i++) {
                        JSONObject wid = oldWidgetArr.getJSONObject(i);
                        String key = wid.optString("widgetId");
                        if (widgetsById.containsKey(key)) {
                            out.put(widgetsById.get(key));
                        }
                    }

                    widget.widgetData = out.toString();
                }
                // From here the merged stored rows, not the new groups, are written back.
                widgetDataList = existingWidgets;
            }
            WidgetData[] dataArr = widgetDataList.toArray(new WidgetData[widgetDataList.size()]);
            // The table is cleared and then refilled, so after a successful run it holds exactly
            // dataArr.
            widgetDataDao.deleteAll();
            DebugLog.log("Inserting widgets into DB: " + widgetDataList.size());
            widgetDataDao.insert(dataArr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // Runs on the main thread; each pending render callback's onComplete is called, then the
        // list is reset.
        if (notifyListeners) {
            for (PlotlineWidgetView.RenderCallback onWidgetsReady : Plotline.getInstance().getPendingListeners()) {
                onWidgetsReady.onComplete();
            }
            Plotline.getInstance().resetPendingListeners();
        }
    }
}
