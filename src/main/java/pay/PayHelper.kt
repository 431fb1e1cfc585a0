package pay

import android.app.Activity
import android.content.Context

/**
 * Remembers which activity started a WeChat payment, so that WeChat's answer can be brought back
 * to it; kept in preferences, since the process may end while WeChat is in front.
 */
object PayHelper {
    const val PREFS = "pay"
    const val KEY_CALLBACK_ACTIVITY = "callback_activity"

    fun saveCallbackActivity(activity: Activity, className: String) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_CALLBACK_ACTIVITY, className).apply()
    }
}
