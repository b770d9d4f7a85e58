/*
 * Records one round of event usage in the local store on a background thread: for each name in
 * eventNames it either inserts a fresh row or updates the stored one. Each row tracks a count, a
 * short history of timestamps kept as a JSON list, and an optional JSON properties blob. Only the
 * row whose name equals eventName receives eventData as its properties. When the SDK database has
 * not been opened, nothing is written.
 */
package app.insights.storage;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import app.campaign.Plotline;
import app.debug.DebugLog;
import so.plotline.insights.Database.DatabaseUtils;

public class EventUpdateTask extends AsyncTask<Void, Void, Void> {
    public String eventName;
    public Set<String> eventNames;
    public JSONObject eventData;

    public EventUpdateTask(String eventName, Set<String> eventNames, JSONObject eventData){
        this.eventName=eventName;
        this.eventNames=eventNames;
        this.eventData=eventData;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Plotline sdkManager= Plotline.getInstance();
        if (sdkManager.getDatabase() == null) {
            return null;
        }
            try {
                EventDao eventDao = sdkManager.getDatabase().eventDao();
                // Any exception, including one from a null eventNames, lands in the catch below
                // and stops the loop, so names after a failing one are not written in this run.
                for (String name : eventNames) {
                    Event event = eventDao.findByEventName(name);
                    if (event == null) {
                        // Insert a new event
                        Event newEvent = new Event();
                        newEvent.eventName = name;
                        newEvent.count = 1;
                        newEvent.firstUsed = System.currentTimeMillis();
                        newEvent.lastUsed = System.currentTimeMillis();
                        List<Long> timestamps = new ArrayList<>(Collections.singletonList(newEvent.lastUsed));
                        newEvent.timestamps = DatabaseUtils.gson.toJson(timestamps);
                        // equals is called on the set element, so a null eventName never matches
                        // and leaves properties unset.
                        if (name.equals(eventName) && this.eventData != null) {
                            newEvent.properties = eventData.toString();
                        }
                        eventDao.insert(newEvent);
                    } else {
                        // update an existing event
                        long timestamp = System.currentTimeMillis();
                        // A null history is treated as an empty JSON list so the parse below
                        // yields a list to append to.
                        if (event.timestamps == null) {
                            event.timestamps = "[]";
                        }
                        DebugLog.log("Event Data: " + name + ", " + event.count + ", " + event.timestamps + ", " + event.properties);
                        List<Long> timestamps = DatabaseUtils.gson.fromJson(event.timestamps, DatabaseUtils.listType);
                        timestamps.add(timestamp);
                        // keep only the 10 most recent timestamps
                        if(timestamps.size() > 10){
                            // Example: a stored list of 10 stamps plus the new one gives 11, so
                            // index 0, the oldest, is dropped.
                            timestamps.remove(0);
                        }
                        // the stored count is capped at 50
                        int count=event.count+1;
                        if(count>50){
                            count=50;
                        }
                        // Rows other than eventName, and calls without eventData, keep their
                        // existing properties rather than clearing them.
                        String properties = event.properties;
                        if (name.equals(eventName) && this.eventData != null) {
                            properties = eventData.toString();
                        }
                        // The row is matched by its stored name, and the same timestamp that was
                        // appended to the history is passed in.
                        eventDao.update(event.eventName, count, timestamp, DatabaseUtils.gson.toJson(timestamps), properties);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
    }
}
