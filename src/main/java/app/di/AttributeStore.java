package app.di;

import dagger.Lazy;
import kotlin.coroutines.CoroutineContext;

import data.Repository;
import service.EventService;

/** Built by ComponentFactory; the config comes as a Lazy. */
public final class AttributeStore {
  public final CoroutineContext coroutineContext;
  public final Repository repository;
  public final EventService service;
  public final ActionRunner actionRunner;
  public final Lazy config;

  public AttributeStore(CoroutineContext coroutineContext, Repository repository,
      EventService service, ActionRunner actionRunner, Lazy config) {
    this.coroutineContext = coroutineContext;
    this.repository = repository;
    this.service = service;
    this.actionRunner = actionRunner;
    this.config = config;
  }
}
