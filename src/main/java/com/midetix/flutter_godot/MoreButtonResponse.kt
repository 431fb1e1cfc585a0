/*
 * Holds one More-button response (a request id, a game id, an optional play token and optional PNG
 * icon bytes) and converts it to and from a positional List<Any?>. fromList and toList share the
 * order requestId, gameId, playToken, gameIconPng. The data class defaults would compare and hash
 * gameIconPng, a ByteArray, by reference, so these overrides send every field through
 * FlutterGodotApiPigeonUtils instead.
 */
package com.midetix.flutter_godot

/**
 * More 按钮返回。
 */
data class MoreButtonResponse (
  val requestId: String,
  val gameId: String,
  val playToken: String? = null,
  val gameIconPng: ByteArray? = null
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): MoreButtonResponse {
      val requestId = pigeonVar_list[0] as String
      val gameId = pigeonVar_list[1] as String
      val playToken = pigeonVar_list[2] as String?
      val gameIconPng = pigeonVar_list[3] as ByteArray?
      return MoreButtonResponse(requestId, gameId, playToken, gameIconPng)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      requestId,
      gameId,
      playToken,
      gameIconPng,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other === this) {
      return true
    }
    if (javaClass != other?.javaClass) {
      return false
    }
    other as MoreButtonResponse
    return (FlutterGodotApiPigeonUtils.deepEquals(this.requestId, other.requestId)
      && FlutterGodotApiPigeonUtils.deepEquals(this.gameId, other.gameId)
      && FlutterGodotApiPigeonUtils.deepEquals(this.playToken, other.playToken)
      && FlutterGodotApiPigeonUtils.deepEquals(this.gameIconPng, other.gameIconPng))
  }
  override fun hashCode(): Int {
    // The class hash is folded in with a factor of 31 per field, in the same field order that
    // equals checks.
    var result = javaClass.hashCode()
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.requestId)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.gameId)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.playToken)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.gameIconPng)
    return result
  }
}
