/*
 * Reads and replaces string values in one private SharedPreferences file, swallowing every
 * exception.
 */
package app.insights.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Helpers for reading and replacing string values in a SharedPreferences file. */
public abstract class PrefsStorage {
    private static final String SHARED_PREFS_FILE = "PlotlineFFSharedPrefs";

    public static String readString(Context context, String key, String defaultValue) {
        // A null context or key returns defaultValue without touching storage. So does any
        // exception, such as a ClassCastException when the value stored under key is not a String.
        if (context == null || key == null) return defaultValue;
        try {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void writeAll(Context context, Map<String, String> entries) {
        if (context == null || entries == null) return;
        try {
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Drop all existing values before storing the new ones.
            editor.clear();
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            // apply commits the clear and all puts together in memory at once and writes to disk
            // in the background, so a later readString already sees the new values.
            editor.apply();
        } catch (Exception ignored) {
        }
    }
}
