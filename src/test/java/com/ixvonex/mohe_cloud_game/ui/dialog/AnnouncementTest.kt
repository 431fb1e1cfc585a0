/*
 * Runs AnnouncementFragment in a plain FragmentActivity against an AppServer started once for the
 * class. It covers the first load, load more, pull to refresh, sharing, the like toggle and a
 * failed load. open() points the config and session at that server, adds the fragment and settles.
 * settle() follows every action that calls the server, because replies come back on other threads
 * and the main looper only runs their results when idled. Items are read from the RecyclerView's
 * laid-out children, and the last child is the footer.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import appserver.AppServer
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.AnnouncementFragment
import config.ServerConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.UserSession

/** The announcement list against the server stand-in: load, refresh, load more, like, failure. */
@RunWith(RobolectricTestRunner::class)
class AnnouncementTest {
    companion object {
        /**
         * lazy starts the server on first use and keeps it for every test in the class.
         */
        val server by lazy { AppServer().start() }
    }

    /**
     * Built per test instance, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private lateinit var list: RecyclerView

    /**
     * The token defaults to the seed token; the failure test passes another one.
     */
    private fun open(token: String = AppServer.SEED_TOKEN) {
        ServerConfig.setBaseUrl(activity, server.baseUrl)
        UserSession.update("${AppServer.SEED_USER_ID}", AppServer.SEED_APP_ID, token)
        val container = FrameLayout(activity).apply { id = android.R.id.custom }
        activity.setContentView(container)
        // commitNow adds the fragment synchronously, so its view and the list in it exist on the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.custom, AnnouncementFragment.newInstance()).commitNow()
        list = container.findViewById(R.id.recycler_view)
        settle()
    }

    /** Lets the server answer and the main thread take in the results, then lays the list out. */
    private fun settle() {
        // 30 rounds of a 20 ms sleep and a looper idle give about 600 ms of real time for replies.
        repeat(30) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // An exact 20000 px height lays out every row, the footer included, as a child, so
        // titles() and footer() see all items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
    }

    /**
     * Children without tv_title, such as the footer, are skipped.
     */
    private fun titles() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }

    private fun footer(id: Int) = list.getChildAt(list.childCount - 1).findViewById<View>(id)

    /** What the layout does when pulled far enough: it spins and tells its listener. */
    private fun pullToRefresh() {
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe.isRefreshing = true
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection, since no drag gesture is simulated.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun refreshing() = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing

    @Test
    fun loadsRefreshesAndLoadsMoreToTheEnd() {
        open()
        // The first page holds four items, newest first.
        assertEquals(listOf("公告5", "公告4", "公告3", "公告2"), titles())
        assertEquals(View.VISIBLE, footer(R.id.load_more_button).visibility)

        footer(R.id.load_more_button).performClick()
        settle()
        // Load more adds the one remaining item.
        assertEquals(listOf("公告5", "公告4", "公告3", "公告2", "公告1"), titles())
        footer(R.id.load_more_button).performClick()
        settle()
        // A second load more finds nothing new, and the footer switches from the button to the end
        // view.
        assertEquals(5, titles().size)
        assertEquals(View.VISIBLE, footer(R.id.end_view).visibility)
        assertEquals(View.GONE, footer(R.id.load_more_button).visibility)

        pullToRefresh()
        settle()
        // Refresh reloads only the first page, so item 1 is gone again, and the spinner stops.
        assertEquals(listOf("公告5", "公告4", "公告3", "公告2"), titles())
        assertFalse(refreshing())

        list.getChildAt(0).findViewById<View>(R.id.share_button).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share wraps a send intent in a chooser, whose text is the title, a newline and the
        // content.
        assertEquals("公告5\n公告内容5", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun likeToggleIsKeptByTheServer() {
        open()
        // Reads the second row's like count, whatever its starting value.
        val count = { list.getChildAt(1).findViewById<TextView>(R.id.tv_like_count).text.toString() }
        val before = count()
        list.getChildAt(1).findViewById<View>(R.id.like_button).performClick()
        settle()
        val after = count()
        assertNotEquals(before, after)
        pullToRefresh()
        settle()
        // After a refresh the count still shows the like, so the like was stored on the server and
        // not only in the view.
        assertEquals(after, count())
        list.getChildAt(1).findViewById<View>(R.id.like_button).performClick()
        settle()
        // A second tap undoes the like.
        assertEquals(before, count())
    }

    @Test
    fun aFailedLoadStopsTheSpinnerAndOffersARetry() {
        open(token = "expired")
        // The refused load leaves no titles, no spinner, and the footer on the fail view.
        assertEquals(emptyList<String>(), titles())
        assertFalse(refreshing())
        assertEquals(View.VISIBLE, footer(R.id.fail_view).visibility)
    }
}
