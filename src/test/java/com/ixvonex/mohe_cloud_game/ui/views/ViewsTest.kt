package com.ixvonex.mohe_cloud_game.ui.views

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import com.ixvonex.mohe_cloud_game.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** D13: the small custom views. */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun coinBalanceViewShowsTheBalance() {
        val view = CoinBalanceView(context)
        view.setBalanceLong(12500L)
        assertEquals("12500", view.findViewById<TextView>(R.id.tv_balance).text.toString())
    }

    @Test
    fun tightTextViewMeasuresToTheGlyphBounds() {
        val view = TightTextView(context)
        view.textSize = 40f
        view.text = "Ag"
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        val bounds = Rect()
        view.paint.getTextBounds("Ag", 0, 2, bounds)
        assertEquals(bounds.width(), view.measuredWidth)
        assertEquals(bounds.height(), view.measuredHeight)
        assertEquals(-bounds.top, view.baseline)
        assertTrue(view.measuredHeight < view.paint.fontMetricsInt.let { it.bottom - it.top })
    }
}
