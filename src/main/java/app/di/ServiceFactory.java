package app.di;

import kotlin.coroutines.CoroutineContext;

import service.EventService;

public final class ServiceFactory implements V7.b_2 {
  public final f9.a_2 serviceProvider;

  public final f9.a_2 coroutineContextProvider;

  public ServiceFactory(f9.a_2 serviceProvider,
      f9.a_2 coroutineContextProvider) {
    this.serviceProvider = serviceProvider;
    this.coroutineContextProvider = coroutineContextProvider;
  }

  public static ServiceFactory create(f9.a_2 serviceProvider,
      f9.a_2 coroutineContextProvider) {
    return new ServiceFactory(serviceProvider, coroutineContextProvider);
  }

  /**
   * Argument order matches the constructor, with the service first.
   */
  public static AttributionTracker newInstance(EventService service,
      CoroutineContext coroutineContext) {
    return new AttributionTracker(service, coroutineContext);
  }

  @Override
  public AttributionTracker get() {
    // Both providers are read on each call and a new tracker is built. A provider yielding another
    // type throws ClassCastException.
    return newInstance((EventService) serviceProvider.get(), (CoroutineContext) coroutineContextProvider.get());
  }
}
