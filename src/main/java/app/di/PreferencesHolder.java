package app.di;

import prefs.Preferences;

/** Built by PreferencesFactory from a Preferences store. */
public final class PreferencesHolder {
  public final Preferences preferences;

  public PreferencesHolder(Preferences preferences) {
    this.preferences = preferences;
  }
}
