/*
 * Answers Dart's request for Play install-referrer details over a generated channel. The init
 * block registers this object on the messenger, so constructing it is all the wiring needed. Each
 * call opens its own InstallReferrerClient and replies from the connection listener. Success maps
 * to PlayInstallReferrerDetails; every failure maps to Result.failure.
 */
package bridge

import android.content.Context
import app.bridge.FlutterError
import app.bridge.PlayInstallReferrerBridge
import app.bridge.PlayInstallReferrerDetails
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import io.flutter.plugin.common.BinaryMessenger

/** Serves PlayInstallReferrerBridge to Dart from the Play install-referrer service. */
class NativeChannelHandler(private val context: Context, messenger: BinaryMessenger) : PlayInstallReferrerBridge {
    init {
        PlayInstallReferrerBridge.setUp(messenger, this)
    }

    override fun getPlayInstallReferrerDetails(callback: (Result<PlayInstallReferrerDetails>) -> Unit) {
        val client = InstallReferrerClient.newBuilder(context).build()
        // The service may report setup and later a disconnect. The replied flag makes the callback
        // fire, and the connection close, only once per call.
        var replied = false
        fun reply(result: Result<PlayInstallReferrerDetails>) {
            if (replied) return
            replied = true
            callback(result)
            client.endConnection()
        }
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // A non-OK code fails with the numeric response code as the FlutterError code
                // string.
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    return reply(Result.failure(FlutterError("$responseCode", "Install referrer not available", null)))
                }
                try {
                    val d = client.installReferrer
                    reply(Result.success(PlayInstallReferrerDetails(d.installReferrer, d.referrerClickTimestampSeconds,
                        d.installBeginTimestampSeconds, d.referrerClickTimestampServerSeconds,
                        d.installBeginTimestampServerSeconds, d.installVersion, d.googlePlayInstantParam)))
                } catch (e: Exception) {
                    // Errors raised while reading the referrer, such as a failed remote call,
                    // become the reply instead of escaping the listener.
                    reply(Result.failure(e))
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
                // If this follows a reply, the replied flag drops it.
                reply(Result.failure(FlutterError("SERVICE_DISCONNECTED", "Install referrer service disconnected", null)))
            }
        })
    }
}
