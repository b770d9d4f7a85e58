/*
 * Processes a server list of feature flags from a background thread. It filters the list, saves
 * the flags the user is targeted by to preferences, and compares each flag with the stored copy in
 * the feature-flag table. New or changed flags are inserted or updated, then sent to the backend
 * together with a summary object. Afterwards onPostExecute runs on the main thread: it calls and
 * clears the SDK's pending callbacks and turns test mode on.
 */
package app.insights.storage;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.capture.ActionCallback;
import app.campaign.Plotline;
import network.ApiCalls;
import so.plotline.insights.Database.DatabaseUtils;

public class FeatureFlagUploadTask extends AsyncTask<Void, Void, Void> {
    public final Context appContext;
    public final JSONArray featureFlagsJson;

    public FeatureFlagUploadTask(Context appContext, JSONArray featureFlagsJson) {
        super();
        // Only the application context is kept, not the context the caller passed in.
        this.appContext = appContext.getApplicationContext();
        this.featureFlagsJson = featureFlagsJson;
    }

    /**
     * Two flags count as unchanged only when all five compared fields are non-null on both sides
     * and equal. A null field on either side counts as a change, so that flag is sent again and
     * rewritten.
     */
    public Boolean isUnchanged(FeatureFlag oldFF, app.flow.FeatureFlag newFF) {
        if (oldFF.inTargetGroup == null || oldFF.key == null || oldFF.experimentType == null || oldFF.variantId == null || oldFF.payload == null) {
            return false;
        }
        if (newFF.inTargetGroup == null || newFF.key == null || newFF.experimentType == null || newFF.variantId == null || newFF.payload == null) {
            return false;
        }

        if (oldFF.inTargetGroup != newFF.inTargetGroup) {
            return false;
        }
        if (!oldFF.key.equals(newFF.key)) {
            return false;
        }
        if (!oldFF.experimentType.equals(newFF.experimentType)) {
            return false;
        }
        if (!oldFF.variantId.equals(newFF.variantId)) {
            return false;
        }
        if (!oldFF.payload.equals(newFF.payload)) {
            return false;
        }

        return true;
    }

    @Override
    public Void doInBackground(final Void... params) {
        try {
            List<app.flow.FeatureFlag> featureFlags = new ArrayList<>();
            Map<String, app.flow.FeatureFlag> validTargetedFlags = new HashMap<>();
            for (int i = 0; i < featureFlagsJson.length(); i++) {
                try {
                    app.flow.FeatureFlag ff = new app.flow.FeatureFlag(featureFlagsJson.getJSONObject(i));

                    // Skipped here are flags with no campaign id or with a blank one. Also skipped
                    // are flags with no user filters, flags whose filters DatabaseUtils.hasContent
                    // rejects, and any flag whose key already belongs to an earlier targeted flag.
                    // Example: of two targeted flags with key "x" only the first is kept.
                    // Non-targeted flags never enter validTargetedFlags, so several of them with
                    // one key all pass.
                    if (ff.campaignId == null
                            || ff.userFilters == null
                            || ff.campaignId.equals("")
                            || validTargetedFlags.containsKey(ff.key)
                            || !DatabaseUtils.hasContent(ff.userFilters)) {
                        continue;
                    }

                    // Both branches keep the flag; only targeted flags are also recorded by key
                    // for the duplicate check above.
                    if (!ff.inTargetGroup) {
                        featureFlags.add(ff);
                    } else {
                        featureFlags.add(ff);
                        validTargetedFlags.put(ff.key, ff);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Maps each targeted key to the flag's toString form and lists the campaign ids of
            // non-targeted flags under plotlineControlFlags.
            JSONObject featureFlagData = new JSONObject();
            JSONArray detargetedFlagIds = new JSONArray();
            Map<String, String> targetedFlags = new HashMap<>();
            for (app.flow.FeatureFlag featureFlag : featureFlags) {
                if (featureFlag.inTargetGroup) {
                    featureFlagData.put(featureFlag.key,featureFlag.toString());
                    targetedFlags.put(featureFlag.key,featureFlag.toString());
                } else {
                    detargetedFlagIds.put(featureFlag.campaignId);
                }
            }
            // The same key-to-string pairs are written to preferences before anything is compared
            // or sent.
            PrefsStorage.writeAll(appContext, targetedFlags);
            featureFlagData.put("plotlineControlFlags", detargetedFlagIds);

            JSONArray flagsToSend = new JSONArray();
            // Stored flags are looked up by campaign id, which is saved in featureFlagId.
            FeatureFlagDao featureFlagDao = Plotline.getInstance().getDatabase().getFeatureFlagDao();
            for (app.flow.FeatureFlag featureFlag : featureFlags) {
                // Flags for test users are not compared, stored or put in flagsToSend, but they
                // still appear in featureFlagData and preferences.
                if (featureFlag.isTestUser) {
                    continue;
                }

                FeatureFlag storedFeatureFlag = featureFlagDao.getFeatureFlag(featureFlag.campaignId);
                // A flag seen for the first time is both sent and inserted. A known flag is sent
                // and updated only when isUnchanged returns false, so a list with no changes
                // leaves flagsToSend empty.
                if (storedFeatureFlag == null) {
                    flagsToSend.put(featureFlag.toJson());
                    FeatureFlag newFlag = new FeatureFlag();
                    newFlag.featureFlagId = featureFlag.campaignId;
                    newFlag.inTargetGroup = featureFlag.inTargetGroup;
                    newFlag.key = featureFlag.key;
                    newFlag.variantId = featureFlag.variantId;
                    newFlag.experimentType = featureFlag.experimentType;
                    newFlag.payload = featureFlag.payload;
                    featureFlagDao.insertFeatureFlags(newFlag);
                } else {
                    // check if value has changed
                    if (isUnchanged(storedFeatureFlag, featureFlag)) {
                        continue;
                    }

                    flagsToSend.put(featureFlag.toJson());
                    featureFlagDao.updateFeatureFlag(
                            featureFlag.campaignId,
                            featureFlag.key,
                            featureFlag.inTargetGroup,
                            featureFlag.experimentType,
                            featureFlag.variantId,
                            featureFlag.payload
                    );
                }
            }
            // Called even when flagsToSend is empty, so the summary in featureFlagData still goes
            // out.
            ApiCalls.sendFeatureFlagUpdates(flagsToSend, featureFlagData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            // Each pending callback runs once. One that throws is logged and the rest still run,
            // and the list is cleared afterwards.
            for (ActionCallback cb : Plotline.getInstance().getPendingCallbacks()) {
                try {
                    cb.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Plotline.getInstance().clearPendingCallbacks();
            // Test mode is switched on at the end of each run that reaches this line.
            Plotline.getInstance().setTestMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
