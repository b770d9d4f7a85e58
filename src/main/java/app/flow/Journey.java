/*
 * Builds a campaign of type JOURNEY, taking its id from journeyId along with its trigger events
 * and user filters.
 */
package app.flow;

import app.debug.PlotlineViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Journey extends Campaign {

    public Journey(JSONObject jsonObject) {
        super(jsonObject);
        // A missing key stops parsing there, so later fields keep their values from the superclass
        // constructor; loadJourneys drops journeys left with a null id, triggers or filters.
        try {
            campaignType = "JOURNEY";
            triggerEvents = PlotlineViewUtils.jsonArrayToStringList(jsonObject.getJSONArray("triggerEvents"));
            campaignId = jsonObject.getString("journeyId");
            userFilters = UserFilter.parseAll(jsonObject.getJSONArray("userFilters"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
