/*
 * Holds the SDK's shared state in one instance created lazily by getInstance, and offers static
 * entry points that check their arguments and forward into that instance or into other SDK
 * classes. initialize installs an ActivityTracker once per process, replays the resume of an
 * activity that is already showing, records the user id and then dispatches init with the SDK key.
 * startScreenSession prefixes the screen name, records it as an event and replaces the
 * ElementInspector that watches the screen. Callbacks and flow checks are posted to the main
 * looper. Histories are bounded: pending callbacks at 15 and event history at maxHistorySize.
 */
package app.campaign;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.capture.ActionCallback;
import app.callbacks.DeepLinkHandler;
import app.callbacks.DefaultCallback;
import app.callbacks.EventListener;
import app.campaign2.AsyncTaskRunner;
import app.campaign2.DecisionScheduler;
import app.campaign2.ElementInspector;
import app.campaign2.EventBatchUploader;
import app.debug.DebugLog;
import app.debug.PlotlineViewUtils;
import app.debug.StudyStyles;
import app.flow.AppInfo;
import app.flow.CampaignRegistry;
import app.flow.ExperimentHelper;
import app.flow.FlowManager;
import app.flow.FlowStep;
import app.flow.JourneyManager;
import app.flow.SurveyQuestion;
import app.flow.UserIdentity;
import app.insights.storage.WidgetSyncTask;
import app.plotline.ui.SurveyBottomSheet;
import app.story.FeedbackPrompt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.plotline.insights.Database.PreferenceStore;
import so.plotline.insights.Database.UserDatabase;

/**
 * Global state singleton of the Plotline SDK.
 */
public class Plotline {

    public ElementInspector screenSession;
    public UserDatabase database;
    public ExperimentHelper userSettings;
    /**
     * Boxed flags. The constructor sets each one to false, so unboxing reads such as isActive and
     * getTestMode do not start from null.
     */
    public Boolean initialized, testMode, previewMode, debugEnabled, disabled;
    /**
     * Filled by queueListener only while initialized is false. resetPendingListeners swaps in a
     * new list, so references obtained earlier keep the old entries.
     */
    public List<PlotlineWidgetView.RenderCallback> pendingListeners = new ArrayList<>();
    /**
     * Created on the first getInstance call and never replaced in this class.
     */
    public static Plotline instance;
    public ActivityTracker lifecycleCallbacks;
    public Boolean flowsEnabled = true, registrationEnabled = true;
    /**
     * Intervals in milliseconds, with defaults of 1000 and 500. This class only stores them
     * through getters and setters.
     */
    public long searchIntervalMs = 1000, scrollIntervalMs = 500;
    public EventBatchUploader eventTracker;
    /**
     * Raw sets. Their setters ignore null, so they cannot become null through this class's
     * setters.
     */
    public Set registeredEvents = new HashSet<>(), registeredAttributes = new HashSet<>(), storedEvents = new HashSet<>(), storedAttributes = new HashSet<>(), realtimeAttributes = new HashSet<>(), metricEvents = new HashSet<>();
    public UserIdentity sessionStore = new UserIdentity();
    /**
     * sessionId stays empty until setSessionId is called. The constructor sets locale to "en" and
     * metricEventsType to "NONE".
     */
    public String sessionId = "", locale, metricEventsType = "NONE";
    /**
     * This class never writes lastScreenName. currentScreenName changes through
     * setCurrentScreenName, which also notifies screenChangeListener.
     */
    public String lastScreenName = "", currentScreenName = "";
    public Boolean notificationsEnabled = false, dataSyncEnabled = false;
    public AppInfo deviceInfo = new AppInfo();
    public String platformType;
    public CampaignRegistry campaignRegistry = new CampaignRegistry();
    public FlowManager flowManager = new FlowManager();
    public OverlayManager.StringCallback screenChangeListener;
    public JourneyManager journeyManager = new JourneyManager();
    public List queuedNotifications = new ArrayList<>();
    public WidgetSyncTask.WidgetsReadyListener widgetsReadyListener;
    public DeepLinkHandler deepLinkHandler;
    public EventListener eventCallback;
    /**
     * pageCaptureUsers is null until it is set. globalProperties is replaced rather than edited by
     * resetGlobalProperties and mergeGlobalProperties.
     */
    public JSONObject pageCaptureUsers, globalProperties = new JSONObject();
    public int minVideoAnalyticsDuration = 0;
    /**
     * A threshold of 0 turns counting off. incrementSessionCount then does nothing, and
     * isSessionLimitReached returns false.
     */
    public int sessionCount, sessionCountThreshold;

