/*
 * Each request method here builds a JSON body, pairs it with the shared parameter map from
 * buildCommonParams, and enqueues it on a Retrofit ApiService, so the caller does not wait for the
 * server. Most replies are dropped, but a few feed back into the SDK. Flow action replies load a
 * next flow into the flow manager, and the init reply goes to InitDataTask. Campaign fetches and
 * screenshot uploads report to a JsonResultCallback, and event batches report to a JsonListener.
 * Several methods also record a local analytics event through PlotlineViewUtils.trackEvent right
 * after enqueueing, whatever the network result. State is shared through the Plotline singleton
 * and PreferenceStore.
 */
package network;

import app.campaign.Plotline;

import app.insights.storage.Attribute;
import app.insights.storage.InitData;
import app.insights.storage.InitDataTask;

import app.capture.MediaUtils;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import app.debug.PlotlineViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import app.flow.FlowCampaign;

import app.flow.Campaign;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.campaign2.AsyncTaskRunner;
import app.campaign2.AttributesFetchTask;
import app.campaign2.TempFileCleaner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.plotline.insights.Database.PreferenceStore;

/**
 * Being abstract with only static members, the class cannot itself be instantiated and serves as a
 * holder of request helpers. Each helper creates its own ApiService from either the short-timeout
 * or the long-timeout Retrofit instance.
 */
public abstract class ApiCalls {

    /**
     * Builds a fresh raw map on each call, so callers never share or alter one another's
     * parameters. Values come from the Plotline singleton's session store and device info, plus
     * screen metrics. The context is used only for the two preference fallbacks. Every caller here
     * except registerPushToken passes null, which turns those fallbacks off and sends whatever the
     * singleton holds, empty strings included.
     */
    public static Map buildCommonParams(final Context context) {
        Map commonParams = new HashMap<String, String>();

        final Plotline instance = Plotline.getInstance();
        String apiKey = instance.getSessionId();
        // The session id wins. The stored "apiKey" preference is read only when the session id is
        // empty and a context is available. For example, an empty session id with a null context
        // sends "api-key" as "".
        if(apiKey.isEmpty() && context != null) {
            apiKey = PreferenceStore.getString(context, "apiKey", "");
        }
        commonParams.put("api-key", apiKey);
        String refId = instance.getSessionStore().getUserId();
        // An empty user id leaves "ref-id" out of the map entirely, rather than sending an empty
        // value.
        if(!refId.isEmpty()){
            commonParams.put("ref-id", refId);
        }
        String deviceId = instance.getSessionStore().getDeviceId();
        commonParams.put("device-id", deviceId);
        // Any exception while reading the default zone is swallowed, and the "timezone" key is
        // then absent. Otherwise the zone's ID string, such as "America/New_York", is sent.
        try {
            TimeZone tz = TimeZone.getDefault();
            commonParams.put("timezone", tz.getID());
        } catch (Exception ignored) {}
        commonParams.put("locale", Plotline.getInstance().getLocale());
        commonParams.put("sdk", instance.getDeviceInfo().getSdkVersion());
        commonParams.put("platform", instance.getDeviceInfo().getPlatform());
        String appVersion = instance.getDeviceInfo().getAppVersion();
        // Same fallback rule as the API key: the stored "appVersion" preference is read only when
        // device info reports an empty version and a context was passed.
        if(appVersion.isEmpty() && context != null) {
            appVersion = PreferenceStore.getString(context, "appVersion", "");
        }
        commonParams.put("app-version", appVersion);
        commonParams.put("test-user", instance.getConsentString());

        // Screen info
        commonParams.put("screen-height-dp", String.valueOf(MediaUtils.getScreenHeightDp()));
        // Screen metrics are turned into strings with String.valueOf, so the map holds only
        // strings. For example, a width of 411 becomes "411" and a tablet flag of true becomes
        // "true".
        commonParams.put("screen-width-dp", String.valueOf(MediaUtils.getScreenWidthDp()));
        commonParams.put("screen-orientation", PlotlineViewUtils.getOrientation());
        commonParams.put("is-tablet", String.valueOf(PlotlineViewUtils.isTablet()));
        commonParams.put("screen-density", String.valueOf(PlotlineViewUtils.getScreenDensity()));

        return commonParams;
    }

