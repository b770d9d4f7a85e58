/*
 * Turns one tracked event into a set of trigger names, reports it, and picks and shows matching
 * campaigns. trackEventInContext builds the trigger set from the event name plus ids from
 * attribute conditions matched against the properties, then registers property names, asks the
 * flow manager to show flows, and posts or queues event records. It then gathers the flow, modal
 * and journey campaigns mapped to any trigger. dispatchCampaigns may first hide a flow whose
 * dismiss events are among the triggers; triggerCampaigns then filters by eligibility, and
 * showCampaigns asks the server which campaign to show and loads or displays the answer by its
 * type. The current activity comes from the given context or, when that is null, from the Plotline
 * singleton.
 */
package app.campaign;

import app.campaign2.AsyncTaskRunner;
import app.campaign2.ConditionEvaluator;
import app.campaign2.DelayedTask;
import app.campaign2.EventBatchUploader;
import app.debug.DebugLog;
import app.debug.PlotlineViewUtils;
import app.debug.StoryDownloader;
import app.flow.AppEvent;
import app.flow.Campaign;
import app.flow.ElementSelector;
import app.flow.FlowCampaign;
import app.flow.Journey;
import app.flow.ModalCampaign;
import app.flow.SurveyQuestion;
import app.insights.storage.EventUpdateTask;
import app.insights.storage.WidgetSyncTask;
import app.plotline.ui.SurveyBottomSheet;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import network.JsonListener;
import network.ApiCalls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a tracked event into campaign selection, event upload and display. All entry points are
 * static and read their state from Plotline.
 */
public abstract class CampaignTrigger {

