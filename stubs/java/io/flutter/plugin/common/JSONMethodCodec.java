// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONMethodCodec implements MethodCodec {
  public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

  private JSONMethodCodec() {}

  private static Object unwrap(Object o) { return o == JSONObject.NULL ? null : o; }

  private static ByteBuffer array(Object... values) {
    JSONArray array = new JSONArray();
    for (Object value : values) array.put(JSONObject.wrap(value));
    return JSONMessageCodec.INSTANCE.encodeMessage(array);
  }

  @Override
  public ByteBuffer encodeMethodCall(MethodCall methodCall) {
    try {
      JSONObject map = new JSONObject();
      map.put("method", methodCall.method);
      map.put("args", JSONObject.wrap(methodCall.arguments));
      return JSONMessageCodec.INSTANCE.encodeMessage(map);
    } catch (JSONException e) {
      throw new IllegalArgumentException("Invalid JSON", e);
    }
  }

  @Override
  public MethodCall decodeMethodCall(ByteBuffer message) {
    Object json = JSONMessageCodec.INSTANCE.decodeMessage(message);
    if (json instanceof JSONObject && ((JSONObject) json).opt("method") instanceof String) {
      JSONObject map = (JSONObject) json;
      return new MethodCall(map.optString("method"), unwrap(map.opt("args")));
    }
    throw new IllegalArgumentException("Invalid method call: " + json);
  }

  @Override
  public ByteBuffer encodeSuccessEnvelope(Object result) { return array(result); }

  @Override
  public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
    return array(errorCode, errorMessage, errorDetails);
  }

  @Override
  public ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
    return array(errorCode, errorMessage, errorDetails, errorStacktrace);
  }

  @Override
  public Object decodeEnvelope(ByteBuffer envelope) {
    Object json = JSONMessageCodec.INSTANCE.decodeMessage(envelope);
    if (json instanceof JSONArray) {
      JSONArray array = (JSONArray) json;
      if (array.length() == 1) return unwrap(array.opt(0));
      Object message = unwrap(array.opt(1));
      if ((array.length() == 3 || array.length() == 4) && array.opt(0) instanceof String
          && (message == null || message instanceof String)) {
        throw new FlutterException((String) array.opt(0), (String) message, unwrap(array.opt(2)));
      }
    }
    throw new IllegalArgumentException("Invalid envelope: " + json);
  }
}
