/*
 * Base of FeatureFlag, FlowCampaign, ModalCampaign and WidgetCampaign: its constructor fills the
 * shared targeting fields from campaign JSON, then each subclass sets campaignType, campaignId and
 * its own fields. checkEligibility hands a list of campaigns and a callback to a DatabaseUtils
 * task on AsyncTaskRunner's pool, so results come back through the callback, not as a return
 * value.
 */
package app.flow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.campaign2.AsyncTaskRunner;
import app.debug.PlotlineViewUtils;
import app.insights.storage.ResultCallback;
import so.plotline.insights.Database.DatabaseUtils;

public abstract class Campaign {
    public String campaignId = "";
    public List triggerEvents = new ArrayList();
    public List userAttributes = new ArrayList();
    public JSONObject eventAttributes = new JSONObject();
    public String campaignType = "";

    /**
     * Has no initializer, so it stays null unless the JSON carries userFilters or a subclass
     * assigns it.
     */
    public List userFilters;
    public JSONObject labels = null;
    public Boolean shouldIgnoreFreqCap = false;

    public LoaderConfig loaderSettings = new LoaderConfig();

    public Set dismissEvents = new HashSet();

    public Campaign(JSONObject campaignJson) {
        try {
            if(campaignJson.has("triggerEvents")) this.triggerEvents = PlotlineViewUtils.jsonArrayToStringList(campaignJson.getJSONArray("triggerEvents"));
            if(campaignJson.has("userFilters")) this.userFilters = UserFilter.parseAll(campaignJson.getJSONArray("userFilters"));
            if(campaignJson.has("userAttributes")) this.userAttributes = PlotlineViewUtils.jsonArrayToStringList(campaignJson.getJSONArray("userAttributes"));
            if(campaignJson.has("eventAttributes")) this.eventAttributes = campaignJson.getJSONObject("eventAttributes");
            this.shouldIgnoreFreqCap =  campaignJson.optBoolean("shouldIgnoreFreqCap", false);
            if(campaignJson.has("loaderSettings")) {
                this.loaderSettings = new LoaderConfig(campaignJson.getJSONObject("loaderSettings"));
            }
            this.labels = campaignJson.optJSONObject("labels");
            // dismissEvents is required and read last; when absent, the JSONException ends the
            // block, every field above keeps its parsed value and dismissEvents stays empty.
            JSONArray dismissEventsJson = campaignJson.getJSONArray("dismissEvents");
            for(int i=0; i<dismissEventsJson.length(); i++){
                this.dismissEvents.add(dismissEventsJson.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; eligibility is reported later through resultCallback.
     */
    public static void checkEligibility(List campaigns, ResultCallback resultCallback) {
        AsyncTaskRunner.executeOnPool(new DatabaseUtils(campaigns, resultCallback));
    }
}