    /**
     * Walks the ContextWrapper chain through base contexts until it finds an Activity; for
     * example, a theme wrapper around an activity is unwrapped once. Returns null for a null
     * context or when the chain ends at a context that is not a wrapper.
     */
    public static Activity getActivityFromContext(Context context) {
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return ((Activity) ctx);
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public static void trackEvent(String eventName) {
        trackEventInContext(eventName, null, null);
    }

    public static void trackEventWithProperties(String eventName, JSONObject properties) {
        trackEventInContext(eventName, properties, null);
    }

    public static void trackEventInContext(final String eventName, JSONObject _properties, final Context context) {

        // Every step below uses the copy returned here rather than the caller's object.
        final JSONObject properties = PlotlineViewUtils.copyShortValues(_properties);

        // Before initialization the event is only recorded, and none of the matching, posting or
        // display below runs.
        if (!Plotline.getInstance().getInitialized()) {
            Plotline.getInstance().recordEvent(eventName, properties);
            return;
        }

        final Plotline sdk = Plotline.getInstance();

        // The trigger set starts with the event name, attribute matches below add more names, and
        // every later step matches against the whole set.
        final Set<String> allTriggers = new HashSet<>();
        allTriggers.add(eventName);

        // Registration sends only the property names, not their values. It skips events listed as
        // registered events.
        if (sdk.getRegistrationEnabled() && !sdk.getRegisteredEvents().contains(eventName)) {
            // With null properties an empty name list is still sent.
            List<String> propertyNames = new ArrayList<>();
            if (properties != null) {
                Iterator keys = properties.keys();
                while (keys.hasNext()) {
                    propertyNames.add((String) keys.next());
                }
            }
            ApiCalls.triggerEvent(eventName, propertyNames, null, null);
        }

        // add trigger with attribute match here
        if (properties != null && sdk.getUserAttributes().size() > 0) {
            ArrayList<JSONObject> s = sdk.getUserAttributes().get(eventName);
            if (s != null && s.size() > 0) {
                ArrayList<String> filteredIds = ConditionEvaluator.filterCampaignNames(s, properties);
                allTriggers.addAll(filteredIds);
            }
        }

        // The flow manager gets the full trigger set, with its boolean argument false, before any
        // server lookup below.
        Plotline.getInstance().getFlowManager()
                .maybeShow(context, allTriggers, false);

        // Post eventNames
        String mode = Plotline.getInstance().getMetricEventsType();
        // Posting runs in ALL or SELECTED mode, or whenever metric events exist, since those are
        // sent straight away.
        if (mode.equals("ALL") || mode.equals("SELECTED") || Plotline.getInstance().getMetricEvents().size() > 0) {
            final JSONArray postEvents = new JSONArray();
            try {
                // Add allTriggers to data
                for (String event : allTriggers) {
                    JSONObject eventObject = new JSONObject();
                    eventObject.put("eventName", event);

                    // Properties attach only to the entry for the tracked event, not to ids added
                    // by attribute matches.
                    if (properties != null && eventName.equals(event)) {
                        eventObject.put("properties", properties);
                    }

                    // Metric events skip the batch queue and are sent below in one
                    // call, whatever the mode.
                    if (Plotline.getInstance().getMetricEvents().contains(event)) {
                        postEvents.put(eventObject);
                        continue;
                    }

                    // In ALL mode every other trigger is batched. In SELECTED mode only those in
                    // the stored events are batched.
                    if (mode.equals("ALL")) {
                        EventBatchUploader.queueEvent(new AppEvent(eventObject));
                    } else if (mode.equals("SELECTED")
                            && Plotline.getInstance().getStoredEvents().contains(event)) {
                        EventBatchUploader.queueEvent(new AppEvent(eventObject));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The direct send happens only if at least one trigger is a metric event.
            if (postEvents.length() > 0) {
                ApiCalls.sendEvents(postEvents, new JsonListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // A non-empty updatedWidgets array in the response data is synced on
                            // the pool; missing data or any error is ignored.
                            JSONObject data = result.getJSONObject("data");
                            JSONArray updatedWidgets = data.optJSONArray("updatedWidgets");
                            if (updatedWidgets != null && updatedWidgets.length() > 0)
                                AsyncTaskRunner.executeOnPool(new WidgetSyncTask(updatedWidgets, true, true));
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }

        // Runs for every tracked event once initialized, whatever the metric mode.
        AsyncTaskRunner.executeOnPool(new EventUpdateTask(eventName, allTriggers, properties));

        // Modal campaigns, flows and journeys each keep their own event-to-id map. Ids are unioned
        // across all triggers, so a campaign reached by two triggers appears once.
        Set<String> campaignIds = new HashSet<>();

        for (String event : allTriggers) {
            if (Plotline.getInstance().getCampaignRegistry().campaignIdsByEvent.containsKey(event)) {
                Set<String> ids = Plotline.getInstance().getCampaignRegistry().campaignIdsByEvent.get(event);
                if (ids != null) {
                    campaignIds.addAll(ids);
                }
            }
        }

        Set<String> flowIds = new HashSet<>();
        for (String event : allTriggers) {
            if (Plotline.getInstance().getFlowManager().flowIdsByEvent.containsKey(event)) {
                Set<String> ids = Plotline.getInstance().getFlowManager().flowIdsByEvent.get(event);
                if (ids != null) {
                    flowIds.addAll(ids);
                }
            }
        }

        Set<String> journeyIds = new HashSet<>();
        for (String event : allTriggers) {
            if (Plotline.getInstance().getJourneyManager().journeyIdsByEvent.containsKey(event)) {
                Set<String> ids = Plotline.getInstance().getJourneyManager().journeyIdsByEvent.get(event);
                if (ids != null) {
                    journeyIds.addAll(ids);
                }
            }
        }

        List<Campaign> eligibleCampaigns = new ArrayList<>();

        // Flows tied to a client element id or a valid element selector are left out of this path;
        // only flows with an empty element id and no valid selector become candidates.
        if (flowIds.size() > 0) {
            for (String id : flowIds) {
                FlowCampaign stories = Plotline.getInstance().getFlowManager().flowsById.get(id);
                if (stories != null && stories.clientElementId.isEmpty() &&
                        !ElementSelector.isValidSelector(stories.clientElementSelector))
                    eligibleCampaigns.add(stories);
            }
        }

        if (campaignIds.size() > 0) {
            for (String id : campaignIds) {
                ModalCampaign campaign = Plotline.getInstance().getCampaignRegistry().campaignsById.get(id);
                // Ids with no stored campaign are skipped.
                if (campaign == null) continue;
                eligibleCampaigns.add(campaign);
            }
        }

        if (journeyIds.size() > 0) {
            for (String id : journeyIds) {
                Journey journey = Plotline.getInstance().getJourneyManager().journeys.get(id);
                if (journey == null) continue;
                eligibleCampaigns.add(journey);
            }
        }

        // The combined list holds flows first, then modal campaigns, then journeys; order within
        // each group follows the hash sets.
        dispatchCampaigns(eligibleCampaigns, eventName, allTriggers, properties, context);
    }

    /**
     * An empty list does nothing. Campaign.checkEligibility reports the campaigns that pass,
     * showCampaigns then runs with frequency caps not ignored, and any error it throws is printed
     * rather than passed on.
     */
    public static void triggerCampaigns(List<Campaign> eligibleCampaigns, final String eventName, final Set<String> allTriggers, final JSONObject properties, final Context context) {
        if (eligibleCampaigns.size() > 0) {

            DebugLog.log("Eligibility check start with " + eligibleCampaigns.size() + " campaigns");

            Campaign.checkEligibility(eligibleCampaigns, (List<Campaign> eventCampaigns, List<Campaign> freqCapIgnoreCampaigns) -> {
                if (eventCampaigns.size() == 0) return;

                try {

                    DebugLog.log("Campaign Trigger start with " + eventCampaigns.size() + " campaigns");
                    boolean ignoreFreqCaps = false;
                    showCampaigns(eventCampaigns, eventName, allTriggers, properties, context, ignoreFreqCaps);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static void showCampaigns(List<Campaign> campaigns, final String eventName, final Set<String> allTriggers,
                                     JSONObject _properties, final Context context, boolean ignoreFreqCaps) {
        // Nothing is shown while Plotline reports an active display.
        if (campaigns.isEmpty() || Plotline.getInstance().isActive()) return;

        // Once the session limit is reached, only campaigns with shouldIgnoreFreqCap go on. For
        // example, three candidates of which one has it set leave a list of one, while none set
        // leaves an empty list and a return.
        if (Plotline.getInstance().isSessionLimitReached()) {
            DebugLog.log("Exceeded Session Campaign Limit");
            List<Campaign> sessionLimitIgnored = new ArrayList<>();
            for (Campaign campaign : campaigns) {
                if (!campaign.shouldIgnoreFreqCap)
                    continue;
                sessionLimitIgnored.add(campaign);
            }
            campaigns = sessionLimitIgnored;
        }

        if (campaigns.isEmpty()) return;

        // Start times recorded here are closed by recordEndTime or stopTiming when the response
        // arrives or the study is shown.
        PlotlineViewUtils.recordStartTimes(campaigns);

        PlotlineViewUtils.postPlotlineDisplay(campaigns);

        // The server picks what to show, and the campaignType in its response selects one of the
        // cases below; any other type does nothing.
        ApiCalls.fetchCampaignsForEvent(campaigns, eventName, _properties, (JSONObject result) -> {
            try {
                JSONObject data = result.getJSONObject("data");
                String campaignType = data.getString("campaignType");
                DebugLog.log("Campaign trigger response received with " + campaignType);

                // Each journey or flow id listed as not entered or not shown is reported as a
                // control group event before the campaign itself is handled.
                if (data.has("newJourneysNotEntered")) {
                    JSONArray message = data.getJSONArray("newJourneysNotEntered");
                    for (int i = 0; i < message.length(); i++) {
                        JSONObject messageObj = new JSONObject();
                        messageObj.put("journeyId", message.getString(i));
                        PlotlineViewUtils.trackEvent("Plotline Control Group Assigned", messageObj, null);
                    }
                }

                if (data.has("newFlowsNotShown")) {
                    JSONArray flowMessages = data.getJSONArray("newFlowsNotShown");
                    for (int i = 0; i < flowMessages.length(); i++) {
                        JSONObject messageObj = new JSONObject();
                        messageObj.put("flowId", flowMessages.getString(i));
                        PlotlineViewUtils.trackEvent("Plotline Control Group Assigned", messageObj, null);
                    }
                }

                switch (campaignType) {
                    case "FLOW":
                        JSONObject flowData = data.getJSONObject("flowData");
                        String storyId = flowData.getString("flowId");

                        String journeyId = null;

                        PlotlineViewUtils.recordEndTime(storyId);

                        // Only a flow inside a journey sets the current flow id here.
                        if (flowData.has("journeyId")) {
                            // Campaign is part of a journey
                            journeyId = flowData.getString("journeyId");
                            Plotline.getInstance().getFlowManager().setCurrentFlowId(storyId);
                        }

                        JSONArray flowSteps = flowData.getJSONArray("flowSteps");

                        // Steps are loaded before maybeShow so the flow manager can show this flow
                        // for the same triggers; labels are attached afterwards, and only if the
                        // flow exists in flowsById.
                        Plotline.getInstance().getFlowManager().loadSteps(storyId, journeyId, flowSteps);

                        Plotline.getInstance().getFlowManager().maybeShow(context, allTriggers, ignoreFreqCaps);

                        if (flowData.has("labels")) {
                            FlowCampaign flows = Plotline.getInstance().getFlowManager().flowsById.get(storyId);
                            if (flows != null) {
                                flows.labels = flowData.getJSONObject("labels");
                            }
                        }
                        break;
                    case "JOURNEY":
                        // This format is different from FLOW
                        JSONObject journeyData = data.getJSONObject("journeyData");
                        JSONObject flow = journeyData.getJSONObject("nextFlow");
                        // The journey is removed and its next flow is loaded as a one-element
                        // array through loadFlows; this case shows nothing directly.
                        Plotline.getInstance().getJourneyManager().removeJourney(flow.getString("journeyId"));
                        JSONArray flowArr = new JSONArray();
                        flowArr.put(flow);
                        Plotline.getInstance().getFlowManager().loadFlows(flowArr);
                        break;
                    case "STUDY":
                        JSONObject studyResult = data.getJSONObject("studyData");
                        String modalId = studyResult.getString("studyId");

                        PlotlineViewUtils.recordEndTime(modalId);

                        Boolean showThankYouScreen = studyResult.getBoolean("showThankYouScreen");
                        String thankYouScreenText;
                        // Without a thank-you screen, a fixed default text is passed instead.
                        if (showThankYouScreen) {
                            thankYouScreenText = studyResult.getString("thankYouScreenText");
                        } else {
                            thankYouScreenText = "Thanks for your input!";
                        }

                        List<SurveyQuestion> questions = SurveyQuestion.fromJsonArray(studyResult.getJSONArray("questions"));
                        // A study with no questions shows nothing.
                        if (questions.size() == 0) break;

                        Boolean defaultValue = false;
                        // hideDescription is true only when hidePlotline is present and true.
                        Boolean hideDescription = studyResult.has("hidePlotline") && studyResult.getBoolean("hidePlotline") ? true : defaultValue;
                        // The delay is handed to DelayedTask, which runs showSurvey on the pool.
                        Integer delayDuration = studyResult.getInt("delay");

                        if (studyResult.has("labels")) {
                            ModalCampaign modal = Plotline.getInstance().getCampaignRegistry().campaignsById.get(modalId);
                            if (modal != null)
                                modal.labels = studyResult.getJSONObject("labels");
                        }

                        Runnable showSurvey = () -> {
                            // The activity is resolved only when the survey is about to show,
                            // after the delay, so a paused or replaced activity yields null and
                            // the study is dropped.
                            Activity activity = getCurrentActivity(context);
                            if (activity == null || Plotline.getInstance().isActive()) return;

                            // The session count rises before display, even if showing fails later.
                            Plotline.getInstance().incrementSessionCount();

                            try {
                                OverlayManager.getInstance().dismissLoadingDialog();

                                SurveyBottomSheet surveyBottomSheet = SurveyBottomSheet.create(activity, modalId, questions, showThankYouScreen, thankYouScreenText, hideDescription);

                                Plotline.getInstance().setPreviewMode(true);

                                // The sheet is shown only after resources for the questions are
                                // prepared. A study-shown event then reports the study id and any
                                // apiTime and loadTime from the timing started in showCampaigns.
                                StoryDownloader.prepareResources(activity, questions, () -> {
                                    try {
                                        surveyBottomSheet.show();

                                        ModalCampaign modal = Plotline.getInstance().getCampaignRegistry().campaignsById.get(modalId);
                                        JSONObject labels = modal != null ? modal.labels : null;

                                        JSONObject properties = new JSONObject();
                                        properties.put("studyId", modalId);

                                        Pair<Long, Long> times = PlotlineViewUtils.stopTiming(modalId);
                                        if (times != null) {
                                            if (times.first != null)
                                                properties.put("apiTime", times.first);

                                            if (times.second != null)
                                                properties.put("loadTime", times.second);
                                        }

                                        PlotlineViewUtils.trackEvent("Plotline Study Shown", properties, labels);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        };

                        AsyncTaskRunner.executeOnPool(new DelayedTask(showSurvey, delayDuration));
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses the given context, or Plotline's current activity when the context is null. A
     * FragmentActivity counts only when STARTED or RESUMED; an activity of another type is
     * returned whatever its state.
     */
    public static Activity getCurrentActivity(Context context) {
        Activity activity;

        if (context != null) {
            activity = CampaignTrigger.getActivityFromContext(context);
        } else {
            activity = CampaignTrigger.getActivityFromContext(Plotline.getInstance().getCurrentActivity());
        }

        if (activity != null && activity instanceof FragmentActivity
                && ((!((FragmentActivity) activity).getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)
                && !((FragmentActivity) activity).getLifecycle().getCurrentState().equals(Lifecycle.State.STARTED)))) {
            activity = null;
        }

        return activity;
    }

    public static void dispatchCampaigns(List<Campaign> eligibleCampaigns, String eventName,
                                         Set<String> allTriggers, JSONObject properties, Context context) {
        try {
            String currentFlowId = Plotline.getInstance().getFlowManager().currentFlowId;
            Campaign campaign = Plotline.getInstance().getFlowManager().getFlow(currentFlowId);

            // When any trigger is among the current flow's dismiss events (for example, triggers
            // {checkout} against dismiss events {checkout, exit}), hiding and triggering are
            // posted together to the main thread so the hide runs first. Otherwise campaigns are
            // triggered on the calling thread.
            if (campaign != null && !Collections.disjoint(campaign.dismissEvents, allTriggers)) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        if (Plotline.getInstance().isActive()) {
                            ActivityTracker.hideCurrentMessage();
                        }

                        triggerCampaigns(eligibleCampaigns, eventName, allTriggers, properties, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                return;
            }

            triggerCampaigns(eligibleCampaigns, eventName, allTriggers, properties, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
