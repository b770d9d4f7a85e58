package app.di;

/** Built by PairFactory from two state sources, kept in the order given. */
public final class StatePair {
  public final StateSource first;
  public final StateSource second;

  public StatePair(StateSource first, StateSource second) {
    this.first = first;
    this.second = second;
  }
}
