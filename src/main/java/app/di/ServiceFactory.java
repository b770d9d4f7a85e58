/*
 * Dagger factory that creates a new AttributionTracker on each get() call from an EventService and
 * a CoroutineContext, each pulled from its own provider and cast to its type. The constructor and
 * create only store the two providers, and newInstance holds the construction so it can also be
 * called with the values directly.
 */
package app.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import service.EventService;

public final class ServiceFactory implements Factory {
  public final Provider serviceProvider;

  public final Provider coroutineContextProvider;

  public ServiceFactory(Provider serviceProvider,
      Provider coroutineContextProvider) {
    this.serviceProvider = serviceProvider;
    this.coroutineContextProvider = coroutineContextProvider;
  }

  public static ServiceFactory create(Provider serviceProvider,
      Provider coroutineContextProvider) {
    return new ServiceFactory(serviceProvider, coroutineContextProvider);
  }

  public static AttributionTracker newInstance(EventService service,
      CoroutineContext coroutineContext) {
    return new AttributionTracker(service, coroutineContext);
  }

  @Override
  public AttributionTracker get() {
    return newInstance((EventService) serviceProvider.get(), (CoroutineContext) coroutineContextProvider.get());
  }
}
