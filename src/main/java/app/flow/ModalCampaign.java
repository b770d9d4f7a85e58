/*
 * Parses a study campaign, requiring triggerEvents, userFilters and studyId in that order; a
 * missing one ends parsing with campaignId still empty, so CampaignRegistry.loadCampaigns skips
 * the campaign.
 */
package app.flow;

import org.json.JSONException;
import org.json.JSONObject;

import app.debug.PlotlineViewUtils;

public class ModalCampaign extends Campaign {
    public ModalCampaign(JSONObject studyJson) {
        super(studyJson);
        try {
            this.campaignType = "STUDY";
            this.triggerEvents = PlotlineViewUtils.jsonArrayToStringList(studyJson.getJSONArray("triggerEvents"));
            this.userFilters = UserFilter.parseAll(studyJson.getJSONArray("userFilters"));
            this.campaignId = studyJson.getString("studyId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
