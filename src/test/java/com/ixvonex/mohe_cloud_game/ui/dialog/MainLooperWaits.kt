package com.ixvonex.mohe_cloud_game.ui.dialog

import android.os.Looper
import org.robolectric.Shadows.shadowOf

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main thread until the server's answers have reached the views. */
internal fun until(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle()
    }
}
