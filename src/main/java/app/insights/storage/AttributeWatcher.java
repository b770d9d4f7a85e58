/*
 * Lets code subscribe to changes of chosen attribute keys. register appends a watcher to the SDK
 * instance's session-events list. dispatch, which the AttributeUploadTask constructor calls, turns
 * the incoming attributes into strings. It then calls each watcher's listener with only the keys
 * that watcher asked for.
 */
package app.insights.storage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.campaign.Plotline;

public class AttributeWatcher {
    public interface Listener { void onChanged(Map<String, String> attributes); }

    public Listener listener;
    /**
     * Raw list; entries are matched against string attribute keys, so an entry that is not a
     * String never matches.
     */
    public List keys;

    public AttributeWatcher(List keys, Listener listener) {
        this.listener = listener;
        this.keys = keys;
    }

    public static void register(AttributeWatcher attrWatcher) {
        List pl = Plotline.getInstance().getSessionEvents();
        pl.add(attrWatcher);
    }

    public static void dispatch(JSONObject attrs) {
        List pl = Plotline.getInstance().getSessionEvents();
        // With no registered watchers, the method returns before reading attrs.
        if(pl.size() == 0) return;

        Map<String, String> updatedAttrs = new HashMap<>();
        for(Iterator<String> iter = attrs.keys(); iter.hasNext(); ) {
            String key = iter.next();
            try {
                // A value that getString cannot read is left out of the map.
                updatedAttrs.put(key, attrs.getString(key));
            } catch (JSONException ignored) {}
        }

        for(Object p : pl) {
            // Every entry in the session-events list is cast to AttributeWatcher, so that list
            // must hold only watchers.
            AttributeWatcher watcher = (AttributeWatcher) p;

            Map<String, String> values = new HashMap<>();
            for(Object k : watcher.keys) {
                if(updatedAttrs.containsKey(k)) {
                    values.put((String) k, updatedAttrs.get(k));
                }
            }

            // A listener is called only when at least one of its keys is in the batch. An
            // exception it throws is logged, and the remaining watchers still run.
            if(values.keySet().size() > 0) {
                try {
                    watcher.listener.onChanged(values);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }
}
