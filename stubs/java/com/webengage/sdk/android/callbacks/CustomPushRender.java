// Stand-in for the WebEngage SDK's render callback (the SDK is not served by the registries).
package com.webengage.sdk.android.callbacks;

import android.content.Context;
import com.webengage.sdk.android.actions.render.PushNotificationData;

public interface CustomPushRender {
    boolean onRender(Context context, PushNotificationData data);
}
