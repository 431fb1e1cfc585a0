package logging

import android.util.Log

/**
 * The cloud-game module's log, under one tag.
 */
object AppLog {
    private const val TAG = "MoheCloudGame"

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
