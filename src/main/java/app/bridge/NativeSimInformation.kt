/*
 * Carries a SIM's carrier name, mobile number and subscription id between native code and Flutter
 * as a three-element positional list of nullable strings.
 */
package app.bridge

/** Generated class from Pigeon that represents data sent in messages. */
data class NativeSimInformation (
  val carrierName: String? = null,
  val mobileNo: String? = null,
  val subscriptionId: String? = null
)
 {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): NativeSimInformation {
      // Indexes 0 to 2 must match the order toList writes, and a shorter list throws.
      val carrierName = pigeonVar_list[0] as String?
      val mobileNo = pigeonVar_list[1] as String?
      val subscriptionId = pigeonVar_list[2] as String?
      return NativeSimInformation(carrierName, mobileNo, subscriptionId)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      carrierName,
      mobileNo,
      subscriptionId,
    )
  }
}
