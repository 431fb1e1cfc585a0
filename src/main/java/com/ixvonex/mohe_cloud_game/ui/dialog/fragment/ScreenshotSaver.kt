/*
 * Saves a screenshot off the calling thread, picks a name to pass to the game activity, then
 * closes the dialog. A failure while saving or reporting is caught and shown as a toast, and an
 * empty name ends with a failure toast.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.graphics.Bitmap
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toast.ToastUtils

internal class ScreenshotSaver(
    private val fragment: MyCloudGameFragment,
    private val bitmap: Bitmap
) {
    suspend fun save() {
        val names = try {
            // Both file writes run on the IO dispatcher, and execution resumes on the caller's
            // context afterwards.
            withContext(Dispatchers.IO) {
                ScreenshotNamesCollector(fragment, bitmap).collect()
            }
        } catch (e: Exception) {
            ToastUtils.show("截图保存异常: ${e.message}")
            // Returning early here leaves the dialog open.
            return
        }

        try {
            val (publicName, cacheName) = names
            // The cache copy's path is preferred when present
            val shareName = cacheName ?: publicName
            if (shareName.isNullOrEmpty()) {
                ToastUtils.show("截图保存失败")
                return
            }
            (fragment.activity as? CloudGameActivity)?.onScreenshotSaved(bitmap, shareName)
            fragment.dismissDialog()
        } catch (e: Exception) {
            ToastUtils.show("截图保存异常: ${e.message}")
        }
    }
}

internal suspend fun saveScreenshot(fragment: MyCloudGameFragment, bitmap: Bitmap) = ScreenshotSaver(fragment, bitmap).save()