    /**
     * Posts an empty JSON object, so the request body is "{}" and all identifying data travels in
     * the common parameters. A normal reply body is never read. Only an error body that arrives
     * without a normal body, or a transport failure, is logged.
     */
    public static void removePageCaptureUser() {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        apiService.removePageCaptureUser(buildCommonParams(null),jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The error body is read only when there is no normal body. Reading it can
                    // throw IOException, which the catch below logs instead of letting it escape
                    // the callback.
                    if (response.body() == null && response.errorBody() != null) {
                        logError("Remove Page Capture User API", response.errorBody().string());
                    }
                } catch ( Exception e) {
                    logError("Remove Page Capture User API", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if(t != null) {
                    logError("Remove Page Capture User API", t.toString());
                }
            }
        });
    }

    /**
     * Registers a push token per platform, and does nothing at all when no "endpoint" preference
     * is stored. Otherwise the request goes out only if the token differs from the one last stored
     * for this platform, or matchesId rejects the user id saved after the last successful
     * registration. On success, the token is stored and a "Default: Push Token Registered" event
     * is tracked. The current user id is then saved under "lastKnownUserId" plus the platform
     * name.
     */
    public static void registerPushToken(final Context context ,
                                         final String pushToken,
                                         final String platform) {
        final Plotline instance = Plotline.getInstance();
        // loadIdentity runs before matchesId below and before getUserId in the response, so both
        // use the session store after it has loaded from this context.
        instance.getSessionStore().loadIdentity(context);
        String apiBaseUrl = PreferenceStore.getString(context, "endpoint", "");
        String userIdKey = "lastKnownUserId" + platform;
        String userId = PreferenceStore.getString(context, userIdKey, "");
        // The stored endpoint is applied to the singleton before any request is built. An empty
        // endpoint means registration is skipped, not deferred.
        if (!apiBaseUrl.isEmpty()) {
            Plotline.getInstance().setApiBaseUrl(apiBaseUrl);
            String existingToken = "";
            // Only "huawei" and "fcm" have stored tokens. Any other platform keeps existingToken
            // as "", so a non-empty token always counts as new and is sent on every call, and the
            // success path never stores it.
            switch (platform) {
                case "huawei":
                    existingToken = PreferenceStore.getString(context, "huaweiToken", "");
                    break;
                case "fcm":
                    existingToken = PreferenceStore.getString(context, "fcmToken", "");
                    break;
                default:
                    break;
            }
            // Example: with stored fcmToken "abc", new token "abc" and matchesId accepting the
            // saved id, both sides are false and no request is made. If matchesId rejects the
            // saved id, the same token is registered again.
            if (!(existingToken.equals(pushToken)) || !(instance.getSessionStore().matchesId(userId))) {
                ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", pushToken);
                    jsonObject.put("platform", platform);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                apiService.registerPushToken(buildCommonParams(context),jsonObject.toString()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only a successful HTTP status persists anything. On an error status or a
                        // failure, the stored token and user id stay unchanged, so the next call
                        // with the same token tries again.
                        if (response.isSuccessful()) {
                            // Persist the registered token
                            switch (platform) {
                                case "huawei":
                                    PreferenceStore.putString(context, "huaweiToken", pushToken);
                                    break;
                                case "fcm":
                                    PreferenceStore.putString(context, "fcmToken", pushToken);
                                    break;
                                default:
                                    break;
                            }

                            // Fire registration event
                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("platform", platform);
                                properties.put("token", pushToken);
                            } catch (JSONException ignored) {}
                            Plotline.trackEventWithProperties("Default: Push Token Registered", properties);

                            // The user id is read when the reply arrives, not when the request was
                            // sent. This key is written for every platform, including ones whose
                            // token is not stored.
                            String userId = instance.getSessionStore().getUserId();
                            String userIdKey = "lastKnownUserId" + platform;
                            PreferenceStore.putString(context, userIdKey, userId);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });
            }
        }

    }

    /**
     * Reports notification permission state on the long-timeout client and ignores the outcome.
     * The boxed Boolean goes to put(String, Object), where a null value removes the key, so a null
     * status sends "{}".
     */
    public static void sendPermissionGranted(Boolean status) {
        ApiService apiService = RetrofitProvider.getLongTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("granted", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiService.sendPermissionStatus(buildCommonParams(null), jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {}

            @Override
            public void onFailure(Call call, Throwable t) {}
        });
    }

    /**
     * Reports a control-group assignment as a "show" campaign action whose stepId is the flow id
     * itself, with an empty action and isCompleted false. The reply may carry a follow-up flow,
     * which is loaded into the flow manager. Right after enqueueing, and without waiting for the
     * reply, a local "Plotline Control Group Assigned" event is tracked with the flow's labels
     * when the flow is known.
     */
    public static void trackControlGroupAssigned(String flowId) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flowId", flowId);
            jsonObject.put("stepId", flowId);
            jsonObject.put("actionType", "show");
            jsonObject.put("action", "");
            jsonObject.put("isCompleted", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.sendCampaignAction(buildCommonParams(null),jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    try {
                        String result = ((ResponseBody) response.body()).string();
                        JSONObject data = new JSONObject(result);
                        // getJSONObject throws when "data" or "nextFlow" is absent, and the catch
                        // swallows it, so a reply without a next flow loads nothing.
                        JSONObject nextFlow = data.getJSONObject("data").getJSONObject("nextFlow");
                        JSONArray jsonArray = new JSONArray();
                        // The single flow is wrapped in a one-element array because loadFlows
                        // takes a JSONArray.
                        jsonArray.put(nextFlow);
                        Plotline.getInstance().getFlowManager().loadFlows(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });

        try {
            // Looks the flow up in the manager's flowsById map. An unknown id leaves labels null,
            // and the event is still tracked.
            FlowCampaign flowCampaign = Plotline.getInstance().getFlowManager().flowsById.get(flowId);
            JSONObject labels = null;
            if(flowCampaign != null)
                labels = flowCampaign.labels;

            JSONObject eventProperties = new JSONObject();
            eventProperties.put("flowId", flowId);
            PlotlineViewUtils.trackEvent("Plotline Control Group Assigned", eventProperties, labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one error-level line under the "Plotline" tag. For example, logError("Init API",
     * "timeout") logs "Error in Init API: timeout".
     */
    public static void logError(String errorOrigin, String body) {
        Log.e("Plotline", "Error in " + errorOrigin + ": " + body);
    }

    /**
     * Registers a captured page on the long-timeout client, sending the uploaded image URL, the
     * page id, the given height and width, the template variables as page elements, and the
     * orientation. Replies are ignored, and a transport failure is only logged at debug level.
     */
    public static void registerPage(String uploadedImageUrl, String clientPageId, int screenHeight,
                                    int screenWidth, JSONArray templateVariables,
                                    String orientation) {

        ApiService apiService = RetrofitProvider.getLongTimeoutRetrofit().create(ApiService.class);
        Plotline instance =  Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientPageId", clientPageId);
            jsonObject.put("pageImage", uploadedImageUrl);
            jsonObject.put("pageHeight", screenHeight);
            jsonObject.put("pageWidth", screenWidth);
            jsonObject.put("pageElements", templateVariables);
            jsonObject.put("pageOrientation", orientation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.registerPage(buildCommonParams(null),jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("Plotline", "Error in Page Register" + t.toString());
            }
        });
    }

    /**
     * Sends a story action to the same campaign action endpoint that flows use, ignores the reply,
     * then tracks a local event. "show" yields "Plotline Story Shown" with only the story and
     * slide ids. Any other action type yields "Plotline Story Action" with actionType and actionId
     * added. A null actionType makes equals throw, and the catch swallows it, so the request is
     * still made but no local event is tracked.
     */
    public static void trackStoryEvent(String storyId, String slideId, String actionType,
                                       String action, Boolean isCompleted) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storyId", storyId);
            jsonObject.put("slideId", slideId);
            jsonObject.put("actionType", actionType);
            jsonObject.put("action", action);
            jsonObject.put("isCompleted", isCompleted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.sendCampaignAction(buildCommonParams(null),jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });

        try {
            String eventName = "Plotline Story Shown";
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("storyId", storyId);
            eventProperties.put("slideId", slideId);

            if(!actionType.equals("show")) {
                eventName = "Plotline Story Action";
                eventProperties.put("actionType", actionType);
                eventProperties.put("actionId", action);
            }

            PlotlineViewUtils.trackEvent(eventName, eventProperties, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience form with no reward id and no options, so trackFlowEventDetailed looks the
     * flow's labels up by id.
     */
    public static void trackFlowEvent(String flowId, String stepId, String journeyId,
                                      String actionType, String action, Boolean isCompleted,
                                      String actionMetadata, String effect, String targetInfo) {
        trackFlowEventDetailed(flowId, stepId, journeyId, actionType, action,
            isCompleted, actionMetadata, null, effect, targetInfo, null);
    }

    /**
     * Reports one flow step action to the server and mirrors it as a local analytics event. For
     * "show" actions, stopTiming is called first. Its pair supplies apiTime (first) and loadTime
     * (second) to both the request and the event. A reply carrying data.nextFlow loads that flow,
     * handled the same way as in trackControlGroupAssigned.
     */
    public static void trackFlowEventDetailed(String flowId, String stepId, String journeyId,
                                      String actionType, String action, Boolean isCompleted,
                                      String actionMetadata, String userRewardId, String effect,
                                      String targetInfo, JSONObject options) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        Long apiTime = null;
        Long loadTime = null;
        try {
            // Timing is collected only for "show", and the null check keeps a null actionType from
            // throwing here. Any exception from stopTiming is swallowed, leaving both times null.
            if (actionType != null && actionType.equals("show")) {
                Pair<Long, Long> times = PlotlineViewUtils.stopTiming(flowId);
                if (times != null) {
                    apiTime = times.first;
                    loadTime = times.second;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("flowId", flowId);
            jsonObject.put("stepId", stepId);
            jsonObject.put("actionType", actionType);
            jsonObject.put("action", action);
            jsonObject.put("isCompleted", isCompleted);
            // Each optional field is added only when non-null and non-empty. actionMetadata is
            // sent as a raw string under "actionProperties", unlike the local event below, which
            // parses it.
            if(actionMetadata != null && !actionMetadata.isEmpty()) {
                jsonObject.put("actionProperties", actionMetadata);
            }
            if(userRewardId != null && !userRewardId.isEmpty()) {
                jsonObject.put("userRewardId", userRewardId);
            }
            if(journeyId != null && !journeyId.isEmpty()) {
                jsonObject.put("journeyId", journeyId);
            }
            // Times are included only when stopTiming returned a pair. For example, a pair of
            // (120, 450) adds "apiTime":120 and "loadTime":450.
            if (apiTime != null) jsonObject.put("apiTime", apiTime);
            if (loadTime != null) jsonObject.put("loadTime", loadTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.sendCampaignAction(buildCommonParams(null),jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    try {
                        String result = ((ResponseBody) response.body()).string();
                        JSONObject data = new JSONObject(result);
                        JSONObject nextFlow = data.getJSONObject("data").getJSONObject("nextFlow");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(nextFlow);
                        Plotline.getInstance().getFlowManager().loadFlows(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });


        try {
            JSONObject labels;
            // Non-null options are used as the labels unchanged. Only when options is null are the
            // labels looked up from flowsById, and an unknown flow leaves them null.
            if(options == null) {
                FlowCampaign flowCampaign = Plotline.getInstance().getFlowManager().flowsById.get(flowId);
                labels = null;
                if (flowCampaign != null)
                    labels = flowCampaign.labels;
            } else {
                labels = options;
            }

            String eventName = "Plotline Flow Shown";
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("flowId", flowId);
            eventProperties.put("stepId", stepId);
            if(effect != null) eventProperties.put("effect", effect);
            if(targetInfo != null) eventProperties.put("target", targetInfo);

            // Unlike the timing check above, this equals call has no null guard. A null actionType
            // throws here, and the catch drops the local event after the request is already
            // enqueued.
            if(!actionType.equals("show")) {
                eventName = "Plotline Flow Action";
                eventProperties.put("actionType", actionType);
                eventProperties.put("actionId", action);
            } else {
                // Timing goes only into "show" events; action events never carry it.
                if (apiTime != null) eventProperties.put("apiTime", apiTime);
                if (loadTime != null) eventProperties.put("loadTime", loadTime);
            }
            // Every top-level key of the metadata JSON is copied in as a string through getString,
            // which coerces values, so {"rating":5} adds "rating":"5". Because this step runs
            // last, a metadata key such as "stepId" overwrites the value set above. Metadata that
            // is not valid JSON throws, and then no event is tracked.
            if(actionMetadata != null && !actionMetadata.isEmpty()) {
                JSONObject jsonObjectResp = new JSONObject(actionMetadata);
                for(Iterator<String> iter = jsonObjectResp.keys(); iter.hasNext();) {
                    String key = iter.next();
                    eventProperties.put(key, jsonObjectResp.getString(key));
                }
            }

            PlotlineViewUtils.trackEvent(eventName, eventProperties, labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Passes labels directly instead of looking them up
    public static void trackFlowEventWithData(String flowId, String stepId, String journeyId,
                                      String actionType, String action, Boolean isCompleted,
                                      String actionMetadata, String effect, String targetInfo,
                                      JSONObject labels) {
        // The labels argument fills the options slot. Non-null labels replace the flowsById
        // lookup, while null labels fall back to it.
        trackFlowEventDetailed(flowId, stepId, journeyId, actionType, action,
            isCompleted, actionMetadata, null, effect, targetInfo, labels);
    }

    /**
     * Uploads a screenshot in two steps. First it asks the backend for an upload URL, sending the
     * page id and the last screen name. Then it sends the image file to the "url" in the reply's
     * "data" object. The file at imagePath is handed to TempFileCleaner on the success and failure
     * branches of both steps. The callback runs only when the second call gets a response, and
     * receives the first reply's "data" object; failures in either step never reach it.
     */
    public static void uploadScreenshot(String clientPageId, String imagePath,
                                        JsonResultCallback callback) {
        ApiService apiService = RetrofitProvider.getLongTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientPageId", clientPageId);
            jsonObject.put("operation", "putObject");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.requestUploadUrl(buildCommonParams(null),
                        instance.getLastScreenName(), jsonObject.toString()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.body() != null) {
                            try {
                                String result = ((ResponseBody) response.body()).string();
                                // This jsonObject shadows the outer request body. It holds the
                                // "data" object whose "url" is used below and which is later
                                // passed to the callback.
                                JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                                ApiService apiService = RetrofitProvider.getLongTimeoutRetrofit().create(ApiService.class);
                                File file = new File(imagePath);
                                RequestBody fbody = RequestBody.create(MediaType.parse("image/*"), file);
                                apiService.uploadFile(jsonObject.getString("url"), fbody).enqueue(new Callback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        new TempFileCleaner(imagePath).execute();
                                        // onResponse runs for any HTTP status, so the callback
                                        // fires even when the upload returns an error status.
                                        callback.onResult(jsonObject);
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        new TempFileCleaner(imagePath).execute();
                                        logError("Screenshot Image Upload", t.toString());
                                    }
                                });
                            } catch (JSONException e) {
                                // A JSON error (missing "data" or "url") or an IO error while
                                // reading the first reply ends here. The file is still cleaned up,
                                // but the callback is not called.
                                e.printStackTrace();
                                new TempFileCleaner(imagePath).execute();
                            } catch (IOException e) {
                                e.printStackTrace();
                                new TempFileCleaner(imagePath).execute();
                            }
                        } else {
                            new TempFileCleaner(imagePath).execute();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        new TempFileCleaner(imagePath).execute();
                    }
                });
    }

    /**
     * Sends one study answer: the study and question ids, the answer as a JSON array, and whether
     * the study is now complete. The outcome is ignored.
     */
    public static void submitStudyAnswer(String studyId, String questionId, JSONArray answer,
                                         Boolean isCompleted) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("studyId", studyId);
            jsonObject.put("questionId", questionId);
            jsonObject.put("answer", answer);
            jsonObject.put("isCompleted", isCompleted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.submitStudyAnswer(buildCommonParams(null), jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {}

            @Override
            public void onFailure(Call call, Throwable t) {}
        });
    }

    /**
     * Registers an event trigger with the backend. Property keys and Android ids are copied into
     * JSON arrays only when their lists are non-null, and the screen name is sent under
     * "activityName"; null arguments simply leave their keys out. List elements are cast to
     * String. A non-String element throws ClassCastException, which the JSONException catch does
     * not handle.
     */
    public static void triggerEvent(String eventName, List propertyKeys,
                                    String screenName, List androidIds) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventName", eventName);
            if(propertyKeys != null) {
                JSONArray jsonArray = new JSONArray();
                for (String  key : (List<String>) propertyKeys) {
                    jsonArray.put(key);
                }
                jsonObject.put("propertyKeys", jsonArray);
            }
            if(screenName != null) jsonObject.put("activityName", screenName);
            if(androidIds != null) {
                JSONArray jsonArray = new JSONArray();
                for (String  androidId : (List<String>) androidIds) {
                    jsonArray.put(androidId);
                }
                jsonObject.put("androidIds", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.registerEventTrigger(buildCommonParams(null), jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {}

            @Override
            public void onFailure(Call call, Throwable t) {}
        });
    }

    /**
     * Asks the backend which candidate campaigns should fire for a trigger event. First, the
     * attribute names the campaigns depend on are gathered. An AttributesFetchTask is then run
     * through AsyncTaskRunner.executeOnPool with those names, and its callback builds and sends
     * the request. The reply body is parsed and passed to the callback; an empty or unparsable
     * reply means the callback is never called. Every list element must be a Campaign, and "FLOW"
     * entries must also be FlowCampaign instances, or the casts fail.
     */
    public static void fetchCampaignsForEvent(List ltmCampaignList, String flow,
                                              JSONObject properties, JsonResultCallback callback) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        final Plotline instance = Plotline.getInstance();

        // Setting up users personal attributes & dynamic event attributes influencing the trigger of this flow
        Set<String> userAttributes = new HashSet<String>();
        // The HashSet removes duplicate names across campaigns, so two campaigns that both need
        // "plan" ask for it once. Each campaign's event attribute JSON is turned into a map of
        // sets and merged into this map.
        HashMap<String, Set<String>> eventAttributes = new HashMap<String, Set<String>>();

        for (Object i : ltmCampaignList) {
            Campaign e = (Campaign) i;
            userAttributes.addAll(e.userAttributes);
            PlotlineViewUtils.mergeSetMaps(eventAttributes, PlotlineViewUtils.jsonToStringSetMap(e.eventAttributes));
        }

        // Preview mode is switched on only while concurrent triggers are not allowed. Both
        // callbacks below switch it off under the same condition, so it stays on for the whole
        // round trip.
        if (!(Plotline.getInstance().getConcurrentTriggersAllowed())) {
            Plotline.getInstance().setPreviewMode(true);
        }

        // Resolve attribute values before sending
        AsyncTaskRunner.executeOnPool(
            new AttributesFetchTask(new ArrayList<String>(userAttributes),
                eventAttributes, (userAtts, eventAtts) -> {
                // Runs as the AttributesFetchTask result callback. userAtts holds Attribute
                // name-value objects, and eventAtts is wrapped in a JSONObject below.
                JSONObject jsonObject = new JSONObject();
                JSONArray flowIds = new JSONArray();
                JSONArray flowIdsInJ = new JSONArray();
                JSONArray studyIds = new JSONArray();
                JSONArray journeyIds = new JSONArray();
                JSONObject atts = new JSONObject();
                try {
                    // Setting up flows & studies in process
                    for (Object campaign : ltmCampaignList) {
                        // Campaigns are sorted by type. "STUDY" ids go to studyIds and "JOURNEY"
                        // ids go to journeyIds. "FLOW" ids go to flowIds or, when the flow has a
                        // journeyId, to journeyFlowIds as a journeyId-flowId object. Any other
                        // type is left out of the request.
                        switch (((Campaign) campaign).campaignType) {
                            case "STUDY":
                                studyIds.put(((Campaign) campaign).campaignId);
                                break;
                            case "FLOW":
                                if(((FlowCampaign) campaign).journeyId != null){
                                    JSONObject flowToSend = new JSONObject();
                                    flowToSend.put("journeyId",((FlowCampaign) campaign).journeyId);
                                    flowToSend.put("flowId",((FlowCampaign) campaign).campaignId);
                                    flowIdsInJ.put(flowToSend);
                                } else {
                                    flowIds.put(((Campaign) campaign).campaignId);
                                }
                                break;
                            case "JOURNEY":
                                journeyIds.put(((Campaign) campaign).campaignId);
                                break;
                            default:
                                break;
                        }
                    }

                    // Setting up users personal attributes
                    for (Attribute attribute: userAtts) {
                        // User attributes become name-value pairs, and a repeated name keeps the
                        // last value.
                        atts.put(attribute.name, attribute.value);
                    }
                    JSONObject eventObj = new JSONObject(eventAtts);

                    jsonObject.put("flowIds", flowIds);
                    jsonObject.put("studyIds", studyIds);
                    jsonObject.put("journeyIds", journeyIds);
                    jsonObject.put("journeyFlowIds",flowIdsInJ);
                    jsonObject.put("triggerEvent", flow);

                    // A null properties argument is sent as an empty object, so the key is always
                    // present.
                    if(properties != null) {
                        jsonObject.put("properties", properties);
                    } else {
                        jsonObject.put("properties", new JSONObject());
                    }

                    jsonObject.put("userAttributes", atts);
                    jsonObject.put("eventAttributes", eventObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sending flows, studies, attributes, eventAttributes to be processed on API
                apiService.fetchCampaigns(buildCommonParams(null), jsonObject.toString())
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            // Preview mode is cleared before the body is checked, so it ends even
                            // when the reply is empty or fails to parse.
                            if (!(Plotline.getInstance().getConcurrentTriggersAllowed())) {
                                Plotline.getInstance().setPreviewMode(false);
                            }
                            if (response.body() != null) {
                                try {
                                    String result = ((ResponseBody) response.body()).string();

                                    JSONObject resultObj = new JSONObject(result);
                                    callback.onResult(resultObj);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            if (!(Plotline.getInstance().getConcurrentTriggersAllowed())) {
                                Plotline.getInstance().setPreviewMode(false);
                            }
                        }
                    });
            }));
    }


    /**
     * Fetches fresh init data. Any previously stored init response is loaded and sent as
     * "oldResponseBody". That old string is handed, with the new reply and the callback, to an
     * InitDataTask run on the pool. An error body is logged and passed to reportInitError, and so
     * is a transport failure. An exception while reading or parsing a body is only logged.
     */
    public static void callInitApi(JsonResultCallback callback) {
        ApiService apiService = RetrofitProvider
            .getShortTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();

        // Check for old version of data
        final InitData oldInitdata = InitDataTask.loadInitData();
        String oldInitdataString = null;
        if (oldInitdata != null) {
            oldInitdataString = oldInitdata.initData;
        }

        // With no stored init data, or stored data holding a null string, the request body is just
        // "{}".
        if (oldInitdataString != null) {
            try {
                jsonObject.put("oldResponseBody", oldInitdataString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copied into a final variable so the anonymous callback can capture it, since
        // oldInitdataString is reassigned above.
        final String finalOldInitdataString = oldInitdataString;
        // Request fresh init data and hand it to the init task
        apiService.init(buildCommonParams(null),jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.body() != null) {
                        String result = ((ResponseBody) response.body()).string();
                        JSONObject initJson = new JSONObject(result);
                        AsyncTaskRunner.executeOnPool(
                            new InitDataTask(
                                finalOldInitdataString, initJson, callback
                            ));
                    } else if (response.errorBody() != null) {
                        String error = response.errorBody().string();
                        logError("Init API", error);
                        PlotlineViewUtils.reportInitError(error);
                    }
                } catch (IOException | JSONException e) {
                    logError("Init API", e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if(t != null) {
                    logError("Init API", t.toString());
                    PlotlineViewUtils.reportInitError(t.toString());
                }
            }
        });
    }

    /**
     * Sends the given attribute array under "attributes" and ignores the outcome.
     */
    public static void sendUserAttributes(final JSONArray finalAttributes) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        Plotline instance =  Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attributes", finalAttributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.updateAttributes(buildCommonParams(null), jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {}

            @Override
            public void onFailure(Call call, Throwable t) {}
        });
    }

    /**
     * Sends a batch of events under "eventsData". With a listener, onSuccess receives the parsed
     * reply only for a "success" status. Other statuses, unreadable replies and transport failures
     * call onComplete instead. A null listener means the outcome is ignored.
     */
    public static void sendEvents(JSONArray eventsArray, final JsonListener listener) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);
        Plotline instance = Plotline.getInstance();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventsData", eventsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiService.sendEvents(buildCommonParams(null), jsonObject.toString()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if(listener != null) {
                    try {
                        String result = ((ResponseBody) response.body()).string();
                        JSONObject resultObj = new JSONObject(result);

                        // Only a status of exactly "success" counts as success, and a missing
                        // status defaults to "error". A null body throws when read, and the catch
                        // turns that into onComplete too.
                        if(resultObj.optString("status", "error")
                                .equals("success")) {
                            listener.onSuccess(resultObj);
                        } else {
                            listener.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if(listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * Sends changed feature flags only when the array is non-empty. The local "Plotline Feature
     * Flags Updated" event is tracked with the given properties either way, even when nothing
     * changed. A null updatedFlags throws at length() before either step.
     */
    public static void sendFeatureFlagUpdates(final JSONArray updatedFlags,
                                              final JSONObject properties) {
        ApiService apiService = RetrofitProvider.getShortTimeoutRetrofit().create(ApiService.class);

        if (updatedFlags.length() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("updatedFlags", updatedFlags);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            apiService.updateFeatureFlags(buildCommonParams(null), jsonObject.toString())
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {}

                        @Override
                        public void onFailure(Call call, Throwable t) {}
                    });
        }
        try {
            // The event is tracked right after any request is enqueued, without waiting for the
            // server, and errors from trackEvent are swallowed.
            PlotlineViewUtils.trackEvent("Plotline Feature Flags Updated", properties, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
