package toast

import android.widget.Toast
import bridge.ActivityLifecycleTracker

/**
 * Shows a short toast over the activity in front; with none in front it shows nothing.
 */
object ToastUtils {
    fun showError(message: String) = show(message)

    fun show(message: String) {
        val activity = ActivityLifecycleTracker.getCurrentActivity() ?: return
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
