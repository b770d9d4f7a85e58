/*
 * Answers feature-flag questions for a key by reading the JSON stored under that key in
 * preferences and parsing it as a FeatureFlag. The static methods find the shared helper through
 * getUserSettings() and return null or false when there is none; the instance methods reparse the
 * stored value on each call and print and swallow any failure, returning null or false.
 */
package app.flow;

import android.content.Context;

import org.json.JSONObject;

import app.campaign.Plotline;
import app.insights.storage.PrefsStorage;

public class ExperimentHelper {
    public Context context;

    public ExperimentHelper(Context context) {
        // Keeps the application context instead of the one passed in, so the helper can outlive
        // the caller's context.
        this.context = context.getApplicationContext();
    }

    public static String getVariantId(String key) {
        ExperimentHelper instance = Plotline.getInstance().getUserSettings();
        if (instance == null) {
            return null;
        }
        return instance.fetchVariantId(key);
    }


    public static String getPayload(String key) {
        ExperimentHelper instance = Plotline.getInstance().getUserSettings();
        if (instance == null) {
            return null;
        }
        return instance.fetchPayload(key);
    }

    public static Boolean isInTargetGroup(String key) {
        ExperimentHelper instance = Plotline.getInstance().getUserSettings();
        if (instance == null) {
            return false;
        }
        return instance.fetchInTargetGroup(key);
    }


    public String fetchVariantId(String key) {
        try {
            // With nothing stored, "{}" parses to a flag whose featureFlagId read fails, so
            // experimentType stays empty and null is returned.
            String data = PrefsStorage.readString(context, key, "{}");
            JSONObject jsonObject = new JSONObject(data);

            FeatureFlag featureFlag = new FeatureFlag(jsonObject);

            // Only a multi-variate flag yields its variantId; any other experimentType returns
            // null even when a variantId is stored.
            if (featureFlag.experimentType.equals("multi-variate")) {
                // multi variate ids
                return featureFlag.variantId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public String fetchPayload(String key) {
        try {
            String data = PrefsStorage.readString(context, key, "{}");
            JSONObject jsonObject = new JSONObject(data);
            FeatureFlag featureFlag = new FeatureFlag(jsonObject);

            // The payload is given only to users in the target group; otherwise null, even if a
            // payload is stored.
            if (featureFlag.inTargetGroup) {
                return featureFlag.payload;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Boolean fetchInTargetGroup(String key) {
        try {
            String data = PrefsStorage.readString(context, key, "{}");
            JSONObject jsonObject = new JSONObject(data);
            FeatureFlag featureFlag = new FeatureFlag(jsonObject);
            return featureFlag.inTargetGroup;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
