/*
 * Searches cached widget campaigns in the background for the story list that contains a given
 * story id, plus the index of that story and, optionally, of a slide inside it, then reports them
 * on the main thread through the listener. Each WidgetData row holds a JSON array of campaigns;
 * campaigns with no stories or older than their own ttl are skipped, and only stories for which
 * DatabaseUtils.hasContent(userFilters) is true are kept. When several campaigns contain the id,
 * the last one scanned wins; when none do, the listener receives null stories and settings with
 * both indices at 0.
 */
package app.campaign2;

import app.debug.DebugLog;

import app.flow.Slide;
import app.flow.StoryItem;
import app.flow.StorySettings;
import app.flow.WidgetCampaign;

import app.insights.storage.WidgetData;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import so.plotline.insights.Database.DatabaseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetDataTask extends AsyncTask<Void, Void, Void> {
    public final List<WidgetData> widgets;

    public interface WidgetResultListener {
        void onResult(List<StoryItem> stories, StorySettings settings,
                      int primaryIndex, int secondaryIndex);
    }

    public final WidgetResultListener listener;
    public String elementKey;
    public String secondaryKey;
    public List<StoryItem> stories;
    public StorySettings storySettings;
    /**
     * Both indices stay 0 when no matching story or slide is found.
     */
    public int secondaryIndex = 0;
    public int primaryIndex = 0;

    public WidgetDataTask(String elementKey, String secondaryKey, List<WidgetData> widgets, WidgetResultListener listener) {
        this.elementKey = elementKey;
        this.secondaryKey = secondaryKey;
        this.widgets = widgets;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            for (WidgetData widget : widgets) {
                // Any exception during the scan ends it silently, and the listener gets whatever
                // was found before the failure.
                JSONArray orgWidgets = new JSONArray((widget).widgetData);
                for (int i = 0; i < orgWidgets.length(); i++) {
                    JSONObject cObj = orgWidgets.getJSONObject(i);
                    WidgetCampaign campaign = new WidgetCampaign(cObj);

                    if (!campaign.content.hasStories) {
                        continue;
                    }

                    // Age is measured from the row's lastUpdated and compared with each campaign's
                    // own ttl; for example, a row updated 90000 ms ago is skipped for a campaign
                    // with ttl 60000.
                    long diff = System.currentTimeMillis() - (widget).lastUpdated;

                    if (diff > (campaign).ttl) {
                        // Widget data expired
                        // Do not use this data
                        DebugLog.log("Widget Data Expired; Not used");
                        continue;
                    }

                    if (StorySettings.isValidValue(campaign.campaignId)
                            && campaign.content.hasStories) {
                        List<StoryItem> validStories = new ArrayList<>();
                        for (StoryItem storyItem : campaign.content.stories) {
                            if (DatabaseUtils.hasContent(storyItem.userFilters)) {
                                validStories.add(storyItem);
                            }
                        }

                        // The list is filtered in place, and a campaign left with no stories is
                        // skipped.
                        campaign.content.stories.clear();
                        campaign.content.stories.addAll(validStories);

                        if (campaign.content.stories.size() == 0) {
                            continue;
                        }

                        for (StoryItem storyItem : campaign.content.stories) {
                            if (elementKey.equals(storyItem.storyId)) {
                                // Story found, use this
                                stories = campaign.content.stories;
                                storySettings = campaign.content.storySettings;
                                // Records the position of the matched story in the filtered list
                                // that is reported.
                                primaryIndex = stories.indexOf(storyItem);

                                if (secondaryKey != null) {
                                    for (Slide slide : storyItem.slides) {
                                        // When several slides share the key, the last one's index
                                        // is kept.
                                        if (secondaryKey.equals(slide.slideId)) {
                                            secondaryIndex = storyItem.slides.indexOf(slide);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread; the listener may receive null stories and settings when nothing
        // matched.
        if (listener != null) {
            listener.onResult(stories, storySettings, primaryIndex, secondaryIndex);
        }
    }
}
