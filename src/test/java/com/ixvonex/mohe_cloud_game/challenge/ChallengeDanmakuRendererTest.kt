/*
 * Drives ChallengeDanmakuRenderer on the overlay panel's danmaku layer. The danmaku are created
 * through ChallengeRepository against a local AppServer, and the test records each view the layer
 * gains along with its top margin. Items handed over before the layer is laid out show nothing.
 * After twenty seconds of main-looper time, the priority item leads exactly once, the batch
 * follows in order and repeats, and the first four views sit on distinct tracks. Release then
 * empties the layer.
 */
package com.ixvonex.mohe_cloud_game.challenge

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ixvonex.mohe_cloud_game.databinding.LayoutLiveRoomOverlayPanelBinding
import appserver.AppServer
import com.ixvonex.mohe_cloud_game.data.repository.ChallengeRepository
import config.ServerConfig
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.UserSession

@RunWith(RobolectricTestRunner::class)
class ChallengeDanmakuRendererTest {
    /** The challenge's danmaku come from the server stand-in; the user's own new one goes first. */
    @Test
    fun placesItemsOnTracksPriorityFirstAndLoops() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = LayoutLiveRoomOverlayPanelBinding.inflate(activity.layoutInflater)
        val layer = panel.danmakuLayer
        val shown = mutableListOf<String>()
        val tops = mutableListOf<Int>()
        // Listens for every child added, so shown and tops keep the full display order, repeats
        // included.
        layer.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                shown += (child as TextView).text.toString()
                tops += (child.layoutParams as FrameLayout.LayoutParams).topMargin
            }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        val server = AppServer().start()
        // Points the API client at the local server and signs in as its seed user, so the
        // repository calls are accepted.
        ServerConfig.setBaseUrl(activity, server.baseUrl)
        UserSession.update("${AppServer.SEED_USER_ID}", AppServer.SEED_APP_ID, AppServer.SEED_TOKEN)
        val repository = ChallengeRepository()
        val batch = runBlocking {
            // Creates six danmaku on challenge 42 and fetches them back as the batch, in the order
            // a to f.
            listOf("a", "b", "c", "d", "e", "f").forEach { repository.createDanmaku(42, it).getOrThrow() }
            repository.getDanmakuList(42).getOrThrow()
        }
        val renderer = ChallengeDanmakuRenderer(layer)
        // Items wait for the layer's first layout.
        renderer.setItems(batch)
        renderer.addItem(runBlocking { repository.createDanmaku(42, "P").getOrThrow() }, priority = true)
        assertEquals(emptyList<String>(), shown)

        activity.setContentView(panel.root)
        // Advances the main looper's clock by 20 s, so the renderer's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertEquals(listOf("P", "a", "b", "c", "d", "e", "f", "a"), shown.take(8))
        // One item a track, top to bottom, while the tracks are all free.
        assertEquals(tops.take(4).distinct().sorted(), tops.take(4))
        // The batch loops; the priority item is shown once.
        assertTrue(shown.count { it == "f" } >= 2)
        assertEquals(1, shown.count { it == "P" })

        renderer.release()
        // release removes every view it placed, leaving the layer empty.
        assertEquals(0, layer.childCount)
        server.stop()
    }
}
