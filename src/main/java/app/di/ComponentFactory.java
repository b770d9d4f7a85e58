/*
 * Dagger factory that builds a new AttributeStore on each get() call from five injected providers
 * and casts each provided value to the type it expects. The constructor and create only store the
 * providers. newInstance does the construction, so callers that already hold the values can skip
 * the providers.
 */
package app.di;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.coroutines.CoroutineContext;

import data.Repository;
import service.EventService;

public final class ComponentFactory implements Factory {
  public final Provider coroutineContextProvider;

  public final Provider repositoryProvider;

  public final Provider serviceProvider;

  public final Provider actionRunnerProvider;

  /**
   * Resolved at most once per AttributeStore, because DoubleCheck.lazy caches the first value the
   * provider returns.
   */
  public final Provider configProvider;

  public ComponentFactory(Provider coroutineContextProvider,
      Provider repositoryProvider, Provider serviceProvider,
      Provider actionRunnerProvider, Provider configProvider) {
    this.coroutineContextProvider = coroutineContextProvider;
    this.repositoryProvider = repositoryProvider;
    this.serviceProvider = serviceProvider;
    this.actionRunnerProvider = actionRunnerProvider;
    this.configProvider = configProvider;
  }

  public static ComponentFactory create(Provider coroutineContextProvider,
      Provider repositoryProvider, Provider serviceProvider,
      Provider actionRunnerProvider, Provider configProvider) {
    return new ComponentFactory(coroutineContextProvider, repositoryProvider, serviceProvider, actionRunnerProvider, configProvider);
  }

  /**
   * Config arrives as a dagger Lazy, so AttributeStore decides when, or whether, to resolve it.
   */
  public static AttributeStore newInstance(CoroutineContext coroutineContext, Repository repository,
      EventService service, ActionRunner actionRunner, Lazy config) {
    return new AttributeStore(coroutineContext, repository, service, actionRunner, config);
  }

  /**
   * A ClassCastException is thrown if any provider yields a value of another type.
   */
  @Override
  public AttributeStore get() {
    // Config is not read with get(). The provider itself is handed to DoubleCheck.lazy, unlike the
    // other four.
    return newInstance((CoroutineContext) coroutineContextProvider.get(), (Repository) repositoryProvider.get(), (EventService) serviceProvider.get(), (ActionRunner) actionRunnerProvider.get(), DoubleCheck.lazy(configProvider));
  }
}
