package app.di;

public final class PairFactory implements V7.b_2 {
  public final f9.a_2 firstProvider;

  public final f9.a_2 secondProvider;

  public PairFactory(f9.a_2 firstProvider, f9.a_2 secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static PairFactory create(f9.a_2 firstProvider,
      f9.a_2 secondProvider) {
    return new PairFactory(firstProvider, secondProvider);
  }

  /**
   * Both arguments share one type, so swapping them compiles.
   */
  public static StatePair newInstance(StateSource first, StateSource second) {
    return new StatePair(first, second);
  }

  @Override
  public StatePair get() {
    // Swapping the two providers would go unnoticed at compile and run time, yet silently reverse
    // the pair.
    return newInstance((StateSource) firstProvider.get(), (StateSource) secondProvider.get());
  }
}
