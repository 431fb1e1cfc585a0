/*
 * Describes one event as a type string plus an optional data string and playToken, stored in list
 * slots 0, 1 and 2. Only type is required, so fromList fails just when slot 0 is not a string.
 */
package com.midetix.flutter_godot

/** One Godot->Flutter event: a flat `{type, data?}` object. */
data class GodotEvent (
  val type: String,
  val data: String? = null,
  val playToken: String? = null
)
{
  companion object {
    @Suppress("LocalVariableName", "UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): GodotEvent {
      val type = pigeonVar_list[0] as String
      val data = pigeonVar_list[1] as String?
      val playToken = pigeonVar_list[2] as String?
      return GodotEvent(type, data, playToken)
    }
  }
  fun toList(): List<Any?> {
    // For example, GodotEvent("x") yields ["x", null, null], and passing that to fromList gives
    // back an equal event.
    return listOf(
      type,
      data,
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
    val that = other as GodotEvent
    return FlutterGodotApiPigeonUtils.deepEquals(this.type, that.type) && FlutterGodotApiPigeonUtils.deepEquals(this.data, that.data) && FlutterGodotApiPigeonUtils.deepEquals(this.playToken, that.playToken)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.type)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.data)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.playToken)
    return result
  }
}
