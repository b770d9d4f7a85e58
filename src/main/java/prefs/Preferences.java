package prefs;

/** The preferences store that PreferencesFactory hands to PreferencesHolder. */
public interface Preferences {
}
