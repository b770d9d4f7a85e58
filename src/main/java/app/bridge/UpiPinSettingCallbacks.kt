/*
 * Reports the outcomes of changing and resetting a PIN from native code to Dart. Four instance
 * methods each build a channel name from a fixed prefix plus the optional suffix, and all of them
 * send through one lazily created codec shared by the class. The failure methods send the optional
 * message as a one-element list, and the success methods send null. Each reply goes to a companion
 * parser that applies the same rules. A list of more than one element becomes a FlutterError
 * failure, a shorter list is success, and anything else is a connection failure built from the
 * channel name.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Unlike the other callback classes, the messenger and the suffix are public properties, so
 * callers can read them.
 */
class UpiPinSettingCallbacks(
    val binaryMessenger: BinaryMessenger,
    val messageChannelSuffix: String = "",
) {

    companion object {
        /**
         * The first call to codec() creates the instance, and later calls from every instance
         * reuse it.
         */
        val codecLazy: Lazy<PigeonMessageCodec> = lazy { newCodec() }

        fun newCodec(): PigeonMessageCodec {
            return PigeonMessageCodec()
        }

        @Suppress("UNCHECKED_CAST")
        fun codec(): MessageCodec<Any?> {
            // The warning is suppressed because the generic type argument of this cast cannot be
            // checked at runtime.
            return codecLazy.value as MessageCodec<Any?>
        }

        /**
         * Called from the reply handler in changePinFailure. The callback receives exactly one
         * Result for each reply.
         */
        fun replyChangePinFailure(
            callback: (Result<Unit>) -> Unit, channelName: String,
            message: Any?
        ) {
            if (message is List<*>) {
                // A list of more than one element is an error reply. Its first entries, the third
                // nullable, become a FlutterError failure.
                if (message.size > 1) {
                    callback(
                        Result.failure(
                            FlutterError(
                                message[0] as String, message[1] as String,
                                message[2] as String?
                            )))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                // Non-list replies, null included, map to a connection error that names this
                // channel, so the caller can tell which call went unanswered.
                callback(
                    Result.failure(
                        ErrorFactory.connectionError(channelName)))
            }
        }

        /**
         * This applies the same rules as replyChangePinFailure. Only the channel name it reports
         * differs.
         */
        fun replyChangePinSuccess(
            callback: (Result<Unit>) -> Unit, channelName: String,
            message: Any?
        ) {
            if (message is List<*>) {
                if (message.size > 1) {
                    callback(
                        Result.failure(
                            FlutterError(
                                message[0] as String, message[1] as String,
                                message[2] as String?
                            )))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                callback(
                    Result.failure(
                        ErrorFactory.connectionError(channelName)))
            }
        }

        /**
         * This repeats the same parsing for the reset-failure channel.
         */
        fun replyResetPinFailure(
            callback: (Result<Unit>) -> Unit, channelName: String,
            message: Any?
        ) {
            if (message is List<*>) {
                if (message.size > 1) {
                    callback(
                        Result.failure(
                            FlutterError(
                                message[0] as String, message[1] as String,
                                message[2] as String?
                            )))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                callback(
                    Result.failure(
                        ErrorFactory.connectionError(channelName)))
            }
        }

        /**
         * This repeats the same parsing for the reset-success channel.
         */
        fun replyResetPinSuccess(
            callback: (Result<Unit>) -> Unit, channelName: String,
            message: Any?
        ) {
            if (message is List<*>) {
                if (message.size > 1) {
                    callback(
                        Result.failure(
                            FlutterError(
                                message[0] as String, message[1] as String,
                                message[2] as String?
                            )))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                callback(
                    Result.failure(
                        ErrorFactory.connectionError(channelName)))
            }
        }

    }

    /** Notifies Flutter that changing the PIN failed. */
    fun changePinFailure(message: String?, callback: (Result<Unit>) -> Unit) {
        // Suffix "p" gives a name ending in "changePinFailure.p". An empty suffix leaves the name
        // without a trailing dot.
        val channelName = "dev.flutter.pigeon.tortaza_app.UpiPinSettingCallbackFromNative.changePinFailure${
        if (messageChannelSuffix.isNotEmpty()) {
            ".$messageChannelSuffix"
        } else {
            ""
        }
        }"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
        // A null message is still wrapped, so Dart receives a one-element list that holds null.
        channel.send(listOf(message)) {
            replyChangePinFailure(callback, channelName, it)
        }
    }

    /** Notifies Flutter that the PIN was changed. */
    fun changePinSuccess(callback: (Result<Unit>) -> Unit) {
        val channelName = "dev.flutter.pigeon.tortaza_app.UpiPinSettingCallbackFromNative.changePinSuccess${
        if (messageChannelSuffix.isNotEmpty()) {
            ".$messageChannelSuffix"
        } else {
            ""
        }
        }"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
        // There is no payload, so null is sent instead of an empty list.
        channel.send(null) {
            replyChangePinSuccess(callback, channelName, it)
        }
    }

    /** Notifies Flutter that resetting the PIN failed. */
    fun resetPinFailure(message: String?, callback: (Result<Unit>) -> Unit) {
        val channelName = "dev.flutter.pigeon.tortaza_app.UpiPinSettingCallbackFromNative.resetPinFailure${
        if (messageChannelSuffix.isNotEmpty()) {
            ".$messageChannelSuffix"
        } else {
            ""
        }
        }"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
        // This sends the same one-element list as changePinFailure, on the reset channel.
        channel.send(listOf(message)) {
            replyResetPinFailure(callback, channelName, it)
        }
    }

    /** Notifies Flutter that the PIN was reset. */
    fun resetPinSuccess(callback: (Result<Unit>) -> Unit) {
        val channelName = "dev.flutter.pigeon.tortaza_app.UpiPinSettingCallbackFromNative.resetPinSuccess${
        if (messageChannelSuffix.isNotEmpty()) {
            ".$messageChannelSuffix"
        } else {
            ""
        }
        }"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
        // Like changePinSuccess, this sends null as the message.
        channel.send(null) {
            replyResetPinSuccess(callback, channelName, it)
        }
    }

}