    /**
     * The static setter below always writes the singleton's field, so this getter agrees with it
     * only when called on the singleton.
     */
    public boolean getPushPermissionGranted() {
        return pushPermissionGranted;
    }

    public static void setPushPermissionGranted(boolean pushPermissionGranted) {
        Plotline.getInstance().pushPermissionGranted = pushPermissionGranted;
    }

    public boolean pushPermissionGranted = false;

    public boolean concurrentTriggersAllowed = false;
    public boolean autoSessionTracking = true;

    public DecisionScheduler decisionScheduler;
    public StudyStyles studyStyles = new StudyStyles();
    public int studyLandscapeWidth = -1;

    public Boolean userConsent = false;
    public List screenViews = new ArrayList<>();
    /**
     * Default base address, replaced by initializeWithBaseUrl before initialize runs when a
     * non-null baseUrl is given.
     */
    public String apiBaseUrl = "https://api.plotline.so";

    public Map sessionMetadata = new HashMap<>();
    public List<ActionCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Bounded to maxHistorySize entries by recordEvent. getEventHistory hands out a copy.
     */
    public List<Pair<String, JSONObject>> eventHistory = new ArrayList<>();
    public List sessionEvents = new ArrayList<>();
    public Set deliveredEventIds = new HashSet<>();
    public HashMap<String, ArrayList<JSONObject>> userAttributes = new HashMap<>();
    public ConcurrentHashMap<String, Pair<Long, Long>> screenCache = new ConcurrentHashMap<>();
    public ConcurrentHashMap campaignCache = new ConcurrentHashMap<>();

    /**
     * Gives every boxed flag a definite false and sets locale "en", metric type "NONE", platform
     * "NATIVE" and both session counters to 0.
     */
    public Plotline() {
        this.initialized = false;
        this.testMode = false;
        this.previewMode = false;
        this.disabled = false;
        this.debugEnabled = false;
        this.userConsent = false;
        this.notificationsEnabled = false;
        this.locale = "en";
        this.metricEventsType = "NONE";
        this.sessionCount = 0;
        this.sessionCountThreshold = 0;
        this.platformType = "NATIVE";
    }

    /**
     * Stops the SDK: marks it uninitialized and stops scheduling, uploads and the shown message.
     */
    public static void resetState() {
        // initialized is cleared first. The scheduler, the uploader and the shown message are then
        // stopped in turn, and a WidgetSyncTask built with an empty JSONArray is run on the pool.
        Plotline.getInstance().setInitialized(false);
        DecisionScheduler.stop();
        EventBatchUploader.shutdownUploader();
        ActivityTracker.hideCurrentMessage();
        AsyncTaskRunner.executeOnPool(new WidgetSyncTask(new JSONArray()));
    }

    public Boolean getConcurrentTriggersAllowed() {
        return concurrentTriggersAllowed;
    }

    public void setConcurrentTriggersAllowed(Boolean concurrentTriggersAllowed) {
        this.concurrentTriggersAllowed = concurrentTriggersAllowed;
    }



