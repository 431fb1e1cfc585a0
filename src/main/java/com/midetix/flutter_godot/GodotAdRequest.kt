/*
 * Carries an ad request as four fields and flattens it to a list in the order requestId, gameId,
 * dataJson, playToken. fromList reads the same indices back. Only playToken may be null.
 */
package com.midetix.flutter_godot

/** Ad request passed to the platform side. */
data class GodotAdRequest (
  /** Identifier of this ad request; response/progress reuse it. */
  val requestId: String,
  val gameId: String,
  /** Request data, usually JSON. */
  val dataJson: String,
  val playToken: String? = null
)
{
  companion object {
    @Suppress("LocalVariableName", "UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): GodotAdRequest {
      val requestId = pigeonVar_list[0] as String
      val gameId = pigeonVar_list[1] as String
      // Index 2 must be a string; a null or other type here makes the cast throw before any object
      // is built.
      val dataJson = pigeonVar_list[2] as String
      val playToken = pigeonVar_list[3] as String?
      return GodotAdRequest(requestId, gameId, dataJson, playToken)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      requestId,
      gameId,
      dataJson,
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
    val that = other as GodotAdRequest
    return FlutterGodotApiPigeonUtils.deepEquals(this.requestId, that.requestId) && FlutterGodotApiPigeonUtils.deepEquals(this.gameId, that.gameId) && FlutterGodotApiPigeonUtils.deepEquals(this.dataJson, that.dataJson) && FlutterGodotApiPigeonUtils.deepEquals(this.playToken, that.playToken)
  }

  override fun hashCode(): Int {
    // The hash starts from the class hash and folds in each field as result = 31 * result +
    // fieldHash, in the same order that equals compares them. Adding a field to equals without
    // adding it here would let equal requests hash differently.
    var result = javaClass.hashCode()
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.requestId)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.gameId)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.dataJson)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.playToken)
    return result
  }
}
