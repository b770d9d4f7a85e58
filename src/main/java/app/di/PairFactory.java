/*
 * Dagger factory that builds a StatePair from two StateSource providers. It resolves both on every
 * get() call, first before second, and passes them to newInstance in that order.
 */
package app.di;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PairFactory implements Factory {
  public final Provider firstProvider;

  public final Provider secondProvider;

  public PairFactory(Provider firstProvider, Provider secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static PairFactory create(Provider firstProvider,
      Provider secondProvider) {
    return new PairFactory(firstProvider, secondProvider);
  }

  /**
   * first and second reach StatePair in the order given.
   */
  public static StatePair newInstance(StateSource first, StateSource second) {
    return new StatePair(first, second);
  }

  @Override
  public StatePair get() {
    return newInstance((StateSource) firstProvider.get(), (StateSource) secondProvider.get());
  }
}
