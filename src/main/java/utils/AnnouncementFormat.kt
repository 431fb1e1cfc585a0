package utils

import android.content.res.Resources
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Like and view counts: as they are below ten thousand, then in units of 万 with one decimal. */
object CountFormatter {
    @JvmStatic
    fun format(count: Int): CharSequence =
        if (count < 10000) count.toString() else String.format(Locale.ROOT, "%.1f万", count / 10000f)
}

object DisplayUtils {
    /** Density-independent pixels to pixels at the screen's density. */
    @JvmStatic
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

/** A server time in milliseconds since the epoch, as a local date and time. */
object TimeFormatter {
    fun format(millis: Long): CharSequence =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(millis))
}
