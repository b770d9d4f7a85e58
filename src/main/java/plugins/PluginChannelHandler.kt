/*
 * Dispatches Dart method calls to SDK static methods and relays SDK callbacks back to Dart. The
 * channel is bound in init, so constructing the object is enough to start handling calls, and the
 * same channel carries traffic in both directions.
 */
package plugins

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.campaign.Plotline
import app.campaign.PushPermissionManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject

/**
 * Joins the Dart side to the engagement SDK on the MethodChannel "in.co.tortaza/engagement": each
 * method hands its map arguments to the Plotline static method of the same name (or, for
 * registerPushToken, PushPermissionManager's) and replies with its result, or null. The
 * callbacks given by setEventCallback, setDeepLinkHandler and registerCallback call Dart back on
 * the same channel with the callback's own method name: onCallback(extras),
 * onEvent({eventName, properties}) and run().
 */
class PluginChannelHandler(private val context: Context, private val messenger: BinaryMessenger) :
    MethodChannel.MethodCallHandler {
    private val channel = MethodChannel(messenger, "in.co.tortaza/engagement")
    /**
     * Handler on the main looper; every outgoing call is posted through it.
     */
    private val main = Handler(Looper.getMainLooper())

    init {
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The common arguments are read up front for every call, and each is null when the call
        // does not pass it.
        val key: String? = call.argument("key")
        val event: String? = call.argument("event")
        val properties: Map<String, Any?>? = call.argument("properties")
        // Branches that return reply for themselves, and unknown names get notImplemented. A
        // properties map becomes a JSONObject only when present. setDataSync and
        // setNotificationsEnabled treat a missing flag as false, while setDisabled passes it
        // through as possibly null. startScreenSession gets null when the context is not an
        // Activity.
        when (call.method) {
            "initialize" -> Plotline.initialize(context, call.argument("sdkKey"), call.argument("userId"))
            "initializeWithBaseUrl" -> Plotline.initializeWithBaseUrl(context, call.argument("sdkKey"), call.argument("userId"), call.argument("baseUrl"))
            "trackEvent" -> Plotline.trackEvent(event, context)
            "trackEventWithProperties" -> Plotline.trackEventWithProperties(event, properties?.let { JSONObject(it) })
            "trackEventWithPropertiesAndContext" -> Plotline.trackEventWithPropertiesAndContext(event, properties?.let { JSONObject(it) }, context)
            "recordScreen" -> Plotline.recordScreen(call.argument("screen"))
            "setCurrentScreen" -> Plotline.setCurrentScreen(call.argument("screen"))
            "startScreenSession" -> Plotline.startScreenSession(call.argument("screen"), context as? Activity)
            "endScreenSession" -> Plotline.endScreenSession()
            "trackUserProperties" -> Plotline.trackUserProperties(properties?.let { JSONObject(it) })
            "saveLocale" -> Plotline.saveLocale(context, call.argument("locale"))
            "setDisabled" -> Plotline.setDisabled(call.argument<Boolean>("disabled"))
            "resetState" -> Plotline.resetState()
            "setDataSync" -> Plotline.setDataSync(call.argument<Boolean>("sync") == true)
            "setNotificationsEnabled" -> Plotline.setNotificationsEnabled(call.argument<Boolean>("enabled") == true)
            "setPlatform" -> Plotline.setPlatform(call.argument("platform"))
            "processEvent" -> Plotline.processEvent(call.argument<Map<String, Any?>>("payload")?.let { JSONObject(it) })
            "registerCallback" -> Plotline.registerCallback { send("run", null) }
            "normalizeString" -> return result.success(Plotline.normalizeString(key))
            "parseFlag" -> return result.success(Plotline.parseFlag(key))
            "trimValue" -> return result.success(Plotline.trimValue(key))
            "setEventCallback" -> Plotline.setEventCallback { extras -> send("onCallback", extras) }
            "setDeepLinkHandler" -> Plotline.setDeepLinkHandler { name, props ->
                send("onEvent", mapOf("eventName" to name, "properties" to toDart(props)))
            }
            "showMockStudy" -> Plotline.showMockStudy(context)
            "showInAppMessage" -> Plotline.showInAppMessage(context, call.argument("message"), call.argument("type"))
            "registerPushToken" -> PushPermissionManager.registerPushToken(context, call.argument("token"))
            else -> return result.notImplemented()
        }
        // Reached only by branches that have not already replied, so each call gets exactly one
        // reply.
        result.success(null)
    }

    /** Channel sends must come from the main thread. */
    private fun send(method: String, arguments: Any?) {
        // Posting lets SDK callbacks fire from any thread; the call is queued even when already on
        // the main thread, so it runs after the current message.
        main.post { channel.invokeMethod(method, arguments) }
    }

    /** The standard codec carries maps and lists, not org.json values. */
    private fun toDart(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { toDart(value.opt(it)) }
        is JSONArray -> (0 until value.length()).map { toDart(value.opt(it)) }
        // JSONObject.NULL becomes a real null, so through recursion over keys and indices
        // {"a":[1,null]} turns into mapOf("a" to listOf(1, null)).
        JSONObject.NULL -> null
        else -> value
    }
}
