/*
 * Lets Dart ask native code for Play Install Referrer details. setUp registers one handler on a
 * named channel that uses PigeonCodec, so PlayInstallReferrerDetails values are encoded with their
 * custom tag. Each incoming message calls the api, and the Result the api reports is wrapped by
 * ResultWrapper and sent back as the reply.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Generated interface from Pigeon that represents a handler of messages from Flutter.
 */
interface PlayInstallReferrerBridge {

    /** Fetches the Play Install Referrer details. */
    fun getPlayInstallReferrerDetails(callback: (Result<PlayInstallReferrerDetails>) -> Unit)

    companion object {
        /** The codec used by PlayInstallReferrerBridge. */
        val codecLazy: Lazy<PigeonCodec> = lazy { newCodec() }

        fun newCodec(): PigeonCodec {
            return PigeonCodec()
        }

        fun codec(): MessageCodec<Any?> {
            return codecLazy.value
        }

        /** Sets up an instance of `PlayInstallReferrerBridge` to handle messages through the `binaryMessenger`. */
        @Suppress("UNCHECKED_CAST")
        fun setUp(
            binaryMessenger: BinaryMessenger,
            api: PlayInstallReferrerBridge?,
            messageChannelSuffix: String = "",
        ) {
            // An empty suffix adds nothing, and suffix "b" appends ".b" to the channel name.
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            run {
                val channel = BasicMessageChannel<Any?>(
                    binaryMessenger,
                    "dev.flutter.pigeon.tortaza_app.PlayInstallReferrerFlutterToNativeBridge.getPlayInstallReferrerDetails$separatedMessageChannelSuffix",
                    codec(),
                )
                if (api != null) {
                    // The incoming message is ignored. The reply is sent only when the api calls
                    // its callback, so an api that never calls it leaves the Dart caller waiting.
                    channel.setMessageHandler { _, reply ->
                        api.getPlayInstallReferrerDetails { result: Result<PlayInstallReferrerDetails> ->
                            replyWithResult(reply, result)
                        }
                    }
                } else {
                    // Passing a null api removes any handler registered earlier under this channel
                    // name.
                    channel.setMessageHandler(null)
                }
            }
        }

        private fun replyWithResult(reply: BasicMessageChannel.Reply<Any?>, result: Result<PlayInstallReferrerDetails>) {
            // A failed Result takes precedence. The value is read and wrapped only on success.
            val error = result.exceptionOrNull()
            if (error != null) {
                reply.reply(ResultWrapper.wrapError(error))
            } else {
                val data = result.getOrNull()
                reply.reply(
                    ResultWrapper.wrapResult(data),
                )
            }
        }
    }

}
