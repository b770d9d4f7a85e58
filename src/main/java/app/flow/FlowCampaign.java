/*
 * Parses a flow campaign of type FLOW, using flowId as its id, plus the client element it is tied
 * to, an optional element selector, margin filter, journey and trigger options.
 */
package app.flow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.debug.PlotlineViewUtils;

public class FlowCampaign extends Campaign {

    public String clientElementId;
    public String clientFragmentId = "";
    public ElementSelector clientElementSelector;
    public JSONArray marginFilter;
    public String flowType;
    public String journeyId;
    public Boolean shouldSendOnlyTrue = false;
    public Boolean repeatTrigger = false;
    public FlowCampaign(JSONObject flowCampaignJson) {
        super(flowCampaignJson);

        try {
            this.campaignType = "FLOW";
            // triggerEvents, flowId, flowType and clientElementId are required in that order; the
            // first one missing ends parsing and leaves every later field at its default.
            this.triggerEvents = PlotlineViewUtils.jsonArrayToStringList(flowCampaignJson.getJSONArray("triggerEvents"));
            this.campaignId = flowCampaignJson.getString("flowId");
            this.flowType = flowCampaignJson.getString("flowType");
            this.clientElementId = flowCampaignJson.getString("clientElementId");
            // The text "null" is stored as an empty string.
            if(this.clientElementId.equals("null")) this.clientElementId = "";
            if(flowCampaignJson.has("clientFragmentId")) this.clientFragmentId = flowCampaignJson.getString("clientFragmentId");
            // Unlike clientFragmentId, which defaults to empty, journeyId stays null when absent.
            if(flowCampaignJson.has("journeyId")) this.journeyId = flowCampaignJson.getString("journeyId");
            if(flowCampaignJson.has("shouldSendOnlyTrue")) this.shouldSendOnlyTrue = flowCampaignJson.getBoolean("shouldSendOnlyTrue");
            this.repeatTrigger = flowCampaignJson.optBoolean("repeatTrigger", false);
            // Required, replacing any list the base constructor parsed; when missing, marginFilter
            // and clientElementSelector stay null.
            this.userFilters = UserFilter.parseAll(flowCampaignJson.getJSONArray("userFilters"));
            if(flowCampaignJson.has("marginFilter")) this.marginFilter = flowCampaignJson.getJSONArray("marginFilter");
            if(flowCampaignJson.has("clientElementSelector")) this.clientElementSelector = new ElementSelector(flowCampaignJson.getJSONObject("clientElementSelector"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
