/*
 * Holds public string fields describing the app, the device, the user and the session, each with a
 * plain getter and or setter. Every field is public, so callers can also read or write it
 * directly, bypassing the accessors.
 */
package app.flow;

/**
 * deviceId starts as "0" and the other ids are empty. platform has no setter.
 */
public class AppInfo {
    public String userId = ""; // unique id
    public String deviceId = "0"; // unique id
    public String sessionId = ""; // unique Id
    /**
     * The SDK version starts with this fixed default, and only setSdkVersion or a direct write
     * replaces it.
     */
    public String sdkVersion = "4.4.1";
    public String appVersion ="";
    public String appBuild = "";
    public String platform = "Android";
    /**
     * These four fields start empty and change only through their setters or by direct assignment.
     */
    public String appVersionCode = "", androidVersion = "", deviceModel = "", deviceManufacturer = "";
    /**
     * appName and packageName have setters but no getters, so they are read through the public
     * fields.
     */
    public String appName = "", packageName = "";

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * This writes the same appBuild field as setAppBuild, so whichever of the two is called last
     * wins.
     */
    public void setBuildNumber(String buildNumber) {
        this.appBuild = buildNumber;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * This returns the same platform field as getPlatform, which is "Android" unless the public
     * field is assigned directly.
     */
    public String getOs() {
        return platform;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }
}
