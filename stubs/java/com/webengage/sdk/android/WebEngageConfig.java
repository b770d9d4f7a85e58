// Stand-in for the WebEngage SDK's configuration (the SDK is not served by the registries).
package com.webengage.sdk.android;

public class WebEngageConfig {
    private final Builder builder;

    private WebEngageConfig(Builder builder) {
        this.builder = builder;
    }

    public String getWebEngageKey() { return builder.key; }
    public int getPushSmallIcon() { return builder.smallIcon; }
    public boolean isAutoGCMRegistrationFlag() { return builder.autoGcm; }
    public LocationTrackingStrategy getLocationTrackingStrategy() { return builder.location; }
    public boolean getDebugMode() { return builder.debug; }

    public static class Builder {
        private String key;
        private int smallIcon;
        private boolean autoGcm = true;
        private LocationTrackingStrategy location = LocationTrackingStrategy.ACCURACY_BEST;
        private boolean debug;

        public Builder setWebEngageKey(String key) { this.key = key; return this; }
        public Builder setPushSmallIcon(int icon) { this.smallIcon = icon; return this; }
        public Builder setAutoGCMRegistrationFlag(boolean flag) { this.autoGcm = flag; return this; }
        public Builder setLocationTrackingStrategy(LocationTrackingStrategy s) { this.location = s; return this; }
        public Builder setDebugMode(boolean debug) { this.debug = debug; return this; }
        public WebEngageConfig build() { return new WebEngageConfig(this); }
    }
}
