// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.common;

import android.util.Log;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class EventChannel {
  private final BinaryMessenger messenger;
  private final String name;
  private final MethodCodec codec;

  public EventChannel(BinaryMessenger messenger, String name) { this(messenger, name, StandardMethodCodec.INSTANCE); }

  public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  public void setStreamHandler(StreamHandler handler) {
    if (handler == null) {
      messenger.setMessageHandler(name, null);
      return;
    }
    AtomicReference<EventSink> active = new AtomicReference<>();
    messenger.setMessageHandler(name, (message, reply) -> {
      MethodCall call = codec.decodeMethodCall(message);
      if (call.method.equals("listen")) {
        // The previous stream's onCancel(null) runs while no sink is active here, and the new sink
        // is stored only after it returns; Flutter's EventChannel instead stores the new sink
        // first, in the same swap that takes out the old one.
        EventSink previous = active.getAndSet(null);
        if (previous != null) {
          try {
            handler.onCancel(null);
          } catch (RuntimeException e) {
            Log.e("EventChannel#" + name, "Failed to close existing event stream", e);
          }
        }
        EventSink sink = new Sink(active);
        active.set(sink);
        try {
          handler.onListen(call.arguments, sink);
          reply.reply(codec.encodeSuccessEnvelope(null));
        } catch (RuntimeException e) {
          active.set(null);
          Log.e("EventChannel#" + name, "Failed to open event stream", e);
          reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
        }
      } else if (call.method.equals("cancel")) {
        if (active.getAndSet(null) == null) {
          reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
          return;
        }
        try {
          handler.onCancel(call.arguments);
          reply.reply(codec.encodeSuccessEnvelope(null));
        } catch (RuntimeException e) {
          Log.e("EventChannel#" + name, "Failed to close event stream", e);
          reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
        }
      } else {
        reply.reply(null);
      }
    });
  }

  private final class Sink implements EventSink {
    private final AtomicReference<EventSink> active;
    private final AtomicBoolean ended = new AtomicBoolean();

    Sink(AtomicReference<EventSink> active) { this.active = active; }

    private boolean live() { return !ended.get() && active.get() == this; }

    @Override public void success(Object event) { if (live()) messenger.send(name, codec.encodeSuccessEnvelope(event)); }

    @Override public void error(String code, String message, Object details) {
      if (live()) messenger.send(name, codec.encodeErrorEnvelope(code, message, details));
    }

    @Override public void endOfStream() { if (live() && !ended.getAndSet(true)) messenger.send(name, null); }
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
  }
}
