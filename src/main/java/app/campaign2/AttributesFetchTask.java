/*
 * Loads stored attributes by name, and the properties of stored events, on a background thread,
 * then hands both to a callback on the main thread. doInBackground fills the attributes and
 * eventAttributes fields, and onPostExecute reads them. A lookup that fails is printed and leaves
 * its result empty or partly filled.
 */
package app.campaign2;

import app.campaign.Plotline;
import app.debug.DebugLog;
import app.insights.storage.Attribute;
import app.insights.storage.Event;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import so.plotline.insights.Database.UserDatabase;

/**
 * An AsyncTask implementation for fetching attributes data asynchronously.
 */
public class AttributesFetchTask extends AsyncTask<Void, Void, Void> {
    public interface AttributesCallback {
        void onAttributesFetched(List<Attribute> attributes, HashMap<String, HashMap<String, String>> eventAttributes);
    }

    public List<String> attributeIds;
    public List<Attribute> attributes = new ArrayList<>();
    /**
     * Maps an event name to that event's property names and values, all as strings.
     */
    public HashMap<String, HashMap<String, String>> eventAttributes = new HashMap<>();
    /**
     * Only the keys are read, as the event names to look up; the values are not used.
     */
    public HashMap<String, ?> eventIds;
    public AttributesCallback callback;


    public AttributesFetchTask(List<String> attributeIds, HashMap<String, ?> eventIds, AttributesCallback callback) {
        this.attributeIds = attributeIds;
        this.eventIds = eventIds;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        UserDatabase db = Plotline.getInstance().getDatabase();
        // A null or empty name list skips the query and leaves attributes as an empty list.
        if(attributeIds != null && attributeIds.size() > 0) {

            try {
                this.attributes = db.attributeDao().getByNames(attributeIds);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if(eventIds != null) {
            try {
                List<Event> eventsList = db.eventDao().findByEventNames(new ArrayList<>(eventIds.keySet()));
                for (Event e : eventsList) {
                    // A later event with the same name replaces the earlier map, so only the last
                    // event's properties remain.
                    eventAttributes.put(e.eventName, new HashMap<>());
                    // A properties string that fails to parse throws and ends the loop, but the
                    // maps already built are kept.
                    JSONObject properties = new JSONObject(e.properties);
                    Iterator<String> keys = properties.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();

                        String value = properties.getString(key);
                        eventAttributes.get(e.eventName).put(key, value);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        DebugLog.log("Attributes Data Fetched: " + attributes.size());
        DebugLog.log("Event Attributes Data Fetched: " + eventAttributes.size());
        // The callback receives the fields themselves, which are empty when nothing was found.
        if (this.callback != null) {
            callback.onAttributesFetched(attributes, eventAttributes);
        }
    }
}
