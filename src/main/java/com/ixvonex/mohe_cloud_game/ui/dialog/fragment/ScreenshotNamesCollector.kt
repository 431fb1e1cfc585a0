/*
 * Saves the bitmap twice, first to a public directory and then to the app cache, and returns both
 * results in that order.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.graphics.Bitmap
import com.ixvonex.mohe_cloud_game.utils.ScreenshotUtils

internal class ScreenshotNamesCollector(
    private val fragment: MyCloudGameFragment,
    private val bitmap: Bitmap
) {
    suspend fun collect(): Pair<String?, String?> {
        // requireContext throws if the fragment is detached; ScreenshotSaver catches this and
        // shows a toast.
        val publicName = ScreenshotUtils.saveBitmapToPublicDirectory(fragment.requireContext(), bitmap)
        val cacheName = ScreenshotUtils.saveBitmapToCache(fragment.requireContext(), bitmap)
        return Pair(publicName, cacheName)
    }
}
