package util

import android.widget.Toast
import bridge.ActivityLifecycleTracker

/** Shows a short toast over the app's current activity; with none in front nothing shows. */
object ToastUtils {
    fun show(text: String) {
        val activity = ActivityLifecycleTracker.getCurrentActivity() ?: return
        Toast.makeText(activity.applicationContext, text, Toast.LENGTH_SHORT).show()
    }
}
