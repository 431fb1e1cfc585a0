/*
 * Builds small custom views straight from the application context, with no activity, and checks
 * what they show or measure. The views covered are CoinBalanceView's text, TightTextView's
 * glyph-tight size and baseline, and two image targets: the announcement target scales a cover
 * down to a limit, and TiledCoverTarget sets a bitmap as a background tiled in both directions.
 */
package com.ixvonex.mohe_cloud_game.ui.views

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ShapeDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.View
import android.widget.TextView
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.AnnouncementAdapter
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.TiledCoverTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The small custom views. */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun coinBalanceViewShowsTheBalance() {
        val view = CoinBalanceView(context)
        // 12500 is shown as plain digits, with no grouping marks.
        view.setBalanceLong(12500L)
        assertEquals("12500", view.findViewById<TextView>(R.id.tv_balance).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text bounds; legacy graphics gives 0x0
    fun tightTextViewMeasuresToTheGlyphBounds() {
        val view = TightTextView(context)
        view.textSize = 40f
        view.text = "Ag"
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        val bounds = Rect()
        view.paint.getTextBounds("Ag", 0, 2, bounds)
        assertTrue(bounds.width() > 0 && bounds.height() > 0)
        assertEquals(bounds.width(), view.measuredWidth)
        assertEquals(bounds.height(), view.measuredHeight)
        assertEquals(-bounds.top, view.baseline)
        assertTrue(view.measuredHeight < view.paint.fontMetricsInt.let { it.bottom - it.top })
    }

    @Test
    fun glideTargetsShrinkTheCoverToItsLimitAndTileTheBackground() {
        // The holder is made through the adapter's overload that takes a context, so no
        // RecyclerView is needed.
        val holder = AnnouncementAdapter().onCreateViewHolder(context, FrameLayout(context), 0)
        val target = AnnouncementAdapter.ResourceTarget(100, 200, holder)
        // A 2000×1000 drawable is scaled to one tenth, 200×100, which keeps its 2:1 shape. A 50×80
        // drawable already fits the limit and keeps its size.
        target.onResourceReady(ShapeDrawable().apply { intrinsicWidth = 2000; intrinsicHeight = 1000 }, null)
        assertEquals(200 to 100, holder.binding.ivImage.layoutParams.let { it.width to it.height })
        target.onResourceReady(ShapeDrawable().apply { intrinsicWidth = 50; intrinsicHeight = 80 }, null)
        assertEquals(50 to 80, holder.binding.ivImage.layoutParams.let { it.width to it.height })

        val cover = ImageView(context)
        // A 4×4 bitmap is enough, because only the tile modes of the background are checked.
        TiledCoverTarget(cover).onResourceReady(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null)
        val tiles = cover.background as BitmapDrawable
        assertEquals(Shader.TileMode.REPEAT to Shader.TileMode.REPEAT, tiles.tileModeX to tiles.tileModeY)
    }
}
