/*
 * Carries one allowed UPI credential's subtype, dlength, type and dtype between native code and
 * Flutter as a four-element positional list.
 */
package app.bridge

/** Generated class from Pigeon that represents data sent in messages. */
data class NativeUpiAllowedCredential (
  val subtype: String? = null,
  val dlength: String? = null,
  val type: String? = null,
  val dtype: String? = null
)
 {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeUpiAllowedCredential {
      // Reads fixed positions 0 to 3 in toList's order, and a list with fewer elements throws.
      val subtype = pigeonVar_list[0] as String?
      val dlength = pigeonVar_list[1] as String?
      val type = pigeonVar_list[2] as String?
      val dtype = pigeonVar_list[3] as String?
      return NativeUpiAllowedCredential(subtype, dlength, type, dtype)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      subtype,
      dlength,
      type,
      dtype,
    )
  }
}
