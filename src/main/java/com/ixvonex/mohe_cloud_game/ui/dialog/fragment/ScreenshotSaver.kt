package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.graphics.Bitmap
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import cy.u0_2
import kotlinx.coroutines.withContext
import toast.ToastUtils

internal class ScreenshotSaver(
    private val fragment: MyCloudGameFragment,
    private val bitmap: Bitmap
) {
    suspend fun save() {
        // If saving throws, a toast shows the message and nothing else happens.
        val names = try {
            withContext(u0_2.c()) {
                ScreenshotNamesCollector(fragment, bitmap).collect()
            }
        } catch (e: Exception) {
            ToastUtils.show("截图保存异常: ${e.message}")
            return
        }

        try {
            val (fullName, halfName) = names
            // The second saved path is preferred when present
            val shareName = halfName ?: fullName
            // When neither name is usable, failure is reported and the dialog stays open.
            if (shareName.isNullOrEmpty()) {
                ToastUtils.show("截图保存失败")
                return
            }
            (fragment.activity as? CloudGameActivity)?.onScreenshotSaved(bitmap, shareName)
            // The dialog is dismissed only after the activity has been given the saved screenshot.
            fragment.dismissFromCallback()
        } catch (e: Exception) {
            ToastUtils.show("截图保存异常: ${e.message}")
        }
    }
}
