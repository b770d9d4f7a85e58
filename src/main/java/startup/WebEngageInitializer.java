/*
 * Hooks WebEngage into the app's activity lifecycle by registering its callbacks with the
 * Application.
 */
package startup;

import android.app.Application;

import com.webengage.sdk.android.WebEngageActivityLifeCycleCallbacks;
import com.webengage.sdk.android.WebEngageConfig;

/** Starts WebEngage with the app's config; it must run before WebEngage.get() is used. */
public class WebEngageInitializer {
    public static void initialize(Application application, WebEngageConfig config) {
        // Each call registers one more set.
        application.registerActivityLifecycleCallbacks(new WebEngageActivityLifeCycleCallbacks(application, config));
    }
}
