package app.di;

import android.content.Context;

/** Built by ContextServiceFactory from a Context. */
public final class ContextHolder {
  public final Context context;

  public ContextHolder(Context context) {
    this.context = context;
  }
}
