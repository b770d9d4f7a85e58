/*
 * Connects the Flutter app's Dart side to native Android services: reading one-time codes from
 * SMS, logging Facebook events with hashed contact details, and delivering a deferred app link.
 * configureFlutterEngine registers plugin handlers and a platform view. It then sets up a method
 * channel for calls from Dart and an event channel whose stream handler is the activity itself,
 * and finally initializes the Facebook SDK. The result of the latest method call is kept in a
 * shared field so helper methods can answer it later. The deferred link is stored as state so that
 * both the pull call and the event stream can deliver it.
 */
package tech.tortaza.tortaza_app

import analytics.FacebookEventsLogger
import otp.SmsOtpReceiver
import bridge.NativeChannelHandler
import plugins.PluginChannelHandler
import plotline.PlotlineViewFactory
import app.upi.UpiPluginHandler

import android.content.IntentFilter
import android.os.Bundle
import android.util.Log

import androidx.core.content.ContextCompat

import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.google.android.gms.auth.api.phone.SmsRetriever

import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

import java.security.MessageDigest
import java.util.Locale

class MainActivity : FlutterFragmentActivity(), EventChannel.StreamHandler {
    private lateinit var methodChannel: MethodChannel
    /**
     * Holds the result of the latest method-channel call, which logFacebookEvent and
     * stopReadingOtp answer through; as a lateinit field it is unset until the first call arrives.
     */
    private lateinit var methodChannelResult: MethodChannel.Result
    private var eventChannel: EventChannel? = null
    private var eventSink: EventChannel.EventSink? = null
    private var smsReceiver: SmsOtpReceiver? = null
    private lateinit var facebookEventsLogger: FacebookEventsLogger
    /**
     * Stays empty until the Facebook callback sets it; both onListen and the callback treat empty
     * as "no link yet".
     */
    private var deferredLink: String = ""


    /**
     * setupMethodChannel runs after registerPlugins, so the methodChannel field ends up holding
     * the channel that carries the call handler.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        registerPlugins(flutterEngine.dartExecutor.binaryMessenger)
        flutterEngine.platformViewsController.registry.registerViewFactory("plotlineView", PlotlineViewFactory(flutterEngine.dartExecutor.binaryMessenger))
        setupMethodChannel(flutterEngine.dartExecutor.binaryMessenger)
        initFacebook()
    }

    private fun setupMethodChannel(messenger: BinaryMessenger) {
        methodChannel = MethodChannel(messenger, "in.co.tortaza/methodChannel").apply {
            setMethodCallHandler { methodCall, result ->
                methodChannelResult = result
                // A method name that matches no branch gets no reply on its result.
                when (methodCall.method) {
                    "startReadingOtp" -> startReadingOtp(methodCall.argument<Any>("smsOtpFormatType").toString())
                    "stopReadingOtp" -> stopReadingOtp()
                    "logFacebookEvent" -> logFacebookEvent(methodCall.arguments as HashMap<*, *>)
                    "getDeferredLink" -> result.success(deferredLink)
                }
            }
        }
        eventChannel = EventChannel(messenger, "in.co.tortaza/eventChannel").apply {
            // Because the activity is the stream handler, onListen and onCancel below set and
            // clear the eventSink used by the deferred-link callback.
            setStreamHandler(this@MainActivity)
        }
    }
    private fun initFacebook(){
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        facebookEventsLogger = FacebookEventsLogger.getInstance(context)
        // The callback runs on the Facebook SDK's executor. If Dart is already listening, the link
        // is pushed here, on the main thread as channels require;
        // otherwise onListen sends it. getDeferredLink returns an empty string until the link
        // arrives.
        AppLinkData.fetchDeferredAppLinkData(context) { appLinkData ->
            if (appLinkData != null) {
                deferredLink = appLinkData.targetUri.toString()
                if (eventSink != null && deferredLink.isNotEmpty()) {
                    runOnUiThread { eventSink!!.success(deferredLink) }
                }
            }
        }
    }

    private fun registerPlugins(messenger: BinaryMessenger) {
        this.methodChannel = MethodChannel(messenger, "in.co.tortaza/methodChannel")
        UpiPluginHandler(this.context, messenger)
        NativeChannelHandler(this.context, messenger)
        PluginChannelHandler(this.context, messenger)

    }


    private fun logFacebookEvent(arguments: HashMap<*, *>) {
        val eventName: String = arguments["eventName"] as String
        val email: String = arguments["email"] as String
        val phoneNumber: String = arguments["mobile"] as String
        val currentAvailableSalary: String = arguments["currentAvailableSalary"] as String
        try {
            val params = Bundle()
            params.putString("email", hashSha256(email.lowercase(Locale.ROOT)))
            params.putString("mobile", hashSha256(phoneNumber))
            params.putString("currentAvailableSalary", currentAvailableSalary)
            facebookEventsLogger.logEvent(
                eventName,
                params
            )
            methodChannelResult.success("Logged event")
        } catch (error: Exception) {
            Log.e("", "Failed to log event", error)
            methodChannelResult.error("UNAVAILABLE", "Failed to log event", null)
        }
    }

    /**
     * Returns the lowercase hex SHA-256 of the string's UTF-8 bytes, always 64 characters. %02x
     * pads each byte to two digits, so 10 becomes "0a" and a signed byte of -1 becomes "ff".
     */
    private fun hashSha256(value: String): String {
        val bytes = MessageDigest
            .getInstance("SHA-256")
            .digest(value.toByteArray())
        return bytes.joinToString("") {
            "%02x".format(it)
        }
    }

    /**
     * Calling stopReadingOtp first keeps at most one receiver registered. Its success reply is
     * also the only answer the startReadingOtp call gets.
     */
    private fun startReadingOtp(smsOtpFormatType: String) {
        stopReadingOtp()
        smsReceiver = SmsOtpReceiver(smsOtpFormatType)
        smsReceiver?.setOtpListener(object : SmsOtpReceiver.OtpListener {
            override fun onOtpReceived(otp: String) {
                // The code goes back to Dart as a method call on the method channel, not through
                // the event channel.
                methodChannel.invokeMethod("onOtpReceived", otp)

            }

            // A timeout sends nothing to Dart.
            override fun onTimeout() {

            }

        })
        // Exported so that Google Play services can deliver the SMS retriever broadcast
        ContextCompat.registerReceiver(
            this, smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION, null,
            ContextCompat.RECEIVER_EXPORTED
        )
        // The outcome of starting the retriever is only logged, so a failure never reaches Dart.
        val client = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener { Log.d("OTP_MESSAGE", "Start Listening") }
        task.addOnFailureListener { Log.d("OTP_MESSAGE", "Some Error Occurred") }
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * Each new listener receives the stored link once, if it arrived before the subscription.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.eventSink = events
        if (deferredLink.isNotEmpty()) eventSink!!.success(deferredLink)
    }

    /**
     * Safe to call with no receiver registered, and it replies success in either case.
     */
    private fun stopReadingOtp() {
        if (smsReceiver != null) {
            context.unregisterReceiver(smsReceiver)
            smsReceiver = null
        }
        methodChannelResult.success("successfully unregister receiver")
    }

    // A receiver still registered when the activity goes is released here, with no reply to Dart.
    override fun onDestroy() {
        smsReceiver?.let { context.unregisterReceiver(it) }
        smsReceiver = null
        super.onDestroy()
    }
}
