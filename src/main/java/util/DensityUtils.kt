package util

import android.content.res.Resources

/**
 * Converts dp to pixels at the screen's density.
 */
object DensityUtils {
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
