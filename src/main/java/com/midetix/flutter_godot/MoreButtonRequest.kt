/*
 * Holds one More-button request (a request id, a game id, and an optional play token and
 * screenshot path) and converts it to and from a positional List<Any?> for message passing.
 * fromList reads indexes 0 to 3 and toList writes the same order, so the two must change together.
 * equals and hashCode compare and hash each field through FlutterGodotApiPigeonUtils.
 */
package com.midetix.flutter_godot

/**
 * More 按钮请求。
 */
data class MoreButtonRequest (
  val requestId: String,
  val gameId: String,
  val playToken: String? = null,
  val screenshotPath: String? = null
)
{
  companion object {
    fun fromList(pigeonVar_list: List<Any?>): MoreButtonRequest {
      // The casts of index 0 and 1 throw if the entry is null or not a String, and a list with
      // fewer than four entries throws on indexing.
      val requestId = pigeonVar_list[0] as String
      val gameId = pigeonVar_list[1] as String
      // Nullable casts let null through for the optional play token and screenshot path.
      val playToken = pigeonVar_list[2] as String?
      val screenshotPath = pigeonVar_list[3] as String?
      return MoreButtonRequest(requestId, gameId, playToken, screenshotPath)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      requestId,
      gameId,
      playToken,
      screenshotPath,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other === this) {
      return true
    }
    if (javaClass != other?.javaClass) {
      return false
    }
    other as MoreButtonRequest
    return (FlutterGodotApiPigeonUtils.deepEquals(this.requestId, other.requestId)
      && FlutterGodotApiPigeonUtils.deepEquals(this.gameId, other.gameId)
      && FlutterGodotApiPigeonUtils.deepEquals(this.playToken, other.playToken)
      && FlutterGodotApiPigeonUtils.deepEquals(this.screenshotPath, other.screenshotPath))
  }
  override fun hashCode(): Int {
    // Seeding with the class hash keeps hashCode consistent with equals, which also requires the
    // same class.
    var result = javaClass.hashCode()
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.requestId)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.gameId)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.playToken)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.screenshotPath)
    return result
  }
}
