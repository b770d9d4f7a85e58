// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.common;

import android.util.Log;
import java.nio.ByteBuffer;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;
  private final MethodCodec codec;

  public MethodChannel(BinaryMessenger messenger, String name) { this(messenger, name, StandardMethodCodec.INSTANCE); }

  public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  public void invokeMethod(String method, Object arguments) { invokeMethod(method, arguments, null); }

  public void invokeMethod(String method, Object arguments, Result callback) {
    messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : reply -> {
      try {
        if (reply == null) {
          callback.notImplemented();
          return;
        }
        Object result;
        try {
          result = codec.decodeEnvelope(reply);
        } catch (FlutterException e) {
          callback.error(e.code, e.getMessage(), e.details);
          return;
        }
        callback.success(result);
      } catch (RuntimeException e) {
        Log.e("MethodChannel#" + name, "Failed to handle method call result", e);
      }
    });
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
      try {
        handler.onMethodCall(codec.decodeMethodCall(message), new Result() {
          @Override public void success(Object result) { reply.reply(codec.encodeSuccessEnvelope(result)); }

          @Override public void error(String code, String msg, Object details) { reply.reply(codec.encodeErrorEnvelope(code, msg, details)); }

          @Override public void notImplemented() { reply.reply((ByteBuffer) null); }
        });
      } catch (RuntimeException e) {
        Log.e("MethodChannel#" + name, "Failed to handle method call", e);
        // The stack trace goes in as the error details here; Flutter sends null details and puts
        // the trace in the envelope's own stack-trace field.
        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), Log.getStackTraceString(e)));
      }
    });
  }

  public interface MethodCallHandler { void onMethodCall(MethodCall call, Result result); }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }
}
