/*
 * Handles push permission and token state. It opens the system notification settings, launches
 * PushSettingsActivity to ask for permission, and registers an FCM token with the server. After
 * each registration it re-reads whether notifications are enabled, and updatePushPermission
 * persists and reports the value only when it has changed.
 */
package app.campaign;

import androidx.core.app.NotificationManagerCompat;

import app.push.PushSettingsActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiCalls;

import so.plotline.insights.Database.PreferenceStore;

public class PushPermissionManager {

    public static PushPermissionManager instance;

    public static PushPermissionManager getInstance() {
        if (instance == null) {
            instance = new PushPermissionManager();
        }
        return instance;
    }

    /**
     * Does nothing for a null activity. From Android O the package goes in EXTRA_APP_PACKAGE;
     * older versions receive the "app_package" and "app_uid" extras instead.
     */
    public static void openNotificationSettings(Activity activity) {

        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        activity.startActivity(intent);
    }

    /**
     * Sends the token, then refreshes the permission so the stored value and the reported property
     * follow the current system setting.
     */
    public void sendPushRegistration(Context context, String fcmToken, String deviceType) {
        ApiCalls.registerPushToken(context, fcmToken, deviceType);
        PushPermissionManager.refreshPushPermission(context);
    }


    public static void requestPushPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        // The request flag travels inside a nested bundle under "bundle".
        // overridePendingTransition(0, 0) turns off the switch animation.
        Intent intent = new Intent(activity, PushSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("requestPermission", true);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }


    public static void registerPushToken(Context context, String token) {
        // The token is stored in the session store before it is sent with the device type "fcm".
        Plotline.getInstance().getSessionStore().setFcmToken(token);
        PushPermissionManager.getInstance().sendPushRegistration(context, token, "fcm");
    }


    public static void refreshPushPermission(Context context) {
        boolean notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        PushPermissionManager.updatePushPermission(context, notificationsEnabled);
    }

    // Stores and reports the permission only when it differs from the saved value
    public static void updatePushPermission(Context context, boolean newPushPermission) {
        try {
            // parseBoolean returns true only for "true" in any letter case, so a missing or
            // different stored value counts as false. A first check that finds notifications off
            // therefore reports nothing.
            boolean savedPushPermission = Boolean.parseBoolean(PreferenceStore.getString(context, "isPushPermissionGranted", ""));
            if (savedPushPermission != newPushPermission) {
                PreferenceStore.putString(context, "isPushPermissionGranted", String.valueOf(newPushPermission));
                Plotline.trackUserProperties(new JSONObject().put("isPushPermissionGranted", newPushPermission));
                ApiCalls.sendPermissionGranted(newPushPermission);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
