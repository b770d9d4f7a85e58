package app.di;

import kotlin.coroutines.CoroutineContext;

import data.Repository;
import service.EventService;

public final class ComponentFactory implements V7.b_2 {
  public final f9.a_2 coroutineContextProvider;

  public final f9.a_2 repositoryProvider;

  public final f9.a_2 serviceProvider;

  public final f9.a_2 actionRunnerProvider;

  public final f9.a_2 configProvider;

  /**
   * This order must match create() and the positional reads in get(). Because every provider has
   * the same type, a swap shows up only as a runtime cast failure.
   */
  public ComponentFactory(f9.a_2 coroutineContextProvider,
      f9.a_2 repositoryProvider, f9.a_2 serviceProvider,
      f9.a_2 actionRunnerProvider, f9.a_2 configProvider) {
    this.coroutineContextProvider = coroutineContextProvider;
    this.repositoryProvider = repositoryProvider;
    this.serviceProvider = serviceProvider;
    this.actionRunnerProvider = actionRunnerProvider;
    this.configProvider = configProvider;
  }

  public static ComponentFactory create(f9.a_2 coroutineContextProvider,
      f9.a_2 repositoryProvider, f9.a_2 serviceProvider,
      f9.a_2 actionRunnerProvider, f9.a_2 configProvider) {
    return new ComponentFactory(coroutineContextProvider, repositoryProvider, serviceProvider, actionRunnerProvider, configProvider);
  }

  public static AttributeStore newInstance(CoroutineContext coroutineContext, Repository repository,
      EventService service, ActionRunner actionRunner, U7.a_2 config) {
    return new AttributeStore(coroutineContext, repository, service, actionRunner, config);
  }

  @Override
  public AttributeStore get() {
    // Config is not read with get(). The provider itself is handed to V7.a_2.a, unlike the other
    // four.
    return newInstance((CoroutineContext) coroutineContextProvider.get(), (Repository) repositoryProvider.get(), (EventService) serviceProvider.get(), (ActionRunner) actionRunnerProvider.get(), V7.a_2.a(configProvider));
  }
}
