/*
 * Keeps the SDK's settings in public static fields that any code can read or overwrite; nothing
 * here synchronises access. buildRequest copies the device, mobile, app and profile values at the
 * moment it is called. If it runs before initialisation, the request simply carries nulls for
 * those values.
 */
package core;

import android.content.Context;

import app.dorvozo.DorvoZoManager;
import base.AttributeEntry;
import com.cyralia.ralsatec.RequestModels.USDKRequest;

/**
 * The UPI SDK's process-wide settings, filled by UpiSdk.init, and the common fields of every
 * request.
 */
public final class AppHolder {
    public static Context context;
    /** The context the SMS receivers are registered on. */
    public static Context activityContext;
    public static String mobileNumber;
    public static String customerId;
    public static String prefsKey;
    /** The SIM subscription id the device is bound on. */
    public static String subscriptionId;
    public static String appKey;
    public static String deviceId;
    public static String payerName;
    public static String vpaHandle;
    public static String flowId;
    public static String activatedSim;
    public static String profileJson;
    public static String profileId;
    public static boolean resetFlag;
    public static boolean registered;

    private AppHolder() {
    }

    /** A new request with the fields every request carries; builders add their own. */
    public static USDKRequest buildRequest(AttributeEntry req) {
        USDKRequest request = new USDKRequest();
        request.setDeviceId(deviceId);
        request.setMobile(mobileNumber);
        // The null check lets a request be built before a context is set; appId is then null
        // instead of throwing.
        request.setAppId(context != null ? context.getPackageName() : null);
        request.setOs("android");
        // Each call asks DorvoZoManager for a new sequence number, so two requests built one after
        // another never share the same request object's number by construction here.
        request.setSeqNo(DorvoZoManager.generateSeqNo());
        request.setProfileId(profileId);
        return request;
    }
}
