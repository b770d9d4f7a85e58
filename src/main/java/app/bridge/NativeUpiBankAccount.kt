/*
 * Carries a UPI bank account's reference and account numbers, virtual address, IFSC, MPIN flag,
 * mmid, name, account type and allowed credentials between native code and Flutter as a
 * nine-element positional list. fromList and toList share one index order, so a new field must go
 * at the same position in both.
 */
package app.bridge

/** Generated class from Pigeon that represents data sent in messages. */
data class NativeUpiBankAccount (
  val accRefNumber: String? = null,
  val accountNumber: String? = null,
  val virtualAddress: String? = null,
  val ifsc: String? = null,
  val isMPinSet: Boolean? = null,
  val mmid: String? = null,
  val name: String? = null,
  val accountType: String? = null,
  val allowedCredentials: List<NativeUpiAllowedCredential>? = null
)
 {
  companion object {
    /**
     * The cast of index 8 checks only that the value is a List, so its elements are cast only when
     * read.
     */
    @Suppress("UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): NativeUpiBankAccount {
      val accRefNumber = pigeonVar_list[0] as String?
      val accountNumber = pigeonVar_list[1] as String?
      val virtualAddress = pigeonVar_list[2] as String?
      val ifsc = pigeonVar_list[3] as String?
      val isMPinSet = pigeonVar_list[4] as Boolean?
      val mmid = pigeonVar_list[5] as String?
      val name = pigeonVar_list[6] as String?
      val accountType = pigeonVar_list[7] as String?
      val allowedCredentials = pigeonVar_list[8] as List<NativeUpiAllowedCredential>?
      return NativeUpiBankAccount(accRefNumber, accountNumber, virtualAddress, ifsc, isMPinSet, mmid, name, accountType, allowedCredentials)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      accRefNumber,
      accountNumber,
      virtualAddress,
      ifsc,
      isMPinSet,
      mmid,
      name,
      accountType,
      allowedCredentials,
    )
  }
}
