/*
 * Keeps one AppEventsLogger for the whole process, made on the first getInstance call, and passes
 * every event name and parameter bundle straight to it.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/** The app's one Facebook app-events logger. */
public class FacebookEventsLogger {
    private static FacebookEventsLogger instance;
    private final AppEventsLogger logger;

    private FacebookEventsLogger(Context context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public static synchronized FacebookEventsLogger getInstance(Context context) {
        // Synchronized, so concurrent first calls make only one logger. The application context
        // keeps the long-lived singleton from holding any activity.
        if (instance == null) instance = new FacebookEventsLogger(context.getApplicationContext());
        return instance;
    }

    public void logEvent(String eventName, Bundle params) {
        logger.logEvent(eventName, params);
    }
}
