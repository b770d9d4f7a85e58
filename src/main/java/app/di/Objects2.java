package app.di;

import prefs.Preferences;

/** Built by PreferencesFactory from a Preferences store. */
public final class Objects2 {
  public final Preferences preferences;

  public Objects2(Preferences preferences) {
    this.preferences = preferences;
  }
}
