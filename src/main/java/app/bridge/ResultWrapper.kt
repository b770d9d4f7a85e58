/*
 * Turns a handler's result or thrown error into the reply list sent back over the channel.
 */
package app.bridge

import android.util.Log

/** Pigeon's reply lists: [result] on success, [code, message, details] on an error. */
object ResultWrapper {
    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    fun wrapError(exception: Throwable): List<Any?> =
        if (exception is FlutterError) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            // Any other throwable uses its simple class name as the code and its toString as the
            // message; the details hold its cause and full stack trace.
            listOf(exception.javaClass.simpleName, exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
        }
}
