/*
 * Holds one progress report for an ad request and turns it into, or rebuilds it from, a positional
 * list with requestId, progressJson and playToken in that order. fromList and toList must keep the
 * same order, or a round trip puts values in the wrong fields. equals and hashCode go over the
 * same three fields, so equal reports get equal hashes.
 */
package com.midetix.flutter_godot

/** Progress/status payload reported for an ad request. */
data class GodotAdProgress (
  /** Identifier of the ad request this progress belongs to. */
  val requestId: String,
  /** Progress payload, usually JSON. */
  val progressJson: String,
  val playToken: String? = null
)
{
  companion object {
    @Suppress("LocalVariableName", "UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): GodotAdProgress {
      // Slots 0 and 1 must hold non-null strings, or the cast throws. A list with fewer than three
      // entries fails on get.
      val requestId = pigeonVar_list[0] as String
      val progressJson = pigeonVar_list[1] as String
      val playToken = pigeonVar_list[2] as String?
      return GodotAdProgress(requestId, progressJson, playToken)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      requestId,
      progressJson,
      playToken,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as GodotAdProgress
    return FlutterGodotApiPigeonUtils.deepEquals(this.requestId, that.requestId) && FlutterGodotApiPigeonUtils.deepEquals(this.progressJson, that.progressJson) && FlutterGodotApiPigeonUtils.deepEquals(this.playToken, that.playToken)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.requestId)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.progressJson)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.playToken)
    return result
  }
}
