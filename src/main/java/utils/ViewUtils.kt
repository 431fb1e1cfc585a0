package utils

import android.content.res.Resources
import android.os.SystemClock
import android.view.View

fun dp2px(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

/** A click listener that ignores taps within 500 ms of the last one it let through. */
fun View.singleClick(action: () -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= 500) {
            last = now
            action()
        }
    }
}
