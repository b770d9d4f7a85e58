// Stand-in for the WebEngage SDK's constants (the SDK is not served by the registries).
package com.webengage.sdk.android.utils;

public class WebEngageConstant {
    public enum STYLE { BIG_TEXT, BIG_PICTURE, CAROUSEL_V1, RATING_V1 }
}
