package app.di;

import android.content.Context;

public final class ContextServiceFactory implements V7.b_2 {
  public final f9.a_2 contextProvider;

  public ContextServiceFactory(f9.a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ContextServiceFactory create(f9.a_2 contextProvider) {
    return new ContextServiceFactory(contextProvider);
  }

  /**
   * Builds directly from a Context without any provider.
   */
  public static AttributeEntry newInstance(Context context) {
    return new AttributeEntry(context);
  }

  @Override
  public AttributeEntry get() {
    // Builds a new AttributeEntry on every call; nothing is cached.
    return newInstance((Context) contextProvider.get());
  }
}
