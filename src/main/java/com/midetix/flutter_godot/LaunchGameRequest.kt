/*
 * Bundles what is needed to start one game session and moves it to and from a five-slot list:
 * gamePath, scenePath, showCloseButton, playToken and commandLine. Unlike the ad and event types,
 * playToken is required here. Only commandLine may be null.
 */
package com.midetix.flutter_godot

/** Parameters needed to start one Godot game session. */
data class LaunchGameRequest (
  val gamePath: String,
  val scenePath: String,
  val showCloseButton: Boolean,
  val playToken: String,
  val commandLine: List<String>? = null
)
{
  companion object {
    @Suppress("LocalVariableName", "UNCHECKED_CAST")
    fun fromList(pigeonVar_list: List<Any?>): LaunchGameRequest {
      val gamePath = pigeonVar_list[0] as String
      val scenePath = pigeonVar_list[1] as String
      // Slot 2 must be a real Boolean; a null or any other type makes the cast throw.
      val showCloseButton = pigeonVar_list[2] as Boolean
      val playToken = pigeonVar_list[3] as String
      // Because of type erasure, this cast checks only that the value is a List or null; its
      // elements are not checked to be strings until they are read.
      val commandLine = pigeonVar_list[4] as List<String>?
      return LaunchGameRequest(gamePath, scenePath, showCloseButton, playToken, commandLine)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      gamePath,
      scenePath,
      showCloseButton,
      playToken,
      commandLine,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other == null || other.javaClass != javaClass) {
      return false
    }
    if (this === other) {
      return true
    }
    val that = other as LaunchGameRequest
    return FlutterGodotApiPigeonUtils.deepEquals(this.gamePath, that.gamePath) && FlutterGodotApiPigeonUtils.deepEquals(this.scenePath, that.scenePath) && FlutterGodotApiPigeonUtils.deepEquals(this.showCloseButton, that.showCloseButton) && FlutterGodotApiPigeonUtils.deepEquals(this.playToken, that.playToken) && FlutterGodotApiPigeonUtils.deepEquals(this.commandLine, that.commandLine)
  }

  override fun hashCode(): Int {
    var result = javaClass.hashCode()
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.gamePath)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.scenePath)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.showCloseButton)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.playToken)
    result = 31 * result + FlutterGodotApiPigeonUtils.deepHash(this.commandLine)
    return result
  }
}
