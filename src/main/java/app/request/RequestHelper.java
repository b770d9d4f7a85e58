/*
 * Provides shared static plumbing for the request classes. requestSender is the one sender they
 * all call, and sendFiltered turns a raw response string into an envelope for the static
 * JsonCallback listener. The response is first coerced into JSON, with plain text becoming an
 * object with an "error" key. Entries named in stripKeys are then removed at the top level and
 * inside MobileAppData, and buildEnvelope wraps the result with the type and subtype headers.
 * While listener is null, sendFiltered only does the JSON checks and delivers nothing.
 */
package app.request;

import app.ralsatec.callback.UpiApiBase;
import app.ralsatec.callback.UpiApiClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyralia.ralsatec.RequestModels.USDKRequest;
import ralsatec.api.JsonCallback;
import ralsatec.api.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Utility class that hands requests to the request sender and wraps responses for the listener.
 */

public abstract class RequestHelper {
    /**
     * Replacing this static sender redirects every request class at once, since they all call it
     * through RequestHelper.
     */
    public static UpiApiBase requestSender = new UpiApiClient();
    public static JsonCallback listener = null;
    public static String[] stripKeys = {"keysXmlPayload", "syncData", "ARPC"};
    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static JSONObject buildEnvelope(String typeHeader, String subTypeHeader, String payload) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("type", typeHeader);
            envelope.put("subType", subTypeHeader);
            // Newlines are removed before tokenizing. A null payload throws NullPointerException,
            // which the JSONException handler does not catch.
            payload = payload.replace("\n", "");
            // nextValue yields an object, an array or a plain value, so data mirrors whatever JSON
            // the payload holds.
            Object jsonData = new JSONTokener(payload).nextValue();
            envelope.put("data", jsonData);
            envelope.put("sdkVersion", "2.5.8");
            // The timestamp is day-month-year with 24-hour time, formatted in the default locale
            // and the JVM's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            String date = dateFormat.format(new Date());
            envelope.put("dateTime", date);
        } catch (JSONException e) {
            // the envelope keeps whatever was filled in before the failure
        }
        return envelope;
    }

    public static void send(String typeHeader, String subTypeHeader, USDKRequest request, ResponseHandler listener) {
        requestSender.sendGetToken(typeHeader, subTypeHeader, request, listener);
    }

    public static void sendFiltered(String typeHeader, String subTypeHeader, String response) {
        try {
            // These parses only validate. The parsed value is discarded, and response stays the
            // original string unless it is wrapped as an error.
            new JSONObject(response);
        } catch (JSONException ex) {
            try {
                new JSONArray(response);
            } catch (JSONException e) {
                // plain text responses are wrapped as an error object
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("error", response);
                    response = errorObject.toString();
                } catch (JSONException e1) {
                    // the raw response is passed on unchanged
                }
            }
        }
        if (listener != null) {
            // A JSON array passes the checks above; it is passed on without stripping.
            JsonElement element = gson.fromJson(response, JsonElement.class);
            // For an object, filteredObject is the same instance as element, so the removals below
            // change the element that is serialized afterwards.
            JsonObject filteredObject = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            // drop key material and sync data before the response reaches the listener
            for (int i = 0; i < RequestHelper.stripKeys.length; i++) {
                if (filteredObject.has("MobileAppData")) {
                    JsonObject mobileAppData = filteredObject.getAsJsonObject("MobileAppData");
                    if (mobileAppData.has(stripKeys[i]))
                        mobileAppData.remove(stripKeys[i]);
                }
                if (filteredObject.has(stripKeys[i]))
                    filteredObject.remove(stripKeys[i]);
            }
            response = gson.toJson(element);
            JSONObject envelope = buildEnvelope(typeHeader, subTypeHeader, response);
            listener.onJson(envelope);
        }
    }
}
