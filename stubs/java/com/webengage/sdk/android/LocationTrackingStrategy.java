// Stand-in for the WebEngage SDK's location setting (the SDK is not served by the registries).
package com.webengage.sdk.android;

public enum LocationTrackingStrategy { ACCURACY_BEST, ACCURACY_CITY, ACCURACY_COUNTRY, DISABLED }
