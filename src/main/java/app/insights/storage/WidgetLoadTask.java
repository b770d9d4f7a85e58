/*
 * Finds, off the main thread, the first stored widget campaign usable for one widget key and hands
 * it, or null, to a listener on the main thread. The stored row holds a JSON array of campaigns,
 * and each one is parsed into a WidgetCampaign. Each campaign is then checked for step validity,
 * freshness against its ttl, user filters and target-group membership. Control-group campaigns are
 * reported once per campaign id for the life of the process, through a static set shared by every
 * task.
 */
package app.insights.storage;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.campaign.Plotline;
import app.debug.DebugLog;
import app.flow.StoryItem;
import app.flow.WidgetCampaign;
import network.ApiCalls;
import so.plotline.insights.Database.DatabaseUtils;

// AsyncTask to load widget data from the database
public class WidgetLoadTask extends AsyncTask<Void, Void, WidgetCampaign> {
    public final String widgetKey;
    public final WidgetLoadListener listener;
    public static final HashSet<String> handledWidgetIds = new HashSet<>();

    public interface WidgetLoadListener {
        void onWidgetLoaded(WidgetCampaign widgetCampaign);
    }

    public WidgetLoadTask(Context context, String widgetKey, WidgetLoadListener listener) {
        this.widgetKey = widgetKey;
        this.listener = listener;
        // The database is opened from the constructor, on the creating thread, so doInBackground
        // can reach it through the Plotline singleton.
        Plotline.getInstance().initDatabase(context);
    }

    @Override
    public WidgetCampaign doInBackground(Void... voids) {
        try {
            final Plotline sdkManager= Plotline.getInstance();
            WidgetDataDao widgetDataDao = sdkManager.getDatabase().widgetDataDao();
            WidgetData widgetData = widgetDataDao.findByClientElementId(widgetKey);
            // A missing row for this key, a JSON parse failure, or any other exception all end
            // with a null result.
            if (widgetData == null) {
                return null;
            }
            JSONArray widgetDataArray = new JSONArray(widgetData.widgetData);
            // Iterate over all widgets to find a valid one
            for (int i = 0; i < widgetDataArray.length(); i++) {
                JSONObject widgetDataJson = widgetDataArray.getJSONObject(i);
                final WidgetCampaign widgetCampaign = new WidgetCampaign(widgetDataJson);

                // check if the widget step has correct data to be executed;
                // if it fails then move on to the next widget (campaign)
                if ((widgetCampaign.widgetStep == null || !widgetCampaign.widgetStep.valid) && !widgetCampaign.content.hasStories && widgetCampaign.inTargetGroup) {
                    continue;
                }

                long currentTime = System.currentTimeMillis();
                // Example: lastUpdated 1000, ttl 500 and now 2000 give 1000 > 500, so this
                // campaign is not used and the loop goes on to the next one.
                if (currentTime - widgetData.lastUpdated > widgetCampaign.ttl) {
                    DebugLog.log("Widget Data Expired; Not used");
                } else {
                    DebugLog.log("Loaded Widget Data Successfully, " + widgetCampaign.campaignId);

                    // checking campaign's user filters
                    if (DatabaseUtils.hasContent(widgetCampaign.userFilters)) {

                        // checking campaign content's user filters
                        if (widgetCampaign.content.hasStories) {
                            final List<StoryItem> newFilteredStories = new ArrayList<>();
                            for (StoryItem storyItem: widgetCampaign.content.stories) {
                                if (DatabaseUtils.hasContent(storyItem.userFilters)) {
                                    newFilteredStories.add(storyItem);
                                }
                            }
                            widgetCampaign.content.stories.clear();
                            widgetCampaign.content.stories.addAll(newFilteredStories);

                            // check if stories are empty and move on to the next widget (campaign)
                            if (widgetCampaign.content.stories.size() == 0) {
                                continue;
                            }
                        }
                        else if (!widgetCampaign.inTargetGroup) {
                            // The id is recorded only after trackControlGroupAssigned is called,
                            // and the campaign is skipped either way.
                            if (!handledWidgetIds.contains(widgetCampaign.campaignId)) {
                                ApiCalls.trackControlGroupAssigned(widgetCampaign.campaignId);
                                handledWidgetIds.add(widgetCampaign.campaignId);
                            }
                            continue;
                        }
                        // Reached when stories survive filtering, or when there are no stories and
                        // the user is in the target group.
                        return widgetCampaign; // all good
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(WidgetCampaign result) {
        super.onPostExecute(result);
        // Results delivered here
        if (listener != null) {
            // onPostExecute runs on the main thread, so the listener is called there with the
            // campaign or null.
            listener.onWidgetLoaded(result);
        }
    }
}
