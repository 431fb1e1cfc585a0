package com.ixvonex.mohe_cloud_game.ui.dialog

import android.app.AlertDialog
import android.content.Context

/** Asks before props are used by themselves; backing out counts as cancel. */
object AutoUsePropDialog {
    fun show(context: Context, onConfirm: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(context)
            .setTitle("自动使用道具")
            .setMessage("开启后，游戏时长用完时将自动使用道具卡。")
            .setPositiveButton("开启") { _, _ -> onConfirm() }
            .setNegativeButton("取消") { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }
}
