package app.di;

import kotlin.coroutines.CoroutineContext;

import service.EventService;

/** Built by ServiceFactory from the service and a coroutine context. */
public final class AttributionTracker {
  public final EventService service;
  public final CoroutineContext coroutineContext;

  public AttributionTracker(EventService service, CoroutineContext coroutineContext) {
    this.service = service;
    this.coroutineContext = coroutineContext;
  }
}
