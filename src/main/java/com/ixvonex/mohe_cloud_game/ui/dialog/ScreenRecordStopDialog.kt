package com.ixvonex.mohe_cloud_game.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import com.ixvonex.mohe_cloud_game.R

/**
 * Asks before a screen recording is stopped; onConfirm runs only on the stop button.
 */
object ScreenRecordStopDialog {
    fun show(activity: Activity, onConfirm: () -> Unit) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.record_stop_title)
            .setMessage(R.string.record_stop_message)
            .setPositiveButton(R.string.record_stop_confirm) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.record_stop_cancel, null)
            .show()
    }
}
