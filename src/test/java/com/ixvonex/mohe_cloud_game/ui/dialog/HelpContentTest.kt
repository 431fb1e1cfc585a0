/*
 * Tests GuideAdapter's two row types and its click callback, and checks that BaseContentFragment
 * shows the title and text it is created with. Both tests run in a FragmentActivity built for each
 * test instance.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.GuideAdapter
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.BaseContentFragment
import guide.GuideListItem
import model.GuideItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The guide list and the content page. */
@RunWith(RobolectricTestRunner::class)
class HelpContentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun guideListBindsHeadersAndRowsAndReportsTheClickedGuide() {
        val clicked = mutableListOf<GuideItem>()
        val guide = GuideItem(7, "连接手柄", "https://guide.example/7", 1)
        // The adapter starts empty, and the lambda records each guide it reports as clicked.
        val adapter = GuideAdapter(emptyList()) { clicked += it; Unit }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // A category header followed by one guide row, set after the adapter is attached.
        adapter.setItems(listOf(GuideListItem.Category("操作"), GuideListItem.Guide(guide)))
        // measure(0, 0) passes unspecified specs; the layout at 1000 by 1000 then creates both
        // rows as children.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)

        assertEquals(listOf(GuideAdapter.TYPE_CATEGORY, GuideAdapter.TYPE_GUIDE), (0..1).map(adapter::getItemViewType))
        assertEquals("操作", (list.getChildAt(0).findViewById<TextView>(R.id.tv_category_title)).text.toString())
        val row = list.getChildAt(1)
        assertEquals("连接手柄", row.findViewById<TextView>(R.id.tv_guide_title).text.toString())
        // Clicking the row reports its bound GuideItem exactly once.
        row.performClick()
        assertEquals(listOf(guide), clicked)
    }

    @Test
    fun contentPageShowsItsTitleAndText() {
        val container = FrameLayout(activity).apply { id = android.R.id.custom }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.custom, BaseContentFragment.Companion().newInstance("充值说明", "到账需要几分钟"))
            .commitNow()
        assertEquals("充值说明", container.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("到账需要几分钟", container.findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
