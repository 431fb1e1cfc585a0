package logging

import android.util.Log

/**
 * The log of the cloud-game screens, tools and network, under one tag.
 */
object Logger {
    private const val TAG = "MoheCloudGame"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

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
