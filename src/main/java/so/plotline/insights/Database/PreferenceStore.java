/*
 * Static get and put of strings in the private PlotlinePreferences file, every call going through
 * prefs().
 */
package so.plotline.insights.Database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own key-value settings (api key, endpoint, user and device ids, tokens, locale),
 * kept in their own preferences file apart from the feature-flag file, which is rewritten whole.
 */
public class PreferenceStore {
    public static final String FILE = "PlotlinePreferences";

    public static String getString(Context context, String key, String def) {
        // Returns def when the key is absent.
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
