/*
 * Extends Flutter's standard codec so that PlayInstallReferrerDetails values can cross the
 * channel. Writing emits tag 129 and then the value's list form, and reading that tag rebuilds the
 * object from the list. The Dart codec must use the same tag in both directions.
 */
package app.bridge

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

open class PigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            // Type tag of PlayInstallReferrerDetails
            129.toByte() -> {
                // A payload that is not a list yields null instead of throwing.
                return (readValue(buffer) as? List<Any?>)?.let {
                    PlayInstallReferrerDetails.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is PlayInstallReferrerDetails -> {
                stream.write(129)
                // The list is written through this same override, so any nested
                // PlayInstallReferrerDetails is also tagged.
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
