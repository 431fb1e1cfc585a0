package com.zalvedor.gameforum

/**
 * Holds the share data that Flutter asked to show while the Godot activity is in front, until
 * that activity takes it to show GodotShareDialog.
 */
object GodotShareManager {
    private var pendingShareData: Map<String, Any?>? = null

    fun setPendingShareData(data: Map<String, Any?>?) {
        pendingShareData = data
    }

    /** Returns the pending data once; later calls return null until new data is set. */
    fun consumePendingShareData(): Map<String, Any?>? = pendingShareData.also { pendingShareData = null }
}
