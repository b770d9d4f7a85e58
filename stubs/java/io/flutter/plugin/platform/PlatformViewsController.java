// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.platform;

import android.content.Context;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();
  private final PlatformViewRegistry registry = (id, factory) -> factories.putIfAbsent(id, factory) == null;

  public PlatformViewRegistry getRegistry() { return registry; }

  /** Stand-in only: creates a view as the engine would when Dart asks for one; the caller shows it. */
  public PlatformView createView(Context context, String viewType, int id, ByteBuffer encodedArgs) {
    PlatformViewFactory factory = factories.get(viewType);
    if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
    Object args = null;
    if (encodedArgs != null && factory.getCreateArgsCodec() != null) {
      ByteBuffer buffer = encodedArgs.duplicate().order(ByteOrder.nativeOrder());
      // encodeMessage leaves the position after the written bytes, so such a buffer is flipped to
      // be read from its start.
      if (buffer.position() > 0) buffer.flip();
      args = factory.getCreateArgsCodec().decodeMessage(buffer);
    }
    return factory.create(context, id, args);
  }
}
