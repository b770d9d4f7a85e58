/*
 * Extends StandardMessageCodec with three data classes. Writing emits a one-byte tag followed by
 * the object's toList form, and reading turns a tagged list back into an object through the
 * matching fromList. Both directions must use the same tag for each class.
 */
package app.bridge

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Codec of the UPI Pigeon APIs: the Native* data classes travel as tagged field lists. */
open class PigeonMessageCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            // If the value after the tag is not a list, the safe cast gives null and the read
            // returns null instead of throwing.
            129.toByte() -> (readValue(buffer) as? List<Any?>)?.let { NativeUpiAllowedCredential.fromList(it) }
            130.toByte() -> (readValue(buffer) as? List<Any?>)?.let { NativeUpiBankAccount.fromList(it) }
            131.toByte() -> (readValue(buffer) as? List<Any?>)?.let { NativeSimInformation.fromList(it) }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // These checks come before the superclass, so the three classes get their own tags; any
        // other value falls through to the standard encoding.
        when (value) {
            is NativeUpiAllowedCredential -> { stream.write(129); writeValue(stream, value.toList()) }
            is NativeUpiBankAccount -> { stream.write(130); writeValue(stream, value.toList()) }
            is NativeSimInformation -> { stream.write(131); writeValue(stream, value.toList()) }
            else -> super.writeValue(stream, value)
        }
    }
}
