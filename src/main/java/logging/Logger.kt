package logging

import android.util.Log

object Logger {
    private const val TAG = "MoheCloudGame"

    fun log(message: String) = d(message)

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
