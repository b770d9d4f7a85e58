/*
 * Sends UPI payment events from native code to Flutter, each over its own BasicMessageChannel that
 * uses one shared codec. Each send method builds a channel name from a fixed prefix, the event
 * name and an optional suffix, then sends its arguments as a positional list. It turns the reply
 * into a Result for the callback: a list with more than one element becomes a FlutterError, a
 * shorter list means success, and any other reply is a connection error.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

@Suppress("UNCHECKED_CAST")
class UpiPaymentFlutterApi(
    private val binaryMessenger: BinaryMessenger,
    private val messageChannelSuffix: String = "",
) {
    /**
     * Created on first use and shared by every instance, so all channels use the same codec
     * object.
     */
    companion object {
        /** The codec used by UpiPaymentFlutterApi. */
        val messageCodec: MessageCodec<Any?> by lazy {
            PigeonMessageCodec()
        }
    }

    /**
     * Reports a failed payment with its transaction id, bankRRN and an optional error code and
     * message, and the outcome reaches callback asynchronously.
     */
    fun sendPaymentCallbackFailed(
        txnIdArg: String,
        bankRRNArg: String,
        errorCodeArg: String?,
        errorMessageArg: String?,
        callback: (Result<Unit>) -> Unit
    ) {
        // With suffix "x" the name ends in ".onPaymentCallbackFailed.x", and with an empty suffix
        // nothing is appended, so both sides must use the same suffix.
        val separatedMessageChannelSuffix =
            if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        val channelName =
            "dev.flutter.pigeon.tortaza_app.UpiPaymentCallbackFromNative.onPaymentCallbackFailed$separatedMessageChannelSuffix"
        val channel =
            BasicMessageChannel(binaryMessenger, channelName, messageCodec)
        // Values are sent by position, so this order must match the Flutter handler's parameters.
        channel.send(listOf(txnIdArg, bankRRNArg, errorCodeArg, errorMessageArg)) {
            if (it is List<*>) {
                // An error reply is read as code at index 0, message at 1 and nullable details at
                // 2.
                if (it.size > 1) {
                    callback(
                        Result.failure(
                            FlutterError(
                                it[0] as String, it[1] as String, it[2] as String?
                            )
                        )
                    )
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                // Any reply that is not a list, such as null when no handler answers, becomes a
                // connection error naming this channel.
                callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
        }
    }

    /**
     * Reports a successful payment with txnId, bankRRN and an optional status, and handles the
     * reply as sendPaymentCallbackFailed does.
     */
    fun sendPaymentCallbackSuccess(
        txnIdArg: String,
        bankRRNArg: String,
        statusArg: String?,
        callback: (Result<Unit>) -> Unit
    ) {
        val separatedMessageChannelSuffix =
            if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        val channelName =
            "dev.flutter.pigeon.tortaza_app.UpiPaymentCallbackFromNative.onPaymentCallbackSuccess$separatedMessageChannelSuffix"
        val channel =
            BasicMessageChannel(binaryMessenger, channelName, messageCodec)
        channel.send(listOf(txnIdArg, bankRRNArg, statusArg)) {
            if (it is List<*>) {
                if (it.size > 1) {
                    callback(
                        Result.failure(
                            FlutterError(
                                it[0] as String, it[1] as String, it[2] as String?
                            )
                        )
                    )
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
        }
    }

    /**
     * Tells Flutter a payment has started, sending only the UPI transaction id as a one-element
     * list.
     */
    fun sendPaymentInitiated(
        upiTransactionIdArg: String, callback: (Result<Unit>) -> Unit
    ) {
        val separatedMessageChannelSuffix =
            if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
        val channelName =
            "dev.flutter.pigeon.tortaza_app.UpiPaymentCallbackFromNative.onPaymentInitiated$separatedMessageChannelSuffix"
        val channel =
            BasicMessageChannel(binaryMessenger, channelName, messageCodec)
        channel.send(listOf(upiTransactionIdArg)) {
            if (it is List<*>) {
                if (it.size > 1) {
                    callback(
                        Result.failure(
                            FlutterError(
                                it[0] as String, it[1] as String, it[2] as String?
                            )
                        )
                    )
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
        }
    }
}