    /**
     * Does nothing for a null name. setCurrentScreen passes a null activity, which goes straight
     * to ElementInspector.inspect.
     */
    public static void startScreenSession(String screenName, Activity activity) {
        if (screenName != null) {
            // Names get a single "a:" prefix. "Home" becomes "a:Home", and "a:Home" is left as it
            // is.
            if (!screenName.startsWith("a:")) {
                screenName = "a:" + screenName;
            }
            Plotline.getInstance().setCurrentScreenName(screenName);
            // The prefixed name is also tracked as an event through CampaignTrigger.trackEvent.
            Plotline.recordScreen(screenName);
            // The old inspector is detached before it is replaced, so only the newest screen
            // session keeps its listener.
            if (Plotline.getInstance().getScreenSession() != null) {
                Plotline.getInstance().getScreenSession().setListenerDetached(true);
            }
            Plotline.getInstance().screenSession = new ElementInspector(screenName);
            Plotline.getInstance().screenSession.inspect(activity);
            try {
                // Copied to a final local because screenName is reassigned above and the lambda can
                // only capture effectively final variables.
                final String screen = screenName;

                // In preview or disabled state, hide the current flow unless this screen triggers it
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        if (Plotline.getInstance().isActive()) {
                            FlowStep currentFlow = OverlayManager.getInstance().currentFlow;
                            // The flow is hidden only if it has a non-empty clientElementId and a
                            // non-null triggerEvents that lacks this screen. A flow triggered by
                            // "a:Home" stays up on "a:Home" and is hidden on "a:Cart".
                            if (currentFlow != null && !currentFlow.clientElementId.isEmpty()) {

                                if (currentFlow.triggerEvents != null &&
                                        !currentFlow.triggerEvents.contains(screen)) {
                                    ActivityTracker.hideCurrentMessage();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Buffers the listener only before initialization. Once initialized is true the listener is
     * neither stored nor called.
     */
    public void queueListener(PlotlineWidgetView.RenderCallback onWidgetUpdated) {
        try {
            if (!initialized) {
                pendingListeners.add(onWidgetUpdated);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recordScreen(String screenName) {
        if (screenName != null) {
            CampaignTrigger.trackEvent(screenName);
        }
    }

    /**
     * These three event entry points drop a null event name. trackEvent forwards null properties.
     */
    public static void trackEventWithProperties(String event, JSONObject properties) {
        if (event != null) {
            CampaignTrigger.trackEventWithProperties(event, properties);
        }
    }

    public static void trackEvent(String event, Context context) {
        if (event != null) {
            CampaignTrigger.trackEventInContext(event, null, context);
        }
    }

    public static void trackEventWithPropertiesAndContext(String event, JSONObject properties, Context context) {
        if (event != null) {
            CampaignTrigger.trackEventInContext(event, properties, context);
        }
    }

    /**
     * Calls onScrolled on the current screen session. It does nothing when no session has been
     * started.
     */
    public static void endScreenSession() {
        if (Plotline.getInstance().screenSession != null) {
            Plotline.getInstance().screenSession.onScrolled();
        }
    }

    public static void setCurrentScreen(String name) {
        if (name != null) {
            Plotline.startScreenSession(name, null);
        }
    }

    /**
     * Hands a non-null payload to studyStyles.parseStyle and ignores null.
     */
    public static void processEvent(JSONObject payload) {
        if (payload != null) {
            getInstance().studyStyles.parseStyle(payload);
        }
    }

    public static Plotline getInstance() {
        if (instance == null) {
            instance = new Plotline();
        }
        return instance;
    }

    // default is NATIVE
    public static void setPlatform(String type) {
        // A null type keeps the current platform type.
        if (type != null) {
            Plotline.getInstance().setPlatformType(type);
        }
    }

    /**
     * Posted to the main looper, so the test-mode run and the list change both happen on the main
     * thread. In test mode the callback runs at once and is not stored. Otherwise at most 15 are
     * kept, and a 16th is dropped until clearPendingCallbacks empties the list.
     */
    public static void registerCallback(ActionCallback actionCallback) {
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (actionCallback != null) {
                    if (Plotline.getInstance().getTestMode()) {
                        actionCallback.run();
                        return;
                    }

                    if (Plotline.getInstance().getPendingCallbacks().size() < 15) {
                        Plotline.getInstance().getPendingCallbacks().add(actionCallback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * setLocale also sends the locale as a user property. The value is then persisted under the
     * "locale" key.
     */
    public static void saveLocale(Context context, String locale) {
        if (locale != null) {
            Plotline.getInstance().setLocale(locale);
            PreferenceStore.putString(context, "locale", locale);
        }
    }

    /**
     * Disabling hides the current message, clears the screen session's dismissed state and tracks
     * "Plotline Disabled". Enabling only tracks "Plotline Enabled". The flag is stored before
     * either branch runs.
     */
    public static void setDisabled(Boolean disabled) {
        try {
            Plotline.getInstance().disabled = disabled;
            if (disabled) {
                ActivityTracker.hideCurrentMessage();
                if (Plotline.getInstance().getScreenSession() != null)
                    Plotline.getInstance().getScreenSession().clearDismissed();
                PlotlineViewUtils.trackEvent("Plotline Disabled", new JSONObject(), new JSONObject());
            } else {
                PlotlineViewUtils.trackEvent("Plotline Enabled", new JSONObject(), new JSONObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDataSync(boolean sync) {
        Plotline.getInstance().setDataSyncEnabled(sync);
    }

    /**
     * A null properties object is ignored. Anything else goes to
     * AttributeDispatch.dispatchAttributes.
     */
    public static void trackUserProperties(JSONObject properties) {
        if (properties != null) {
            AttributeDispatch.dispatchAttributes(properties);
        }
    }

    public static void initialize(Context context, String sdkKey, String userId) {
        // The tracker is installed only on the first call that has a usable context. Later calls
        // skip this block but still set the user id and dispatch init.
        if (context != null && context.getApplicationContext() != null && Plotline.getInstance().getLifecycleCallbacks() == null) {
            Plotline.getInstance().lifecycleCallbacks = new ActivityTracker();
            Application application = (Application) context.getApplicationContext();
            Activity activity = CampaignTrigger.getActivityFromContext(context);

            if (activity != null && Plotline.getInstance().getLifecycleCallbacks() != null) {
                try {
                    // An activity that is already on screen receives no onActivityResumed after
                    // registration, so handleResume is posted for it on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            Plotline.getInstance().getLifecycleCallbacks().handleResume(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            if (Plotline.getInstance().getLifecycleCallbacks() != null) {
                // Registered on the Application, so the tracker follows every activity of the
                // process from here on.
                application.registerActivityLifecycleCallbacks(Plotline.getInstance().getLifecycleCallbacks());
            }
        }

        // Runs even when context is null. The id dispatched below is read back from the session
        // store, not taken from the userId argument.
        Plotline.getInstance().getSessionStore().setUserId(context, userId);

        // Init is dispatched only when both a context and an SDK key are present.
        if (context != null && sdkKey != null) {
            SdkInitDispatch.dispatchInit(context, sdkKey,
                    Plotline.getInstance().getSessionStore().getUserId());
        }
    }

    /**
     * The base address is stored before initialize runs. A null baseUrl keeps the current one.
     */
    public static void initializeWithBaseUrl(Context context, String sdkKey, String userId, String baseUrl) {
        if (baseUrl != null) {
            Plotline.getInstance().setApiBaseUrl(baseUrl);
        }
        Plotline.initialize(context, sdkKey, userId);
    }

    /**
     * Returns ExperimentHelper.getVariantId(s) unchanged.
     */
    public static String normalizeString(String s) {
        return ExperimentHelper.getVariantId(s);
    }

    /**
     * Returns ExperimentHelper.isInTargetGroup(s) unchanged.
     */
    public static Boolean parseFlag(String s) {
        return ExperimentHelper.isInTargetGroup(s);
    }

    /**
     * Returns ExperimentHelper.getPayload(s) unchanged.
     */
    public static String trimValue(String s) {
        return ExperimentHelper.getPayload(s);
    }

    public ConcurrentHashMap<String, Pair<Long, Long>> getScreenCache() {
        return this.screenCache;
    }

    /**
     * Shows a SurveyBottomSheet built from the sample questions. It returns without showing
     * anything if no Activity can be found from the context.
     */
    public static void showMockStudy(Context context) {
        List questions = SurveyQuestion.getSampleQuestions();

        Activity activity = CampaignTrigger.getActivityFromContext(context);
        if (activity == null) {
            return;
        }
        SurveyBottomSheet survey = SurveyBottomSheet.create(activity, "mockStudy", questions, true, "Thanks for your input", false);
        survey.show();

    }

    public static void setNotificationsEnabled(boolean enabled) {
        Plotline.getInstance().notificationsEnabled = enabled;
    }

    public static void showInAppMessage(Context context, String message, String type) {
        FeedbackPrompt.show(context, message, type);
    }



    public static void setDeepLinkHandler(final DeepLinkHandler handler) {
        Plotline.getInstance().deepLinkHandler = handler;
    }


    public static void setEventCallback(EventListener cb) {
        Plotline.getInstance().eventCallback = cb;
    }


    public ExperimentHelper getUserSettings() {
        return userSettings;
    }

    public void setUserSettings(ExperimentHelper userSettings) {
        this.userSettings = userSettings;
    }

    public UserDatabase getDatabase() {
        return this.database;
    }

    public int getMinVideoAnalyticsDuration() {
        return this.minVideoAnalyticsDuration;
    }

    public void setMinVideoAnalyticsDuration(int minVideoAnalyticsDuration) {
        this.minVideoAnalyticsDuration = minVideoAnalyticsDuration;
    }

    public Boolean getUserConsent() {
        return this.userConsent;
    }

    /**
     * Maps consent to "yes" or "no".
     */
    public String getConsentString() {
        return this.userConsent ? "yes" : "no";
    }

    public void setUserConsent(Boolean consent) {
        this.userConsent = consent;
    }

    public Boolean getFlowsEnabled() {
        return flowsEnabled;
    }

    public void setFlowsEnabled(Boolean newFlowsEnabled) {
        this.flowsEnabled = newFlowsEnabled;
    }

    public Boolean getRegistrationEnabled() {
        return registrationEnabled;
    }

    public void setRegistrationEnabled(Boolean newRegistrationEnabled) {
        this.registrationEnabled = newRegistrationEnabled;
    }

    public ElementInspector getScreenSession() {
        return screenSession;
    }


    public Set getRegisteredEvents() {
        return registeredEvents;
    }

    public void setRegisteredEvents(Set newRegisteredEvents) {
        if (newRegisteredEvents != null) {
            this.registeredEvents = newRegisteredEvents;
        }
    }


    public Set getStoredEvents() {
        return storedEvents;
    }

    public void setStoredEvents(Set newStoredEvents) {
        if (newStoredEvents != null) {
            this.storedEvents = newStoredEvents;
        }
    }


    public Set getStoredAttributes() {
        return storedAttributes;
    }

    public void setStoredAttributes(Set newStoredAttributes) {
        if (newStoredAttributes != null) {
            this.storedAttributes = newStoredAttributes;
        }
    }


    public Set getRegisteredAttributes() {
        return registeredAttributes;
    }

    public void setRegisteredAttributes(Set newRegisteredAttributes) {
        if (newRegisteredAttributes != null) {
            this.registeredAttributes = newRegisteredAttributes;
        }
    }


    public Set getRealtimeAttributes() {
        return realtimeAttributes;
    }

    public void setRealtimeAttributes(Set newRealtimeAttributes) {
        if (newRealtimeAttributes != null) {
            this.realtimeAttributes = newRealtimeAttributes;
        }
    }

    public Set getMetricEvents() {
        return metricEvents;
    }

    public void setMetricEvents(Set newMetricEvents) {
        if (newMetricEvents != null) {
            this.metricEvents = newMetricEvents;
        }
    }


    public Boolean getTestMode() {
        return this.testMode;
    }

    public void setTestMode(Boolean newTestMode) {
        this.testMode = newTestMode;
    }


    public String getApiBaseUrl() {
        return this.apiBaseUrl;
    }

    public void setApiBaseUrl(String newApiBaseUrl) {
        this.apiBaseUrl = newApiBaseUrl;
    }


    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String newSessionId) {
        this.sessionId = newSessionId;
    }


    public UserIdentity getSessionStore() {
        return this.sessionStore;
    }

    public AppInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setAppAndDeviceInfo(String appVersionName, String osVersion, String appVersionCode, String deviceModel, String deviceManufacturer) {
        getDeviceInfo().setAppVersion(appVersionName);
        getDeviceInfo().setAndroidVersion(osVersion);
        getDeviceInfo().setAppVersionCode(appVersionCode);
        getDeviceInfo().setDeviceModel(deviceModel);
        getDeviceInfo().setDeviceManufacturer(deviceManufacturer);
    }

    public void setAppInfo(String appName, String appVersion, String buildNumber, String packageName, String sdkVersion) {
        getDeviceInfo().setAppName(appName);
        getDeviceInfo().setAppVersion(appVersion);
        getDeviceInfo().setBuildNumber(buildNumber);
        getDeviceInfo().setPackageName(packageName);
        getDeviceInfo().setSdkVersion(sdkVersion);
    }



    public Boolean getDisabled() {
        return this.disabled;
    }

    public HashMap<String, ArrayList<JSONObject>> getUserAttributes() {
        return this.userAttributes;
    }

    public void setUserAttributes(HashMap newUserAttributes) {
        if (newUserAttributes != null) {
            this.userAttributes = newUserAttributes;
        }
    }

    /**
     * Notifies the listener synchronously with the new name. lastScreenName is not touched here.
     */
    public void setCurrentScreenName(String newScreenName) {
        this.currentScreenName = newScreenName;
        if (screenChangeListener != null) {
            screenChangeListener.onValue(this.currentScreenName);
        }
    }

    public String getCurrentScreenName() {
        return this.currentScreenName;
    }

    public String getLastScreenName() {
        return this.lastScreenName;
    }

    public void setDecisionScheduler(DecisionScheduler newDecisionScheduler) {
        this.decisionScheduler = newDecisionScheduler;
    }

    public String getPlatformType() {
        return this.platformType;
    }

    public void setPlatformType(String newPlatformType) {
        this.platformType = newPlatformType;
    }

    public Boolean getNotificationsEnabled() {
        return this.notificationsEnabled;
    }

    public String getLocale() {
        return this.locale;
    }

    /**
     * Also sends the locale as a user property. A JSONException from building that object is
     * ignored after the field is already set.
     */
    public void setLocale(String newLocale) {
        this.locale = newLocale;
        try {
            Plotline.trackUserProperties(new JSONObject().put("locale", newLocale));
        } catch (JSONException unused) {

        }
    }

    public String getMetricEventsType() {
        return this.metricEventsType;
    }

    public void setMetricEventsType(String newMetricEventsType) {
        // Null keeps the current metricEventsType, which starts as "NONE".
        if (newMetricEventsType != null) {
            this.metricEventsType = newMetricEventsType;
        }
    }

    public ActivityTracker getLifecycleCallbacks() {
        return this.lifecycleCallbacks;
    }

    /**
     * Returns null when no tracker is installed or the tracker has no current activity.
     */
    public Activity getCurrentActivity() {
        return (this.lifecycleCallbacks != null && this.lifecycleCallbacks.getCurrentActivity() != null)
                ? this.lifecycleCallbacks.getCurrentActivity() : null;
    }

    /**
     * Returns the tracker's active fragments, but only while it has a current activity. Otherwise
     * it returns null.
     */
    public List getLifecycleActivities() {
        return (this.lifecycleCallbacks != null && this.lifecycleCallbacks.getCurrentActivity() != null)
                ? this.lifecycleCallbacks.getActiveFragments() : null;
    }

    // True while in preview mode or disabled
    public Boolean isActive() {
        // startScreenSession reads this flag to decide whether to check the current flow against
        // the new screen.
        return (this.previewMode || this.disabled);
    }


    public void setPreviewMode(Boolean newIsPreviewMode) {
        this.previewMode = newIsPreviewMode;
    }

    public Boolean getInitialized() {
        return this.initialized;
    }

    public void setInitialized(Boolean newIsInitialized) {
        this.initialized = newIsInitialized;
    }


    public void setQueuedNotifications(List newQueuedNotifications) {
        this.queuedNotifications = newQueuedNotifications;
    }

    public List getQueuedNotifications() {
        return this.queuedNotifications;
    }

    public CampaignRegistry getCampaignRegistry() {
        return this.campaignRegistry;
    }

    /** Called before a flow opens a link; nothing else is kept of it. */
    public void onRedirect() {
    }

    public FlowManager getFlowManager() {
        return this.flowManager;
    }

    public DecisionScheduler getDecisionScheduler() {
        return this.decisionScheduler;
    }

    public void setScreenChangeListener(OverlayManager.StringCallback newScreenChangeListener) {
        this.screenChangeListener = newScreenChangeListener;
    }

    public JourneyManager getJourneyManager() {
        return this.journeyManager;
    }

    public WidgetSyncTask.WidgetsReadyListener getWidgetsReadyListener() {
        return this.widgetsReadyListener;
    }

    public void setWidgetsReadyListener(WidgetSyncTask.WidgetsReadyListener newWidgetsReadyListener) {
        this.widgetsReadyListener = newWidgetsReadyListener;
    }


    /**
     * Reads the singleton's field rather than this instance's. getEventCallback does the same.
     */
    public DeepLinkHandler getDeepLinkHandler() {
        return Plotline.getInstance().deepLinkHandler;
    }

    public EventListener getEventCallback() {
        return Plotline.getInstance().eventCallback;
    }

    // No default callback is provided
    public DefaultCallback getDefaultCallback() {
        // Creates the singleton if needed and discards the result. The method always returns null.
        Plotline.getInstance();
        return null;
    }

    public JSONObject getPageCaptureUsers() {
        return this.pageCaptureUsers;
    }

    public void setPageCaptureUsers(JSONObject users) {
        this.pageCaptureUsers = users;
    }

    public EventBatchUploader getEventTracker() {
        return this.eventTracker;
    }


    public void setEventTracker(EventBatchUploader newEventTracker) {
        this.eventTracker = newEventTracker;
    }

    public void setSessionCountThreshold(int newSessionCountThreshold) {
        this.sessionCountThreshold = newSessionCountThreshold;
    }

    public JSONObject getGlobalProperties() {
        return this.globalProperties;
    }

    public void resetGlobalProperties() {
        // Reassigns the field, so objects returned earlier by getGlobalProperties keep their old
        // contents.
        this.globalProperties = new JSONObject();
    }

    public void mergeGlobalProperties(JSONObject properties) {
        // Replaces the field with whatever mergeJson returns for the current object and the new
        // properties.
        this.globalProperties = PlotlineViewUtils.mergeJson(this.globalProperties, properties);
    }


    public List getScreenViews() {
        return this.screenViews;
    }

    public void clearScreenViews() {
        // Reassigns the list, so references returned earlier by getScreenViews keep their old
        // entries.
        this.screenViews = new ArrayList();
    }

    public int getStudyLandscapeWidth() {
        return this.studyLandscapeWidth;
    }

    public void setStudyLandscapeWidth(int newStudyLandscapeWidth) {
        this.studyLandscapeWidth = newStudyLandscapeWidth;
    }

    public boolean getDataSyncEnabled() {
        return this.dataSyncEnabled;
    }

    public void setDataSyncEnabled(boolean enabled) {
        this.dataSyncEnabled = enabled;
    }

    public List<Pair<String, JSONObject>> getEventHistory() {
        // Returns a copy, so callers can iterate it while recordEvent changes the live list.
        return new ArrayList(this.eventHistory);
    }

    public final int maxHistorySize = 100;


    // Keeps only the latest maxHistorySize events
    public void recordEvent(String eventName, JSONObject properties) {
        try {
            Pair pair = new Pair(eventName, properties);
            // With 100 entries already stored, recording a 101st removes index 0 (the oldest) and
            // then appends, so the size stays at 100.
            if (this.eventHistory.size() >= maxHistorySize) {
                this.eventHistory.remove(0);
            }
            this.eventHistory.add(pair);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetEventHistory() {
        this.eventHistory = new ArrayList();
    }

    public List getSessionEvents() {
        return sessionEvents;
    }

    public List<ActionCallback> getPendingCallbacks() {
        return this.pendingCallbacks;
    }

    /**
     * Empties the list that registerCallback fills, which lets new callbacks be kept again up to
     * the limit of 15.
     */
    public void clearPendingCallbacks() {
        try {
            this.pendingCallbacks.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<PlotlineWidgetView.RenderCallback> getPendingListeners() {
        return this.pendingListeners;
    }

    public void resetPendingListeners() {
        this.pendingListeners = new ArrayList();
    }

    public Map getSessionMetadata() {
        return this.sessionMetadata;
    }

    public ConcurrentHashMap getCampaignCache() {
        return this.campaignCache;
    }

    public void incrementSessionCount() {
        try {
            // Counting happens only while a threshold is set. Each increment is logged with the
            // new count.
            if (this.sessionCountThreshold != 0) {
                this.sessionCount++;
                DebugLog.log("Incremented Session Count:" + this.sessionCount);
            }
        } catch (Exception unused) {
        }
    }

    public void resetSessionCount() {
        this.sessionCount = 0;
    }

    public boolean isSessionLimitReached() {
        try {
            // With threshold 3, counts 0, 1 and 2 give false and 3 or more gives true. A threshold
            // of 0 always gives false.
            return (this.sessionCountThreshold == 0 || this.sessionCount < this.sessionCountThreshold) ? false : true;
        } catch (Exception unused) {
            return false;
        }
    }


    public boolean getAutoSessionTracking() {
        return this.autoSessionTracking;
    }

    public void setAutoSessionTracking(boolean enabled) {
        this.autoSessionTracking = enabled;
    }

    public long getSearchIntervalMs() {
        return this.searchIntervalMs;
    }

    public void setSearchIntervalMs(long searchInterval) {
        this.searchIntervalMs = searchInterval;
    }

    public long getScrollIntervalMs() {
        return this.scrollIntervalMs;
    }

    public void setScrollIntervalMs(long scrollInterval) {
        this.scrollIntervalMs = scrollInterval;
    }

    // Builds the event database once, with migrations from schema version 1 up to 7
    public synchronized void initDatabase(Context context) {
        // Because the method is synchronized and checks for an existing database, concurrent
        // callers build it only once and later calls return early.
        if (database != null) {
            return;
        }
        // Each Migration steps one schema version. Room chains them, so a database at version 3
        // runs 3 to 4, then 4 to 5, 5 to 6 and 6 to 7.
        androidx.room.migration.Migration migration1To2 = new androidx.room.migration.Migration(1, 2) {
            @Override
            public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                db.execSQL("ALTER TABLE events ADD COLUMN timestamps TEXT");
                db.execSQL("CREATE TABLE IF NOT EXISTS `widget_data` (`clientElementId` TEXT NOT NULL, `widgetData` TEXT, `lastUpdated` INTEGER, PRIMARY KEY(`clientElementId`))");
            }
        };
        androidx.room.migration.Migration migration2To3 = new androidx.room.migration.Migration(2, 3) {
            @Override
            public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `init_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `initData` TEXT)");
            }
        };
        androidx.room.migration.Migration migration3To4 = new androidx.room.migration.Migration(3, 4) {
            @Override
            public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `storyview` (`storyId` TEXT NOT NULL PRIMARY KEY, `last_viewed_slide_index` INTEGER, `lastUpdated` INTEGER)");
                // Adds a properties column to the existing events table alongside the new
                // storyview table.
                db.execSQL("ALTER TABLE events ADD COLUMN properties TEXT");
            }
        };
        androidx.room.migration.Migration migration4To5 = new androidx.room.migration.Migration(4, 5) {
            @Override
            public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                db.execSQL("ALTER TABLE `init_data` ADD COLUMN `ttl` INTEGER");
                db.execSQL("ALTER TABLE `init_data` ADD COLUMN `lastInitTime` INTEGER");
            }
        };
        androidx.room.migration.Migration migration5To6 = new androidx.room.migration.Migration(5, 6) {
            @Override
            public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `stored_events` (`eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventName` TEXT, `eventProperties` TEXT, `timestamp` INTEGER)");
            }
        };
        androidx.room.migration.Migration migration6To7 = new androidx.room.migration.Migration(6, 7) {
            @Override
            public void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `feature_flags` (`featureFlagId` TEXT PRIMARY KEY NOT NULL, `key` TEXT, `inTargetGroup` INTEGER, `experimentType` TEXT, `variantId` TEXT, `payload` TEXT)");
            }
        };
        // Built on the application context, so the database does not hold a reference to an
        // activity. The migrations passed here cover every step from version 1 to 7.
        database = androidx.room.Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, "event-db-4")
                .addMigrations(migration1To2, migration2To3, migration3To4, migration4To5, migration5To6, migration6To7).build();
    }
}
