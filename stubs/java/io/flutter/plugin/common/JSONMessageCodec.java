// Part of a stand-in for the Flutter embedding (the real one is not served by the registries).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JSONMessageCodec implements MessageCodec<Object> {
  public static final JSONMessageCodec INSTANCE = new JSONMessageCodec();

  private JSONMessageCodec() {}

  @Override
  public ByteBuffer encodeMessage(Object message) {
    if (message == null) return null;
    Object wrapped = JSONObject.wrap(message);
    return StringCodec.INSTANCE.encodeMessage(
        wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped));
  }

  @Override
  public Object decodeMessage(ByteBuffer message) {
    if (message == null) return null;
    try {
      // Text after the first JSON value is ignored here; Flutter's codec rejects it as invalid
      // JSON.
      return new JSONTokener(StringCodec.INSTANCE.decodeMessage(message)).nextValue();
    } catch (JSONException e) {
      throw new IllegalArgumentException("Invalid JSON", e);
    }
  }
}
