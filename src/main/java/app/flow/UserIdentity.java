/*
 * Keeps the user id, device id and push token, persisted through PreferenceStore. setUserId, which
 * loadIdentity calls with an empty id, settles the user id, makes sure a device id exists and
 * re-applies a saved locale. getPreferredId picks the user id over the device id.
 */
package app.flow;

import android.content.Context;

import app.campaign.PushPermissionManager;
import app.campaign.Plotline;
import so.plotline.insights.Database.PreferenceStore;
import app.debug.PlotlineViewUtils;

public class UserIdentity {
    public String userId = "";
    public String deviceId = "";
    public String fcmToken = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void loadIdentity(Context context) {
        this.setUserId(context, "");
    }

    public void setUserId(Context context, String userId) {
        String lastId = PreferenceStore.getString(context, "userId", "");
        // An empty id restores the last stored one instead of clearing it.
        if (userId.isEmpty()) {
            this.userId = lastId;
        } else {
            this.userId = userId;
            PreferenceStore.putString(context, "userId", userId);
            if(!lastId.isEmpty() && !lastId.equals(userId)){ // a different user was stored before
                // Switching users gets a fresh device id; it is written before the read below, so
                // that read returns the new value.
                regenerateDeviceId(context);
            }
        }
        deviceId = PreferenceStore.getString(context, "deviceId", "");
        // With no stored device id, one is generated and saved.
        if (deviceId.isEmpty()) {
            deviceId = PlotlineViewUtils.generateRandomId(12);
            PreferenceStore.putString(context, "deviceId", deviceId);
        }
        String savedLocale = PreferenceStore.getString(context, "locale", "");
        if(!savedLocale.isEmpty()){
            Plotline.saveLocale(context, savedLocale);
        }
    }

    /**
     * True when idStr equals either the user id or the device id; null gives false.
     */
    public boolean matchesId(String idStr) {
        return idStr != null && (idStr.equals(userId) || idStr.equals(deviceId));
    }

    public String getUserId() {
        return userId;
    }

    public String getPreferredId() {
        if (!getUserId().isEmpty()) {
            return getUserId();
        } else {
            return getDeviceId();
        }
    }

    public void setFcmToken(String token){
        fcmToken = token;
    }

    public void regenerateDeviceId(Context context) {
        deviceId = PlotlineViewUtils.generateRandomId(12);
        PreferenceStore.putString(context, "deviceId", deviceId);
    }

    public void syncFcmToken(Context context) {
        String lastToken = PreferenceStore.getString(context, "fcmToken", "");
        // Registers only when a token is set and differs from the stored one; the stored value is
        // not updated here.
        if (!fcmToken.isEmpty()) {
            if (lastToken.isEmpty() || !lastToken.equals(fcmToken)) {
                PushPermissionManager.registerPushToken(context, fcmToken);
            }
        }
    }
}
