/*
 * Robolectric tests that act as Dart on the method channel served by MainActivity's engine. Each
 * call is invoked by name, the main looper is drained, and the reply is read back. Every call the
 * native side makes towards Dart is recorded in events and answered with null. One test takes a
 * queued game from startGame through the release of a busy device, the game screen and a reconnect
 * by cid and pin. The other checks that failures reach Dart as events, channel errors, false, null
 * or notImplemented.
 */
package com.ixvonex.mohe_cloud_game

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import com.media.atkit.beans.UserInfo
import com.media.atkit.widgets.AnTongVideoView
import com.zalvedor.gameforum.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Dart drives the cloud game through the handler that MainActivity registers. */
@RunWith(RobolectricTestRunner::class)
class CloudGameHandlerTest {
    private lateinit var main: MainActivity
    private lateinit var dart: MethodChannel
    private val events = mutableListOf<Pair<String, Any?>>()

    @Before
    fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = MethodChannel(main.flutterEngine.dartExecutor.dartSide, MoheCloudGamePlugin.CHANNEL)
        // Records each method the native side sends to Dart, in arrival order with its arguments,
        // and replies success(null).
        dart.setMethodCallHandler { call, result -> events += call.method to call.arguments; result.success(null) }
    }

    @After
    fun end() {
        // Releases the user's device and the game after each test, so the next test does not start
        // with them held.
        call("releaseDevice", mapOf("userId" to "u1"))
        call("releaseGame")
    }

    /** Sends a call as Dart does and returns its reply: the value, or the error as "code: message". */
    private fun call(method: String, args: Any? = null): Any? {
        // "none" remains if no callback has run by the time the looper is drained.
        var reply: Any? = "none"
        dart.invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(code: String, message: String?, details: Any?) { reply = "$code: $message" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        // Runs the queued main-looper work so that replies and events posted to it arrive before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle()
        return reply
    }

    /**
     * The base startGame arguments; each extra pair is added, or replaces the base value when the
     * key is the same.
     */
    private fun game(vararg extra: Pair<String, Any>) = mapOf("userId" to "u1", "userToken" to "t1", "gameId" to "g1", "packageName" to "com.game") + extra

    @Test
    fun queuedGameGetsTheDeviceWhenItIsReleased() {
        call("initialize", mapOf("appChannel" to "c", "accessKeyID" to "ak"))
        // Another user's view starts playing first, so the game started next has to wait in the
        // queue.
        val other = AnTongVideoView(main)
        other.setUserInfo(UserInfo().apply { userId = "other"; userToken = "t2" })
        other.play(Bundle().apply { putString("pkgName", "com.other") })

        assertEquals(true, call("startGame", game("queueFlag" to 1)))
        assertEquals(CloudGameActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        call("jumpQueue", mapOf("flag" to 2, "params" to mapOf("uid" to "u1")))
        // So far Dart has only received two queue_info calls, each at ranking 1, and u1 has no
        // playing device yet.
        assertEquals(listOf("queue_info" to "{\"ranking\":1}", "queue_info" to "{\"ranking\":1}"), events)
        assertNull(call("checkPlayingGame", mapOf("userId" to "u1")))

        // Releasing the other user's device lets the queued game start. The session start arrives
        // as an appLog-style event name with params, followed by the first frame.
        assertEquals(true, call("releaseDeviceWithResult", mapOf("userId" to "other")))
        assertEquals("first_frame_arrival", events[3].first)
        assertEquals(mapOf("event" to "game_session_start", "params" to mapOf("game_id" to "g1", "user_id" to "u1")), events[2].second)
        val device = call("checkPlayingGame", mapOf("userId" to "u1")) as Map<*, *>
        assertEquals("com.game", device["pkgName"])
        // currentCloudId reports the same cid as the device now playing for u1.
        assertEquals(device["cid"], call("currentCloudId"))

        val game = Robolectric.buildActivity(CloudGameActivity::class.java).setup().get()
        // The shared video view now sits inside the game activity's window.
        assertSame(game.window.decorView, AnTongSDK.videoView!!.rootView)
        // That device is already released, so a second release answers false.
        assertEquals(false, call("releaseDeviceWithResult", mapOf("userId" to "other")))
        // Reconnecting with the device's own cid and pinCode succeeds and delivers another first
        // frame.
        assertEquals(true, call("playByCidAndPin", mapOf("cid" to device["cid"], "pinCode" to device["pinCode"], "userId" to "u1")))
        assertEquals("first_frame_arrival", events.last().first)

        // a click presses the left button and then releases it
        call("sendLeftClick")
        // Collects the ATKit log lines that start with "input op" and keeps the text after their
        // last _OpState.
        assertEquals(listOf("Down", "Up"), ShadowLog.getLogsForTag("ATKit").map { it.msg }.filter { it.startsWith("input op") }.map { it.substringAfterLast("_OpState") })
    }

    @Test
    fun errorsReachDart() {
        // With no appChannel and no userToken, startGame still answers true. The failure comes as
        // a queue_error event with errorCode 2, after a player_error event.
        call("initialize", mapOf("accessKeyID" to "ak"))
        assertEquals(true, call("startGame", game() - "userToken"))
        assertEquals("queue_error", events.last().first)
        assertEquals(2, (events.last().second as Map<*, *>)["errorCode"])
        assertEquals("player_error", ((events[0].second as Map<*, *>)["event"]))

        // A call with no pinCode is refused at once with false, and an errorInfo_at event carries
        // code -1.
        assertEquals(false, call("playByCidAndPin", mapOf("cid" to "cid-1")))
        assertEquals("errorInfo_at" to mapOf("errorCode" to "-1", "errorMsg" to "cid 或 pinCode 为空"), events.last())
        // An unknown cid is accepted; its failure arrives later as an event with errorCode 4.
        assertEquals(true, call("playByCidAndPin", mapOf("cid" to "nope", "pinCode" to "000000")))
        assertEquals(4, (events.last().second as Map<*, *>)["errorCode"])

        call("initialize", mapOf("accessKeyID" to ""))
        // Release now replies through error(), which call() reads back as "code: message".
        assertEquals("RELEASE_FAILED: SDK not initialized", call("releaseDeviceWithResult", mapOf("userId" to "u1")))
        assertNull(call("checkPlayingGame", mapOf("userId" to "u1")))
        // A method the handler does not know reaches notImplemented.
        assertEquals("notImplemented", call("noSuchMethod"))
    }
}
