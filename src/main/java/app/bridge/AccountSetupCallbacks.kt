/*
 * Sends account-setup outcomes from native code to Dart, opening a message channel on each call.
 * Each instance method builds a channel name from a fixed prefix plus the optional suffix. It
 * sends its arguments as a list through a shared, lazily created codec and passes the raw reply to
 * a companion parser, which turns it into a Result for the caller's callback. The suffix lets
 * several instances use separate sets of channels, and the Dart side must listen on exactly the
 * same names.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class AccountSetupCallbacks(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /**
     * The first call to codec() creates one codec instance, and every instance of this class then
     * shares it. Kotlin's default lazy initialization is synchronized.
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
         * A null or other non-list reply means no Dart handler answered and yields a connection
         * failure. A list of more than one element is an error reply turned into FlutterError, and
         * an empty or one-element list is success.
         */
        fun replyStoreAccountDetailsFailed(callback: (Result<Unit>) ->Unit, channelName: String, message: Any?) {
            if (message is List<*>) {
              if (message.size > 1) {
                callback(Result.failure(FlutterError(message[0] as String, message[1] as String, message[2] as String?)))
              } else {callback(Result.success(Unit))}
            } else {
              callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
          }
       
        /**
         * This follows the same reply rules as replyStoreAccountDetailsFailed. Only the channel
         * name it reports on a connection failure differs.
         */
        fun replyStoreAccountDetailsSuccess(callback: (Result<Unit>) ->Unit, channelName: String, message: Any?) {
            if (message is List<*>) {
              if (message.size > 1) {
                callback(Result.failure(FlutterError(message[0] as String, message[1] as String, message[2] as String?)))
              } else {callback(Result.success(Unit))}
            } else {
              callback(Result.failure(ErrorFactory.connectionError(channelName)))
            }
          }
       
  }

  fun storeAccountDetailsFailed(message: String?, callback: (Result<Unit>) ->Unit) {
    // With suffix "a", the name ends in "storeAccountDetailsFailed.a". With an empty suffix, no
    // dot is added.
    val channelName = "dev.flutter.pigeon.tortaza_app.AccountSetupCallbackFromNative.storeAccountDetailsFailed${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
    // A null message is still wrapped, so Dart receives a one-element list that holds null.
    channel.send(listOf(message)) {
      replyStoreAccountDetailsFailed(callback, channelName, it)
    }
  }
 
  fun storeAccountDetailsSuccess(profileIdArg: String, callback: (Result<Unit>) ->Unit) {
    val channelName = "dev.flutter.pigeon.tortaza_app.AccountSetupCallbackFromNative.storeAccountDetailsSuccess${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec())
    // The profile id is sent as the only list element, and the Dart side reads it by position.
    channel.send(listOf(profileIdArg)) {
      replyStoreAccountDetailsSuccess(callback, channelName, it)
    }
  }
 
}
