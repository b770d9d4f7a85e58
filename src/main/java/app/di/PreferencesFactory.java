package app.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import prefs.Preferences;

public final class PreferencesFactory implements Factory {
  public final Provider preferencesProvider;

  public PreferencesFactory(Provider preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static PreferencesFactory create(Provider preferencesProvider) {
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
