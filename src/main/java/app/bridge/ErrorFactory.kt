/*
 * Builds that error as a FlutterError with code channel-error, the channel name quoted in its
 * message, and empty details.
 */
package app.bridge

/** The error that a Pigeon call gets when no Dart handler answers on its channel. */
object ErrorFactory {
    fun connectionError(channelName: String): Throwable =
        FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}
