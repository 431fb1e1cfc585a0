/*
 * Makes one 50 ms vibration at default strength. It does nothing when disabled or when the context
 * has no vibrator service.
 */
package utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

object VibrateUtils {
    /** One short vibration when enabled. */
    fun vibrate(context: Context, enabled: Boolean) {
        if (!enabled) return
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
