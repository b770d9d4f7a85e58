/*
 * Static string reads and writes against one private SharedPreferences file named by PREF_FILE.
 */
package prefs;

import android.content.Context;

/** The UPI SDK's private preferences file. */
public final class PrefsUtil {
    public static final String PREF_FILE = "upi_sdk_prefs";

    private PrefsUtil() {
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never stored.
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, null);
    }
}
