// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.common;

import android.util.Log;

public class BasicMessageChannel<T> {
  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  public void send(T message) { send(message, null); }

  public void send(T message, Reply<T> callback) {
    messenger.send(name, codec.encodeMessage(message), callback == null ? null : reply -> {
      try {
        callback.reply(codec.decodeMessage(reply));
      } catch (RuntimeException e) {
        Log.e("BasicMessageChannel#" + name, "Failed to handle message reply", e);
      }
    });
  }

  public void setMessageHandler(MessageHandler<T> handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
      try {
        handler.onMessage(codec.decodeMessage(message), r -> reply.reply(codec.encodeMessage(r)));
      } catch (RuntimeException e) {
        Log.e("BasicMessageChannel#" + name, "Failed to handle message", e);
        reply.reply(null);
      }
    });
  }

  public interface Reply<T> { void reply(T reply); }

  public interface MessageHandler<T> { void onMessage(T message, Reply<T> reply); }
}
