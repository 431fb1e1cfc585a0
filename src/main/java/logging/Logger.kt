package logging

import android.util.Log

/**
 * The log of the cloud-game screens and tools, under one tag.
 */
object Logger {
    private const val TAG = "MoheLogger"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
