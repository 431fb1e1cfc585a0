package com.ixvonex.mohe_cloud_game.ui.dialog

import android.app.AlertDialog
import android.content.Context
import com.ixvonex.mohe_cloud_game.keyboard.model.ControllerInfo

/** Shows a shared layout from the keyboard square before the player takes it: its name and kind. */
object ControllerPreviewDialog {
    fun show(context: Context, content: ControllerInfo): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(content.name.orEmpty())
            .setMessage(if (content.type == 2) "手柄键位" else "键盘键位")
            .setPositiveButton("关闭", null)
            .show()
}
