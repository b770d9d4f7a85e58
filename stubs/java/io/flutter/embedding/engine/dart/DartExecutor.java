// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Native side of an in-memory messenger pair; {@link #getDartSide()} is the side a test plays Dart on. */
public class DartExecutor implements BinaryMessenger {
  private final Side nativeSide = new Side(true), dartSide = new Side(false);
  private final Handler main = new Handler(Looper.getMainLooper());

  /**
   * Takes no arguments and only links the two sides to each other; Flutter's DartExecutor is built
   * from a FlutterJNI and an AssetManager.
   */
  public DartExecutor() {
    nativeSide.peer = dartSide;
    dartSide.peer = nativeSide;
  }

  public BinaryMessenger getBinaryMessenger() { return this; }

  public BinaryMessenger getDartSide() { return dartSide; }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
          + Thread.currentThread().getName());
    }
    nativeSide.send(channel, message, callback);
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) { nativeSide.setMessageHandler(channel, handler); }

  /** Copies the bytes of a buffer (a just-encoded one ends at its position, else at its limit) into a direct native-order buffer at 0. */
  private static ByteBuffer copy(ByteBuffer message) {
    if (message == null) return null;
    ByteBuffer source = message.duplicate();
    if (source.position() > 0) source.flip();
    ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining()).order(ByteOrder.nativeOrder());
    copy.put(source);
    copy.flip();
    return copy;
  }

  /** Runs code of the native side like the engine does: an exception is logged rather than thrown. */
  private static void run(boolean guard, Runnable code) {
    if (!guard) {
      code.run();
      return;
    }
    try {
      code.run();
    } catch (Exception e) {
      Log.e("DartMessenger", "Uncaught exception in binary message listener or reply", e);
    }
  }

  private final class Side implements BinaryMessenger {
    private final boolean isNative;
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private Side peer;

    Side(boolean isNative) { this.isNative = isNative; }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
      ByteBuffer data = copy(message);
      main.post(() -> {
        BinaryMessageHandler handler = peer.handlers.get(channel);
        if (handler == null) {
          if (callback != null) run(isNative, () -> callback.reply(null));
          return;
        }
        AtomicBoolean done = new AtomicBoolean();
        BinaryReply reply = r -> {
          if (done.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
          ByteBuffer answer = copy(r);
          if (callback != null) main.post(() -> run(isNative, () -> callback.reply(answer)));
        };
        run(peer.isNative, () -> {
          try {
            handler.onMessage(data, reply);
          } catch (RuntimeException e) {
            if (!done.get()) reply.reply(null);
            throw e;
          }
        });
      });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
      if (handler == null) handlers.remove(channel);
      else handlers.put(channel, handler);
    }
  }
}
