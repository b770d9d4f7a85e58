/*
 * Tells Dart whether a VPA id checked on the native side was valid. Each method builds its channel
 * name from the fixed prefix and the optional suffix, sends through a shared, lazily created
 * codec, and passes the raw reply to its companion parser. The parser turns that reply into a
 * Result for the caller.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class VpaValidationCallbacks(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /**
     * This codec is created once on first use and shared by every instance.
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
         * A non-list reply, such as null when no Dart handler answered, is a connection failure. A
         * list longer than one element is an error turned into FlutterError, and anything else is
         * success.
         */
        fun replyInvalidVpaId(callback: (Result<Unit>) ->Unit, channelName: String, message: Any?) {
            if (message is List<*>) {
              if (message.size > 1) {
                callback(Result.failure(FlutterError(message[0] as String, message[1] as String, message[2] as String?)))
              } else {callback(Result.success(Unit))}
            } else {
              callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
          }
       
        /**
         * This applies the same rules as replyInvalidVpaId. Only the channel name in a connection
         * error differs.
         */
        fun replyValidVpaId(callback: (Result<Unit>) ->Unit, channelName: String, message: Any?) {
            if (message is List<*>) {
              if (message.size > 1) {
                callback(Result.failure(FlutterError(message[0] as String, message[1] as String, message[2] as String?)))
              } else {callback(Result.success(Unit))}
            } else {
              callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
          }
       
  }

  fun invalidVpaId(callback: (Result<Unit>) ->Unit) {
    // With suffix "v", the name ends in "invalidVpaId.v". An empty suffix adds nothing.
    val channelName = "dev.flutter.pigeon.tortaza_app.VpaValidationCallbackFromNative.invalidVpaId${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
    // The invalid case carries no data, so null is sent as the message.
    channel.send(null) {
      replyInvalidVpaId(callback, channelName, it)
    }
  }
 
  fun validVpaId(vpaHolderNameArg: String, merchantCodeArg: String, typeArg: String, callback: (Result<Unit>) ->Unit) {
    val channelName = "dev.flutter.pigeon.tortaza_app.VpaValidationCallbackFromNative.validVpaId${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
    // The arguments go in a fixed order: holder name, merchant code, then type. Dart reads them by
    // position, so reordering them here breaks the receiver.
    channel.send(listOf(vpaHolderNameArg, merchantCodeArg, typeArg)) {
      replyValidVpaId(callback, channelName, it)
    }
  }
 
}
