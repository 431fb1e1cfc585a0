/*
 * Debug and warning logging under the tag that AppLog and Logger share.
 */
package logger

import android.util.Log

object LogUtils {
    private const val TAG = "MoheCloudGame"

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }
}
