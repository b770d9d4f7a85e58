/*
 * Parses a widget campaign of type WIDGET, using widgetId as its id, with the target client
 * element, time-to-live, preload height, loader URL and refresh options. widgetType chooses the
 * content: DEFAULT parses a single FlowStep, STORIES parses StoriesContent. Defaults are set
 * before parsing so a failed read keeps them.
 */
package app.flow;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetCampaign extends Campaign {

    public String widgetType;
    public Long ttl;
    public Boolean inTargetGroup;
    public Double preloadHeight;
    public String widgetLoaderUrl;
    public int refreshInterval;
    public boolean shouldRefreshWidget;
    public String clientElementId;
    public FlowStep widgetStep;
    public StoriesContent content;

    public WidgetCampaign(JSONObject widgetCampaignJson) {
        super(widgetCampaignJson);
        widgetType = "DEFAULT";
        // The l suffix makes the last product a long: 1000 * 60 * 60 * 24 = 86,400,000.
        ttl = 1000*60*60*24l; // 1 day
        inTargetGroup = true;
        preloadHeight = 0.0;
        widgetLoaderUrl = "";
        content = new StoriesContent();

        try {
            this.campaignType = "WIDGET";
            if(widgetCampaignJson.has("widgetId")) this.campaignId = widgetCampaignJson.getString("widgetId");
            // Required and read before userFilters; when missing, userFilters keeps whatever the
            // base constructor parsed, possibly null, and every later field keeps its default.
            this.clientElementId = widgetCampaignJson.getString("clientElementId");
            if(widgetCampaignJson.has("userFilters")) {
                this.userFilters = UserFilter.parseAll(widgetCampaignJson.getJSONArray("userFilters"));
            } else {
                // An absent userFilters key gives an empty list instead of null.
                this.userFilters = new ArrayList();
            }
            if(widgetCampaignJson.has("widgetType")) {
                this.widgetType = widgetCampaignJson.getString("widgetType");
            }
            if(widgetCampaignJson.has("ttl")) {
                this.ttl = widgetCampaignJson.getLong("ttl");
            }
            this.preloadHeight = widgetCampaignJson.optDouble("preloadHeight", 0.0);
            // optString returns an empty string when the key is absent.
            this.widgetLoaderUrl = widgetCampaignJson.optString("widgetLoaderUrl");
            this.shouldRefreshWidget = widgetCampaignJson.optBoolean("shouldRefreshWidget", false);
            this.refreshInterval = widgetCampaignJson.optInt("refreshInterval", 1000);
            this.inTargetGroup = widgetCampaignJson.optBoolean("inTargetGroup", true);
            // Any other widgetType leaves widgetStep null and content empty; a missing widgetStep
            // or content object throws and keeps those defaults too.
            switch (this.widgetType){
                case "DEFAULT":
                    this.widgetStep = new FlowStep(widgetCampaignJson.getJSONObject("widgetStep"));
                    break;
                case "STORIES":
                    this.content = new StoriesContent(widgetCampaignJson.getJSONObject("content"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
