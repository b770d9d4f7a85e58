// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StandardMethodCodec implements MethodCodec {
  public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);
  private final StandardMessageCodec messageCodec;

  public StandardMethodCodec(StandardMessageCodec messageCodec) { this.messageCodec = messageCodec; }

  public StandardMessageCodec getMessageCodec() { return messageCodec; }

  private ByteBuffer encode(int flag, Object... values) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    if (flag >= 0) stream.write(flag);
    for (Object value : values) messageCodec.writeValue(stream, value);
    return StandardMessageCodec.toDirect(stream);
  }

  @Override
  public ByteBuffer encodeMethodCall(MethodCall methodCall) {
    return encode(-1, methodCall.method, methodCall.arguments);
  }

  @Override
  public MethodCall decodeMethodCall(ByteBuffer methodCall) {
    methodCall.order(ByteOrder.nativeOrder());
    Object method = messageCodec.readValue(methodCall);
    Object arguments = messageCodec.readValue(methodCall);
    if (method instanceof String && !methodCall.hasRemaining()) return new MethodCall((String) method, arguments);
    throw new IllegalArgumentException("Method call corrupted");
  }

  @Override
  public ByteBuffer encodeSuccessEnvelope(Object result) { return encode(0, result); }

  @Override
  public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
    // Details pass to writeValue as given, so a Throwable detail is rejected as an unsupported
    // value; the real codec first turns a Throwable into its stack-trace string, and
    // encodeErrorEnvelopeWithStacktrace below differs in the same way.
    return encode(1, errorCode, errorMessage, errorDetails);
  }

  @Override
  public ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
    return encode(1, errorCode, errorMessage, errorDetails, errorStacktrace);
  }

  @Override
  public Object decodeEnvelope(ByteBuffer envelope) {
    envelope.order(ByteOrder.nativeOrder());
    if (!envelope.hasRemaining()) throw new IllegalArgumentException("Envelope corrupted");
    byte flag = envelope.get();
    if (flag == 0) {
      Object result = messageCodec.readValue(envelope);
      if (!envelope.hasRemaining()) return result;
    } else if (flag == 1) {
      Object code = messageCodec.readValue(envelope);
      Object message = messageCodec.readValue(envelope);
      Object details = messageCodec.readValue(envelope);
      if (envelope.hasRemaining()) messageCodec.readValue(envelope); // optional stacktrace
      if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
        throw new FlutterException((String) code, (String) message, details);
      }
    }
    throw new IllegalArgumentException("Envelope corrupted");
  }
}
