// Stand-in for the WebEngage SDK (not served by the registries): keeps the config, the push
// token and the render callbacks, and hands a received push to the custom renderer.
package com.webengage.sdk.android;

import android.content.Context;
import com.webengage.sdk.android.actions.render.PushNotificationData;
import com.webengage.sdk.android.callbacks.CustomPushRender;
import com.webengage.sdk.android.callbacks.CustomPushRerender;
import java.util.Map;

public class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();
    private static CustomPushRender renderCallback;
    private static CustomPushRerender rerenderCallback;
    Context context;
    WebEngageConfig config;
    private String registrationId;

    public static WebEngage get() {
        return INSTANCE;
    }

    public static void registerCustomPushRenderCallback(CustomPushRender callback) {
        renderCallback = callback;
    }

    public static void registerCustomPushRerenderCallback(CustomPushRerender callback) {
        rerenderCallback = callback;
    }

    public void setRegistrationID(String token) {
        registrationId = token;
    }

    public String getRegistrationID() {
        return registrationId;
    }

    public WebEngageConfig getConfig() {
        return config;
    }

    /** A push marked for custom rendering goes to the registered renderer, as WebEngage does. */
    public void receive(Map<String, String> data) {
        // A push not marked for custom rendering is dropped here, where WebEngage shows it itself.
        if (renderCallback != null && "true".equals(data.get("we_custom_render"))) {
            renderCallback.onRender(context, new PushNotificationData(data));
        }
    }
}
