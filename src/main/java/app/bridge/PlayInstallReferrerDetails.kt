/*
 * Carries install referrer details between native code and Flutter as a seven-element positional
 * list: the referrer string, client and server click and install-begin timestamps, installVersion
 * and the googlePlayInstant flag.
 */
package app.bridge

/** Generated class from Pigeon that represents data sent in messages. */
data class PlayInstallReferrerDetails (
  val installReferrer: String? = null,
  val referrerClickTimestampSeconds: Long? = null,
  val installBeginTimestampSeconds: Long? = null,
  val referrerClickTimestampServerSeconds: Long? = null,
  val installBeginTimestampServerSeconds: Long? = null,
  val installVersion: String? = null,
  val googlePlayInstant: Boolean? = null
)
 {
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): PlayInstallReferrerDetails {
      // Positions 1 to 4 are cast to Long?, so any element there that is neither a Long nor null
      // fails the cast, and the order must match toList.
      val installReferrer = pigeonVar_list[0] as String?
      val referrerClickTimestampSeconds = pigeonVar_list[1] as Long?
      val installBeginTimestampSeconds = pigeonVar_list[2] as Long?
      val referrerClickTimestampServerSeconds = pigeonVar_list[3] as Long?
      val installBeginTimestampServerSeconds = pigeonVar_list[4] as Long?
      val installVersion = pigeonVar_list[5] as String?
      val googlePlayInstant = pigeonVar_list[6] as Boolean?
      return PlayInstallReferrerDetails(installReferrer, referrerClickTimestampSeconds, installBeginTimestampSeconds, referrerClickTimestampServerSeconds, installBeginTimestampServerSeconds, installVersion, googlePlayInstant)
    }
  }
  /**
   * Null fields keep their slot, so every position survives the round trip through fromList.
   */
  fun toList(): List<Any?> {
    return listOf(
      installReferrer,
      referrerClickTimestampSeconds,
      installBeginTimestampSeconds,
      referrerClickTimestampServerSeconds,
      installBeginTimestampServerSeconds,
      installVersion,
      googlePlayInstant,
    )
  }
}
