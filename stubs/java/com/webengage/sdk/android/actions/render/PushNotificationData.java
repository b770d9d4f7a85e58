// Stand-in for the WebEngage SDK's push payload (the SDK is not served by the registries): read
// from the push data keys title, message, style, bigPictureUrl and variationId.
package com.webengage.sdk.android.actions.render;

import com.webengage.sdk.android.utils.WebEngageConstant;
import java.util.Map;

public class PushNotificationData {
    private final Map<String, String> data;

    public PushNotificationData(Map<String, String> data) {
        this.data = data;
    }

    public String getTitle() { return data.get("title"); }
    public String getContentText() { return data.get("message"); }
    public String getVariationId() { return String.valueOf(data.get("variationId")); }

    public WebEngageConstant.STYLE getStyle() {
        String style = data.get("style");
        return style == null ? WebEngageConstant.STYLE.BIG_TEXT : WebEngageConstant.STYLE.valueOf(style);
    }

    public BigPictureStyleData getBigPictureStyleData() {
        return new BigPictureStyleData(data.get("bigPictureUrl"));
    }

    public static class BigPictureStyleData {
        private final String url;

        BigPictureStyleData(String url) { this.url = url; }

        public String getBigPictureUrl() { return url; }
    }
}
