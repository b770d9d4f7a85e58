/*
 * Checks the factories: each create takes providers, and get builds the target object from what
 * they return. ComponentFactory, PairFactory, PreferencesFactory and ServiceFactory are checked to
 * pass provider results through by identity. The config provider is read lazily and only once, and
 * ContextServiceFactory builds a fresh object on each get.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import data.Repository;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import prefs.Preferences;
import service.EventService;

public class FactoriesTest {
  @Test
  public void factoriesBuildFromTheirProviders() {
    Repository repository = new Repository() {};
    EventService service = new EventService() {};
    // Returns null and is never run; only its identity is checked.
    ActionRunner runner = (action, started, finished, continuation) -> null;
    // Counts calls to the config provider, and the suffix in the returned string shows which call
    // produced it.
    AtomicInteger configReads = new AtomicInteger();
    AttributeStore store = ComponentFactory.create(() -> EmptyCoroutineContext.INSTANCE, () -> repository,
        () -> service, () -> runner, () -> "config" + configReads.incrementAndGet()).get();
    assertSame(repository, store.repository);
    assertSame(service, store.service);
    assertSame(runner, store.actionRunner);
    assertSame(EmptyCoroutineContext.INSTANCE, store.coroutineContext);
    assertEquals(0, configReads.get()); // handed on lazily, read once
    // The second read still returns config1 and the count stays at 1, so the value is cached after
    // the first read.
    assertEquals("config1", store.config.get());
    assertEquals("config1", store.config.get());
    assertEquals(1, configReads.get());

    StateSource a = new TestSource(), b = new TestSource();
    StatePair pair = PairFactory.create(() -> a, () -> b).get();
    assertSame(a, pair.first);
    assertSame(b, pair.second);
    // The interface's default fetch returns Unit without using the continuation, which is null
    // here.
    assertEquals(Unit.INSTANCE, StateSource.DefaultImpls.fetch(a, null));

    Context context = new ContextWrapper(null);
    ContextServiceFactory contexts = ContextServiceFactory.create(() -> context);
    assertSame(context, contexts.get().context);
    // Two gets give two different objects, so this factory does not cache.
    assertNotSame(contexts.get(), contexts.get());

    Preferences preferences = new Preferences() {};
    assertSame(preferences, PreferencesFactory.create(() -> preferences).get().preferences);

    AttributionTracker tracker = ServiceFactory.create(() -> service, () -> EmptyCoroutineContext.INSTANCE).get();
    assertSame(service, tracker.service);
    assertSame(EmptyCoroutineContext.INSTANCE, tracker.coroutineContext);
  }

  /**
   * Implements the interface's abstract members with fixed values; fetch goes to the default body.
   */
  static class TestSource implements StateSource {
    public Double getWeight() { return 1.0; }
    public Boolean isEnabled() { return true; }
    public kotlin.time.Duration getTimeout() { return null; }
    public Object fetch(kotlin.coroutines.Continuation continuation) { return DefaultImpls.fetch(this, continuation); }
  }
}
