/*
 * Keeps journeys by id and an index from each trigger event to the ids of journeys listening for
 * it. loadJourneys adds to both maps, removeJourney takes an id out of the event index, and
 * clearJourneys empties both.
 */
package app.flow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class JourneyManager {
    public Map<String, Journey> journeys = new HashMap();
    public Map<String, Set<String>> journeyIdsByEvent = new HashMap();

    public JourneyManager() {
    }

    /**
     * Both the journeys map and journeyIdsByEvent are cleared.
     */
    public void clearJourneys() {
        if (this.journeys != null && this.journeys.size() > 0) {
            this.journeys.clear();
        }
        this.journeyIdsByEvent.clear();

    }

    /**
     * Only the event index changes; the journey stays in the journeys map.
     */
    public void removeJourney(String journeyId) {
        if (journeyId != null && this.journeys.containsKey(journeyId)) {
            Journey journey = this.journeys.get(journeyId);
            if (journey != null && journey.triggerEvents != null) {
                for(String event : (List<String>) journey.triggerEvents) {
                    if (this.journeyIdsByEvent.containsKey(event) && this.journeyIdsByEvent.get(event).contains(journeyId)) {
                        this.journeyIdsByEvent.get(event).remove(journeyId);
                    }
                }
            }
        }

    }

    public void loadJourneys(JSONArray journeysArray) {
        for(int i = 0; i < journeysArray.length(); ++i) {
            try {
                Journey journey = new Journey(journeysArray.getJSONObject(i));
                // An entry needs an id, triggers and filters, and an empty id is rejected; a
                // repeated id replaces the earlier journey in the map.
                if (journey.campaignId != null && journey.triggerEvents != null && journey.userFilters != null && !journey.campaignId.equals("")) {
                    this.journeys.put(journey.campaignId, journey);
                    // Event sets only grow here, so an id stays indexed under events an earlier
                    // load listed until clearJourneys.
                    for(String event : (List<String>) journey.triggerEvents) {
                        if (!this.journeyIdsByEvent.containsKey(event)) {
                            this.journeyIdsByEvent.put(event, new HashSet());
                        }

                        this.journeyIdsByEvent.get(event).add(journey.campaignId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
