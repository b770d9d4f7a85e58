package prefs;

/** The preferences store that PreferencesFactory hands to Objects2. */
public interface Preferences {
}
