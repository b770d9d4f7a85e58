// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
  ByteBuffer encodeMessage(T message);

  T decodeMessage(ByteBuffer message);
}
