package app.flow;

/**
 * deviceId starts as "0" and the other ids are empty. sdkVersion and platform have no setters.
 */
public class AppInfo {
    public String userId = ""; // unique id
    public String deviceId = "0"; // unique id
    public String sessionId = ""; // unique Id
    public String sdkVersion = "4.4.1";
    public String appVersion ="";
    public String appBuild = "";
    public String platform = "Android";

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
}
