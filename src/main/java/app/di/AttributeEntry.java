package app.di;

import android.content.Context;

/** Built by ContextServiceFactory from a Context. */
public final class AttributeEntry {
  public final Context context;

  public AttributeEntry(Context context) {
    this.context = context;
  }
}
