/*
 * Wraps the result returned for an ad request: requestId ties it to the request, and resultJson
 * carries the payload. toList writes the fields to list slots 0 to 2, and fromList reads those
 * slots back in the same order.
 */
package com.midetix.flutter_godot

/** Ad result returned by the platform side. */
data class GodotAdResponse (
  /** Identifier of the corresponding ad request. */
  val requestId: String,
  /** Result payload, usually JSON. */
  val resultJson: String,
  val playToken: String? = null
)
{
  companion object {
    @Suppress("LocalVariableName", "UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): GodotAdResponse {
      val requestId = pigeonVar_list[0] as String
      val resultJson = pigeonVar_list[1] as String
      val playToken = pigeonVar_list[2] as String?
      return GodotAdResponse(requestId, resultJson, playToken)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      requestId,
      resultJson,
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
    val that = other as GodotAdResponse
    return FlutterGodotApiPigeonUtils.deepEquals(this.requestId, that.requestId) && FlutterGodotApiPigeonUtils.deepEquals(this.resultJson, that.resultJson) && FlutterGodotApiPigeonUtils.deepEquals(this.playToken, that.playToken)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.requestId)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.resultJson)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.playToken)
    return result
  }
}
