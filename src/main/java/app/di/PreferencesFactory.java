package app.di;

import prefs.Preferences;

public final class PreferencesFactory implements V7.b_2 {
  public final f9.a_2 preferencesProvider;

  public PreferencesFactory(f9.a_2 preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static PreferencesFactory create(f9.a_2 preferencesProvider) {
    return new PreferencesFactory(preferencesProvider);
  }

  /**
   * Builds directly from a Preferences without any provider.
   */
  public static Objects2 newInstance(Preferences preferences) {
    return new Objects2(preferences);
  }

  @Override
  public Objects2 get() {
    // Builds a new Objects2 per call. The cast fails if the provider yields another type.
    return newInstance((Preferences) preferencesProvider.get());
  }
}
