/*
 * Initialises the SDK. The constructor, on the caller's thread, opens the database, reads app, OS
 * and device details, saves preferences, and tracks an app-update event when the stored version
 * code has grown. doInBackground hands that info to the singleton and then applies a cached init
 * config if it is still within its TTL, or else requests one from the init API. applyConfig copies
 * each known key into singleton settings, managers and pooled background tasks, marks the SDK
 * initialised, and then replays held events and global properties. An exception from a required
 * key or a malformed value stops every step of applyConfig after it.
 */
package app.campaign2;

import app.campaign.OverlayManager;
import app.campaign.Plotline;

import app.capture.MediaUtils;

import app.debug.PlotlineViewUtils;

import app.flow.ExperimentHelper;

import app.insights.storage.InitData;
import app.insights.storage.InitDataTask;
import app.insights.storage.FeatureFlagUploadTask;
import app.insights.storage.WidgetSyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import network.ApiCalls;

import so.plotline.insights.Database.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitTask extends AsyncTask<Void, Void, Void> {
    public Context context;
    public String appVersionName = "";
    public String osVersion = "";
    public String appVersionCode = "";
    public String deviceModel = "";
    public String deviceManufacturer = "";
    public String apiKey;
    /**
     * Holds the userId argument; it is read only by triggerPageCapture.
     */
    public String pageCaptureId;

    public SdkInitTask(Context ctx, String key, String userId) {

        // Only the application context is kept, so the task holds no activity reference while it
        // runs.
        context = ctx.getApplicationContext();
        try {
            Plotline p = Plotline.getInstance();
            // The database is opened first so that the tracking and settings calls below have
            // storage to use.
            p.initDatabase(ctx);
            appVersionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            osVersion = String.valueOf(Build.VERSION.SDK_INT);
            PreferenceStore.putString(ctx, "apiKey", key);
            PreferenceStore.putString(ctx, "endpoint", Plotline.getInstance().getApiBaseUrl());
            PreferenceStore.putString(ctx, "appVersion", appVersionName);
            deviceModel = Build.MODEL;
            deviceManufacturer = Build.MANUFACTURER;


            appVersionCode = String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);

            // Example: a stored "41" and a current 42 track "Default: App Updated" with oldVersion
            // "41" and currentVersion 42. An empty value (first run), a stored 0 or a downgrade
            // track nothing, and a non-numeric stored value throws and skips the rest of this
            // block.
            String oldVersionCode = PreferenceStore.getString(ctx, "appVersionCode", "");
            if (!oldVersionCode.isEmpty()) {
                int oldCode = Integer.valueOf(oldVersionCode);
                int newCode = Integer.valueOf(appVersionCode);
                if (oldCode != 0 && newCode > oldCode) {
                    JSONObject eventProperties = new JSONObject();
                    eventProperties.put("oldVersion", oldVersionCode);
                    eventProperties.put("currentVersion", newCode );
                    Plotline.trackEventWithProperties("Default: App Updated", eventProperties);
                }
            }
            // Saved after the comparison so the next launch compares against this run's version
            // code.
            PreferenceStore.putString(ctx, "appVersionCode", appVersionCode);
            Plotline.getInstance().setUserSettings(new ExperimentHelper(context));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These are set even when the block above failed partway.
        this.apiKey = key;
        pageCaptureId = userId;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Plotline p = Plotline.getInstance();
        // The session id setter receives the API key.
        p.setSessionId(apiKey);
        p.setAppAndDeviceInfo(appVersionName, osVersion, appVersionCode, deviceModel, deviceManufacturer);

        JSONObject cachedConfig = getCachedConfig();
        // On a cache miss the config is applied later from the API callback, not inside this
        // background call.
        if (cachedConfig == null) {
            ApiCalls.callInitApi(this::onConfigReceived);
        } else {
            applyConfig(cachedConfig);
        }
        return null;
    }

    /**
     * Returns the stored config only while it is at most ttl milliseconds old: with ttl 3600000
     * and lastInitTime exactly one hour ago it is still used, and a millisecond later null is
     * returned. Missing data, null fields or a parse failure also return null.
     */
    public final JSONObject getCachedConfig() {
        try {
            InitData data = InitDataTask.loadInitData();
            if (data==null) {return null;}
            Long ttl = data.ttl;
            Long last = data.lastInitTime;

            if (ttl == null || last == null) return null;

            if (System.currentTimeMillis() - last <= ttl) {
                return new JSONObject(data.initData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void onConfigReceived(JSONObject config) {
        applyConfig(config);
    }

    public final void triggerPageCapture() {
        OverlayManager.enableFocusListenerIfFlag(pageCaptureId);
    }

    public final void applyConfig(JSONObject config) {
        // These empty defaults are replaced from the config; events, attributes, studies and
        // compositeCodeEvents are required, and if any is absent the getter throws and no setting
        // below is applied.
        JSONArray registeredEvents = new JSONArray();
        JSONArray registeredAttributes = new JSONArray();
        JSONArray studies = new JSONArray();
        JSONObject eventAttributesRaw = new JSONObject();
        JSONArray treatments = new JSONArray();
        JSONArray iterables = new JSONArray();
        JSONArray featureFlags = new JSONArray();
        JSONArray events = new JSONArray();
        ArrayList<JSONObject> attributes = new ArrayList<>();
        HashMap<String, ArrayList<JSONObject>> groupedAttributes = new HashMap<>();
        try {
            registeredEvents = config.getJSONArray("events");
            registeredAttributes = config.getJSONArray("attributes");
            studies = config.getJSONArray("studies");
            attributes = PlotlineViewUtils.jsonArrayToObjects(config.getJSONArray("compositeCodeEvents"));

            // Groups entries by codeEventName in input order: entries named A, B, A give A →
            // [first, third] and B → [second].
            for (JSONObject compositeCodeEvent : attributes) {
                String codeEventName = compositeCodeEvent.getString("codeEventName");
                if (!groupedAttributes.containsKey(codeEventName)) {
                    groupedAttributes.put(codeEventName, new ArrayList<JSONObject>());
                }
                groupedAttributes.get(codeEventName).add(compositeCodeEvent);

            }

            if (config.has("shouldRegisterAttributesEvents")){
                boolean shouldRegisterAttributesEvents = config.getBoolean("shouldRegisterAttributesEvents");
                Plotline.getInstance().setRegistrationEnabled(shouldRegisterAttributesEvents);
            }

            if (config.has("shouldEnableFlows")) {
                boolean shouldEnableFlows = config.getBoolean("shouldEnableFlows");
                Plotline.getInstance().setFlowsEnabled(shouldEnableFlows);
            }

            if (config.has("searchIntervalMillis")) {
                long searchIntervalMillis = config.getLong("searchIntervalMillis");
                Plotline.getInstance().setSearchIntervalMs(searchIntervalMillis);
            }

            if (config.has("scrollIntervalMillis")) {
                long scrollIntervalMillis = config.getLong("scrollIntervalMillis");
                Plotline.getInstance().setScrollIntervalMs(scrollIntervalMillis);
            }

            if (config.has("productColors")) {
                JSONObject productColorsJson = config.getJSONObject("productColors");
                Plotline.processEvent(productColorsJson);
            }

            if (config.has("studyLandscapeWidth")) {
                int studyLandscapeWidth = config.getInt("studyLandscapeWidth");
                Plotline.getInstance().setStudyLandscapeWidth(studyLandscapeWidth);
            }


            if (config.has("journeys")) {
                JSONArray journeysJson = config.getJSONArray("journeys");
                // Journeys are replaced wholesale, but the decision scheduler is created only
                // once, so a later config's decisionTaskInterval (default 10) does not change an
                // existing scheduler.
                Plotline.getInstance().getJourneyManager().clearJourneys();
                Plotline.getInstance().getJourneyManager().loadJourneys(journeysJson);

                int decisionTaskInterval = 10;
                if (config.has("decisionTaskInterval")){
                    decisionTaskInterval = config.getInt("decisionTaskInterval");
                }
                if (Plotline.getInstance().getDecisionScheduler() == null) {
                    Plotline.getInstance().setDecisionScheduler(new DecisionScheduler(decisionTaskInterval));
                }
            }

            if (config.has("flows")) {
                JSONArray profile = config.getJSONArray("flows");
                Plotline.getInstance().getFlowManager().clearFlows();
                Plotline.getInstance().getFlowManager().loadFlows(profile);
            }

            if (config.has("pageCaptureUsers")) {
                try {
                    JSONObject userMap = config.getJSONObject("pageCaptureUsers");
                    Plotline.getInstance().setPageCaptureUsers(userMap);
                    (new Handler(Looper.getMainLooper())).post(this::triggerPageCapture);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (config.has("metricEventsType")) {
                // Only "ALL" or "SELECTED" create a tracker, using batch size 100 and wait time 30
                // unless the config overrides them; a tracker that already exists keeps its
                // original values.
                String type = config.optString("metricEventsType", "NONE");
                Plotline.getInstance().setMetricEventsType(type);


                if (type.equals("ALL") || type.equals("SELECTED")) {
                    int maxEventsBatch = 100;
                    if (config.has("maxEventsBatch")) {
                        maxEventsBatch = config.getInt("maxEventsBatch");
                    }

                    int maxEventsWaitTime = 30;
                    if (config.has("maxEventsWaitTime")){
                            maxEventsWaitTime = config.getInt("maxEventsWaitTime");
                    }

                    if (Plotline.getInstance().getEventTracker() == null) {
                        Plotline.getInstance().setEventTracker(new EventBatchUploader(maxEventsBatch, maxEventsWaitTime));
                    }

                    if (type.equals("SELECTED")) {
                        // optJSONArray yields null for a missing key, and that null is passed on
                        // to the set conversion.
                        JSONArray storedEvents = config.optJSONArray("storedEvents");
                        JSONArray storedAttributes = config.optJSONArray("storedAttributes");

                        Plotline.getInstance().setStoredEvents(PlotlineViewUtils.jsonArrayToStringSet(storedEvents));
                        Plotline.getInstance().setStoredAttributes(PlotlineViewUtils.jsonArrayToStringSet(storedAttributes));
                    }
                }
            }
            if (config.has("metricEvents")) {
                JSONArray metricEventsJson = config.getJSONArray("metricEvents");
                Set<String> metricEvents = PlotlineViewUtils.jsonArrayToStringSet(metricEventsJson);
                Plotline.getInstance().setMetricEvents(metricEvents);
            }

            if (config.has("realtimeAttributes")) {
                JSONArray realtimeAttributes = config.getJSONArray("realtimeAttributes");
                Set<String> realTimeAttributes = PlotlineViewUtils.jsonArrayToStringSet(realtimeAttributes);
                Plotline.getInstance().setRealtimeAttributes(realTimeAttributes);
            }

            if (config.has("sessionLimit")){
                int threshold = config.optInt("sessionLimit", 0);
                Plotline.getInstance().setSessionCountThreshold(threshold);
            }

            if (config.has("minVideoAnalyticsDuration")){
                int duration = config.getInt("minVideoAnalyticsDuration");
                Plotline.getInstance().setMinVideoAnalyticsDuration(duration);
            }



            if (config.has("widgets")){
                JSONArray  widgets = config.getJSONArray("widgets");
                boolean shouldReloadWidgets = config.optBoolean("shouldReloadWidgets", false);
                // Widget sync runs on the pool, so it may still be running when initialisation
                // below completes.
                AsyncTaskRunner.executeOnPool(new WidgetSyncTask(widgets, shouldReloadWidgets));
            }
            if (config.has("shouldDetectOverlappingFragments")) {
                boolean value = config.optBoolean("shouldDetectOverlappingFragments", false);
                Plotline.setNotificationsEnabled(value);
            }
            if (config.has("shouldAllowConcurrentTriggers")) {
                boolean value = config.optBoolean("shouldAllowConcurrentTriggers", false);
                Plotline.getInstance().setConcurrentTriggersAllowed(value);
            }
            if (config.has("featureFlags")) {
                JSONArray flags = config.getJSONArray("featureFlags");
                AsyncTaskRunner.executeOnPool(new FeatureFlagUploadTask(context, flags));
            }
            // Reached only when no key above threw, so setInitialized(true) depends on every
            // earlier setting having been applied.
            Plotline.getInstance().setRegisteredEvents(PlotlineViewUtils.jsonArrayToStringSet(registeredEvents));
            Plotline.getInstance().setRegisteredAttributes(PlotlineViewUtils.jsonArrayToStringSet(registeredAttributes));
            Plotline.getInstance().setUserAttributes(groupedAttributes);
            Plotline.getInstance().getCampaignRegistry().clearCampaigns();
            Plotline.getInstance().getCampaignRegistry().loadCampaigns(studies);
            Plotline.getInstance().setInitialized(true);
            Plotline.trackUserProperties(new JSONObject());
            Plotline.recordScreen("Default: App Open");

            Log.d("Acme", "Acme SDK successfully initialized");

            // One malformed server event stops the rest of this list, but applyConfig continues.
            if (config.has("serverEvents")){
                try {
                    JSONArray serverEvents = config.getJSONArray("serverEvents");
                    for (int i = 0; i < serverEvents.length(); i++) {
                        JSONObject eventObj = serverEvents.getJSONObject(i);
                        String eventName = eventObj.getString("eventName");
                        JSONObject properties = eventObj.getJSONObject("properties");
                        Plotline.trackEventWithProperties(eventName, properties);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (config.has("res")){
                try {
                    JSONArray mediaUrls = config.getJSONArray("res");
                    for (int i = 0; i < mediaUrls.length(); i++) {
                        String mediaUrl = mediaUrls.getString(i);
                        // Images are loaded with a null listener, so no result is reported here.
                        MediaUtils.loadImageWithListener(mediaUrl, context, null);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (Object obj : Plotline.getInstance().getScreenViews()) {
                try {
                    throw (null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Plotline.getInstance().clearScreenViews();

            // Events held in the singleton's history are sent again through
            // trackEventWithProperties now that the initialised flag is set, and the history is
            // reset afterwards.
            for (Pair entry : Plotline.getInstance().getEventHistory()) {
                Plotline.trackEventWithProperties((String) entry.first, (JSONObject) entry.second);
            }

            Plotline.getInstance().resetEventHistory();

            // Global properties are sent only when at least one is set, and are reset after
            // sending.
            if (Plotline.getInstance().getGlobalProperties().length() > 0) {
                Plotline.trackUserProperties(Plotline.getInstance().getGlobalProperties());
                Plotline.getInstance().resetGlobalProperties();
            }

            Plotline.getInstance().getSessionStore().syncFcmToken(context);
            // The default of true means warm-up runs unless the config turns it off.
            boolean shouldWarmup = config.optBoolean("shouldInitializeWebView", true);
            if (shouldWarmup) {
                PlotlineViewUtils.warmUpWebView(context);
            }
            // shouldCheckAccessibilityNodeInfo defaults to true, and its value is passed to
            // setAutoSessionTracking.
            boolean shouldCheckSelectors = config.optBoolean("shouldCheckAccessibilityNodeInfo", true);
            Plotline.getInstance().setAutoSessionTracking(shouldCheckSelectors);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
