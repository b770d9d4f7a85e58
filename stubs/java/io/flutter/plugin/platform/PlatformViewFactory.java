// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
  private final MessageCodec<Object> createArgsCodec;

  public PlatformViewFactory(MessageCodec<Object> createArgsCodec) { this.createArgsCodec = createArgsCodec; }

  public final MessageCodec<Object> getCreateArgsCodec() { return createArgsCodec; }

  public abstract PlatformView create(Context context, int viewId, Object args);
}
