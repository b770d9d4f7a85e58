/*
 * Writes debug messages to Logcat, prefixed with the current time in milliseconds, only while
 * Plotline's data sync flag is on.
 */
package app.debug;

import android.util.Log;

import app.campaign.Plotline;

public abstract class DebugLog {
    public static void log(String message) {
        final Plotline sdk = Plotline.getInstance();
        if (sdk.getDataSyncEnabled()) {
            Log.d("EngageKit", System.currentTimeMillis() + ", " + message);
        }
    }
}
