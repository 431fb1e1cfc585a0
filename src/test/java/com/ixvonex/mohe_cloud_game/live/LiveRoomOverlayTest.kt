/*
 * Checks, under Robolectric, how LiveRoomExpandMessageAdapter shows a text and a voice message,
 * and how voice taps drive LiveRoomVoicePlaybackController. Each test builds an adapter from the
 * two sample messages and places it in the inflated overlay panel through showMessages. It then
 * runs the main looper by hand, since Robolectric's paused looper runs posted work only when told
 * to. The playback tests route the controller's callbacks into lists, so the order of playing-id
 * changes and errors can be asserted, and they release the controller at the end.
 */
package com.ixvonex.mohe_cloud_game.live

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.databinding.LayoutLiveRoomOverlayPanelBinding
import com.ixvonex.mohe_cloud_game.live.adapter.LiveRoomExpandMessageAdapter
import java.net.ServerSocket
import java.time.Duration
import liveroom.LiveRoomOverlayMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveRoomOverlayTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The text message's userId "7" is the id the first test passes to setSelfUserId, and its
     * content is then expected in the colour #22C992.
     */
    private val text = LiveRoomOverlayMessage("t1", LiveRoomOverlayMessageType.TEXT, userId = "7", senderName = "Me", content = "hi")
    /**
     * The voice message has no voiceUrl here; the playback tests copy it with one. Its 3 seconds
     * are expected to show as 3 followed by a double quote.
     */
    private val voice = LiveRoomOverlayMessage("v1", LiveRoomOverlayMessageType.VOICE, userId = "8", senderName = "Bob",
        voiceDurationSeconds = 3)

    /** The overlay panel, whose expand list shows the messages, as the live room lays it out. */
    private fun showMessages(adapter: LiveRoomExpandMessageAdapter): RecyclerView {
        // A plain Activity is enough as host; setup() takes it through create, start and resume,
        // so the panel can be attached and laid out.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = LayoutLiveRoomOverlayPanelBinding.inflate(activity.layoutInflater)
        activity.setContentView(panel.root)
        // The expand panel is set to VISIBLE so the list inside it is laid out, whatever
        // visibility the layout file gives it.
        panel.expandPanel.visibility = View.VISIBLE
        return panel.expandMessagesList.apply {
            layoutManager = LinearLayoutManager(activity)
            // With no item animator, adapter changes take effect without animations that would
            // wait on the paused looper clock.
            itemAnimator = null
            this.adapter = adapter
            // Runs the queued layout pass, so view holders exist before item() looks them up.
            relayout()
        }
    }

    /**
     * Runs everything due on the main looper now, without moving its clock forward.
     */
    private fun relayout() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Throws NullPointerException if the position has no bound view holder, for example when no
     * layout pass ran after the adapter changed.
     */
    private fun RecyclerView.item(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun adapterBindsTextAndVoiceMessages() {
        val adapter = LiveRoomExpandMessageAdapter().apply { setSelfUserId("7"); setMessages(listOf(text, voice)) }
        val list = showMessages(adapter)
        val content = list.item(0).findViewById<TextView>(R.id.tv_content)
        // The text row joins sender name and content with a full-width colon, so "Me" and "hi"
        // give "Me：hi".
        assertEquals("Me：hi", content.text.toString())
        assertEquals(Color.parseColor("#22C992"), content.currentTextColor)
        val voiceItem = list.item(1)
        assertEquals("Bob：", voiceItem.findViewById<TextView>(R.id.tv_name).text.toString())
        // Bob's name on the voice row is expected in the white_60 resource colour, unlike the
        // green of the first row.
        assertEquals(context.getColor(R.color.white_60), voiceItem.findViewById<TextView>(R.id.tv_name).currentTextColor)
        assertEquals("3\"", voiceItem.findViewById<TextView>(R.id.tv_duration).text.toString())
    }

    @Test
    fun tappingVoicePlaysItAndSecondTapStops() {
        // A voice server that answers nothing keeps the streamed clip loading, so it plays until tapped again.
        ServerSocket(0).use { server ->
            val adapter = LiveRoomExpandMessageAdapter().apply { setMessages(listOf(text, voice.copy(voiceUrl = "http://localhost:${server.localPort}/v1.aac"))) }
            val playing = mutableListOf<String?>()
            // Each change of the playing id is recorded and also passed to the adapter, so the
            // list follows the controller.
            val controller = LiveRoomVoicePlaybackController(context, onPlayingMessageChanged = { playing += it; adapter.setPlayingId(it) })
            // Voice taps go straight to handleMessage: the first tap is expected to start playback
            // and the second to stop it.
            adapter.setOnVoiceClickListener(controller::handleMessage)
            val list = showMessages(adapter)

            list.item(1).findViewById<View>(R.id.layout_voice).performClick()
            // Moves the looper clock 300 ms, so work posted when playback starts runs before the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            assertEquals("v1", controller.currentMessageId)
            list.item(1).findViewById<View>(R.id.layout_voice).performClick()
            relayout()
            assertNull(controller.currentMessageId)
            // The callback fired exactly twice: "v1" when playback began and null when it stopped.
            assertEquals(listOf("v1", null), playing)
            // Releases the player inside the use block, before the server socket is closed.
            controller.release()
        }
    }

    @Test
    fun unplayableVoiceReportsAnError() {
        val errors = mutableListOf<String>()
        // Only the error callback is wired here, and no adapter is involved; the message goes
        // straight to handleMessage.
        val controller = LiveRoomVoicePlaybackController(context, onPlaybackError = { errors += it })
        controller.handleMessage(voice.copy(voiceUrl = "/no/such/voice.aac"))
        // The missing file fails after the loader's retries, which the fake clock runs through.
        repeat(300) { if (errors.isEmpty()) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
        // Exactly one error is expected, not one per retry.
        assertEquals(listOf("语音播放失败"), errors)
        assertNull(controller.currentMessageId)
        controller.release()
    }
}
