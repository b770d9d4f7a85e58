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
  public static PreferencesHolder newInstance(Preferences preferences) {
    return new PreferencesHolder(preferences);
  }

  @Override
  public PreferencesHolder get() {
    // Builds a new PreferencesHolder per call. The cast fails if the provider yields another type.
    return newInstance((Preferences) preferencesProvider.get());
  }
}
