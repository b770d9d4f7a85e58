package app.flow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class CampaignRegistry {
    public Map<String, ModalCampaign> campaignsById = new HashMap();
    public Map<String, Set<String>> campaignIdsByEvent = new HashMap();

    public void loadCampaigns(JSONArray campaignsJson) {
        for (int i = 0; i < campaignsJson.length(); i++) {
            try {
                ModalCampaign campaign = new ModalCampaign(campaignsJson.getJSONObject(i));
                // An empty campaignId means "studyId" was absent or an earlier required key threw,
                // so the campaign is skipped.
                if (
                        campaign.campaignId == null || campaign.triggerEvents == null || campaign.userFilters == null ||
                        campaign.campaignId.equals("")
                ) continue;
                // A repeated id replaces the earlier campaign. Its old trigger events stay mapped
                // to that id, because the sets only grow until clearCampaigns.
                this.campaignsById.put(campaign.campaignId, campaign);

                for(String event: ((List<String>) campaign.triggerEvents)) {
                    if(!this.campaignIdsByEvent.containsKey(event)) {
                        this.campaignIdsByEvent.put(event, new HashSet());
                    }
                    this.campaignIdsByEvent.get(event).add(campaign.campaignId);
                }
            } catch (JSONException e) {
                // Entries that are not JSON objects are skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Both maps are emptied, so a reload maps each event only to the campaigns that now list it.
     */
    public void clearCampaigns() {
        if(this.campaignsById != null && this.campaignsById.size() > 0) this.campaignsById.clear();
        this.campaignIdsByEvent.clear();
    }
}
