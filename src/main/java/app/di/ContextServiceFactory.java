/*
 * Dagger factory that wraps the Context from its single provider in a ContextHolder. newInstance
 * does the construction, and get feeds it the provided value.
 */
package app.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

public final class ContextServiceFactory implements Factory {
  public final Provider contextProvider;

  public ContextServiceFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextServiceFactory create(Provider contextProvider) {
    return new ContextServiceFactory(contextProvider);
  }

  /**
   * Static path for building a ContextHolder without going through the provider.
   */
  public static ContextHolder newInstance(Context context) {
    return new ContextHolder(context);
  }

  @Override
  public ContextHolder get() {
    // Builds a new ContextHolder on every call; nothing is cached.
    return newInstance((Context) contextProvider.get());
  }
}
