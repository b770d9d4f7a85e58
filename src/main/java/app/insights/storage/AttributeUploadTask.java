/*
 * Records a batch of user attributes and forwards it to storage and the backend from a background
 * thread. The constructor notifies attribute watchers right away and keeps a processed copy for
 * the background step. Before the SDK is initialized, the batch is only merged into global
 * properties. After initialization, an empty batch is first filled with device and session values.
 * Unregistered keys are then reported, and each key is upserted into the local attribute table.
 * Finally the batch is either sent at once as a $identify event, when it holds a realtime
 * attribute, or queued for batched upload according to the metric events type.
 */
package app.insights.storage;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.campaign.Plotline;
import app.campaign2.AsyncTaskRunner;
import app.campaign2.EventBatchUploader;
import app.debug.DebugLog;
import app.debug.PlotlineViewUtils;
import app.flow.AppEvent;
import network.JsonListener;
import network.ApiCalls;

public class AttributeUploadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Holds what PlotlineViewUtils.copyShortValues returned for the caller's object. Every
     * background step reads this field, and the device snapshot below is written into it.
     */
    public final JSONObject attributes;

    public AttributeUploadTask(JSONObject attributes) {
        super();
        this.attributes = PlotlineViewUtils.copyShortValues(attributes);
        // Watchers receive the caller's object during construction, before the task runs. They see
        // the values even when the SDK is not yet initialized or no database exists.
        AttributeWatcher.dispatch(attributes);
    }


    @Override
    public Void doInBackground(final Void... params) {
        Plotline sdkInstance = Plotline.getInstance();
        // Until initialization, the batch is only merged into the SDK's global properties; nothing
        // is registered, stored or sent.
        if (!sdkInstance.getInitialized()) {
            sdkInstance.mergeGlobalProperties(attributes);
            return null;
        }

        Plotline pl = Plotline.getInstance();
        // An empty batch (length 0) becomes a device snapshot: OS, model, manufacturer, app
        // version code and name, Android version, SDK version, locale and user id. These keys then
        // pass through registration, storage and upload like caller-provided ones.
        if(attributes != null && attributes.length() == 0) {
            try {
                attributes.put("os", pl.getDeviceInfo().getOs());
                attributes.put("deviceModel", pl.getDeviceInfo().getDeviceModel());
                attributes.put("deviceManufacturer", pl.getDeviceInfo().getDeviceManufacturer());
                attributes.put("appVersionCode", pl.getDeviceInfo().getAppVersionCode());
                attributes.put("appVersion", pl.getDeviceInfo().getAppVersion());
                attributes.put("androidVersion", pl.getDeviceInfo().getAndroidVersion());
                attributes.put("sdkVersion", pl.getDeviceInfo().getSdkVersion());
                attributes.put("locale", pl.getLocale());
                attributes.put("userId", pl.getSessionStore().getUserId());
            } catch (JSONException ignored) { ignored.printStackTrace(); }
        }

        // Collects keys missing from the registered set; for example, registered {"plan"} and
        // batch {"plan","age"} give ["age"].
        JSONArray screensToNotify = new JSONArray();
        for (Iterator<String> it = attributes.keys(); it.hasNext(); ) {
            String key = it.next();

            // Keys not already in the registered attributes are collected. They are sent only when
            // registration is on.
            if(!pl.getRegisteredAttributes().contains(key)) {
                screensToNotify.put(key);
            }
        }
        // The report is sent only when registration is enabled and at least one key is
        // unregistered; the registered set itself is not changed here.
        if(pl.getRegistrationEnabled() && screensToNotify.length() > 0) {
            ApiCalls.sendUserAttributes(screensToNotify);
        }

        // Without a database the task ends after registration, so attributes are neither stored
        // locally nor uploaded as events.
        if (pl.getDatabase() == null) return null;

        try {
            AttributeDao attributeDao = pl.getDatabase().getAttributeDao();
            for (Iterator<String> it = attributes.keys(); it.hasNext(); ) {
                String key = it.next();
                // Upsert by name: an unknown key gets a new row, and a known key only has its
                // value replaced. Values are read with getString, so non-string JSON values are
                // stored in their string form.
                Attribute attr = attributeDao.getByName(key);
                try {
                    if (attr == null) {
                        attr = new Attribute();
                        attr.name = key;
                        attr.value = attributes.getString(key);
                        attributeDao.insert(attr);
                    } else {
                        attributeDao.updateValue(key, attributes.getString(key));
                    }
                } catch (JSONException e) {
                    // A value that cannot be read is logged, and the loop continues with the next
                    // key.
                    e.printStackTrace();
                }
            }

            final String metricEventsType = pl.getMetricEventsType();
            Set<String> events = pl.getRealtimeAttributes();

            // A null or empty realtime set goes straight to the batched path below.
            if (events != null && !events.isEmpty()) {
                for (Iterator<String> it = attributes.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // The first key that is a realtime attribute sends all attributes at once as a
                    // single $identify event and returns. Later keys and the batched upload below
                    // are never reached.
                    if (events.contains(key)) {
                        JSONObject attributeObj = new JSONObject()
                                .put("eventName", "$identify")
                                .put("properties", attributes);
                        JSONArray jsonArray = new JSONArray().put(attributeObj);
                        ApiCalls.sendEvents(jsonArray, new JsonListener() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // Only a non-empty data.updatedWidgets array starts a
                                    // WidgetSyncTask, which notifies pending render callbacks and
                                    // merges into the stored widgets. A response without a data
                                    // object throws here and is only logged.
                                    JSONArray updatedWidgets = response.getJSONObject("data").optJSONArray("updatedWidgets");
                                    if (updatedWidgets != null && updatedWidgets.length() > 0) {
                                        AsyncTaskRunner.executeOnPool(new WidgetSyncTask(updatedWidgets, true, true));
                                    }
                                } catch (Exception e) { e.printStackTrace(); }
                            }
                        });
                        return null;
                    }
                }
            }

            // ALL queues every attribute. SELECTED queues only allowed keys, and nothing if none
            // match. Any other type queues nothing.
            if (metricEventsType.equals("ALL")) {
                DebugLog.log("Uploading Attributes" + attributes);
                EventBatchUploader.queueEvent(new AppEvent("$identify", attributes));
            } else if (metricEventsType.equals("SELECTED") && !pl.getStoredAttributes().isEmpty()) {
                // Example: batch {"plan":"pro","age":"30"} with stored attributes {"plan"} queues
                // {"plan":"pro"}.
                JSONObject eventData = new JSONObject();
                for (Iterator<String> it = attributes.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (pl.getStoredAttributes().contains(key)) {
                        eventData.put(key, attributes.getString(key));
                    }
                }
                if (eventData.length() > 0) {
                    EventBatchUploader.queueEvent(new AppEvent("$identify", eventData));
                }
            }
        } catch (Exception e) {
            // A failure anywhere in storage or upload is logged and stops the remaining steps; the
            // task still returns null.
            e.printStackTrace();
        }

        return null;
    }
}
