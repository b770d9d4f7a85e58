/*
 * Tells Dart about profile events from native code: profile details, a profile id, and the setup
 * of UPI accounts. Each instance method builds a channel name from the fixed prefix and the
 * optional suffix. It sends its payload through a shared, lazily created codec and passes the raw
 * reply to the matching companion parser, which converts it to a Result for the caller. The
 * channel names must match the ones the Dart side listens on.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class ProfileCallbacks(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /**
     * The first call to codec() creates this codec, and all instances of the class share it.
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
         * A non-list reply, null included, is a connection failure naming the channel. A list of
         * more than one element is an error decoded into FlutterError, and otherwise the call
         * succeeded.
         */
        fun replyProfileDetails(callback: (Result<Unit>) ->Unit, channelName: String, message: Any?) {
            if (message is List<*>) {
              if (message.size > 1) {
                callback(Result.failure(FlutterError(message[0] as String, message[1] as String, message[2] as String?)))
              } else {callback(Result.success(Unit))}
            } else {
              callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
          }
       
        /**
         * This follows the same reply rules as replyProfileDetails. Only the channel name reported
         * on a connection failure differs.
         */
        fun replyProfileId(callback: (Result<Unit>) ->Unit, channelName: String, message: Any?) {
            if (message is List<*>) {
              if (message.size > 1) {
                callback(Result.failure(FlutterError(message[0] as String, message[1] as String, message[2] as String?)))
              } else {callback(Result.success(Unit))}
            } else {
              callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
          }
       
        /**
         * This follows the same rules again, for the channel used for UPI account setup.
         */
        fun replySetupOfUpiAccounts(callback: (Result<Unit>) ->Unit, channelName: String, message: Any?) {
            if (message is List<*>) {
              if (message.size > 1) {
                callback(Result.failure(FlutterError(message[0] as String, message[1] as String, message[2] as String?)))
              } else {callback(Result.success(Unit))}
            } else {
              callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
          }
       
  }

  fun onProfileDetails(callback: (Result<Unit>) ->Unit) {
    // With suffix "x", the name ends in "onProfileDetails.x". An empty suffix adds no dot.
    val channelName = "dev.flutter.pigeon.tortaza_app.ProfileCallbackFromNative.onProfileDetails${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
    // This call has no arguments, so null is sent as the message rather than an empty list.
    channel.send(null) {
      replyProfileDetails(callback, channelName, it)
    }
  }
 
  fun onProfileId(profileIdArg: String, callback: (Result<Unit>) ->Unit) {
    val channelName = "dev.flutter.pigeon.tortaza_app.ProfileCallbackFromNative.onProfileId${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
    // The id is sent as the single list element, and the Dart side reads it by position.
    channel.send(listOf(profileIdArg)) {
      replyProfileId(callback, channelName, it)
    }
  }
 
  fun onSetupOfUpiAccounts(callback: (Result<Unit>) ->Unit) {
    val channelName = "dev.flutter.pigeon.tortaza_app.ProfileCallbackFromNative.onSetupOfUpiAccounts${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
    // Like onProfileDetails, this sends null as the message.
    channel.send(null) {
      replySetupOfUpiAccounts(callback, channelName, it)
    }
  }
 
}
