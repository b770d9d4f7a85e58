// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
  default void send(String channel, ByteBuffer message) { send(channel, message, null); }

  void send(String channel, ByteBuffer message, BinaryReply callback);

  /**
   * Has no task-queue or buffering overloads, which Flutter's BinaryMessenger adds.
   */
  void setMessageHandler(String channel, BinaryMessageHandler handler);

  interface BinaryReply { void reply(ByteBuffer reply); }

  interface BinaryMessageHandler { void onMessage(ByteBuffer message, BinaryReply reply); }
}
