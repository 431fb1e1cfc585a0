/*
 * Drives the interstitial plugin from the Dart side of a set-up MainActivity's engine. Calls go
 * out on the shared interstitial channel with uniqId ad1, and the plugin reports ad events on a
 * per-ad channel named after that id, where the test records them. The asserts fix the order of a
 * full cycle: not ready before load, ready after load, then show, and not ready again after
 * destroy.
 */
package com.velrilio.windmill_ad_plugin.interstitial

import com.zalvedor.gameforum.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    @Test
    fun everyMethodAnswersDartAndAdEventsReachIt() {
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor.dartSide
        val events = mutableListOf<String>()
        // The handler answers success so each event send completes; only the method names are
        // kept, in arrival order.
        MethodChannel(dart, "com.velrilio/interstitial/ad1").setMethodCallHandler { call, result -> events += call.method; result.success(null) }
        val global = MethodChannel(dart, "com.velrilio/interstitial")
        // Reads the answer right after invokeMethod with no looper idling, so a method that
        // answers later shows as "none".
        fun call(method: String, extra: Map<String, Any?> = emptyMap()): Any? {
            var answer: Any? = "none"
            // extra is added last, so its keys replace the defaults, as the null options do for
            // the failing showAd.
            global.invokeMethod(method, mapOf("uniqId" to "ad1", "placementId" to "p1", "userId" to "u1", "options" to mapOf<String, Any>()) + extra,
                object : MethodChannel.Result {
                    override fun success(result: Any?) { answer = result }
                    override fun error(code: String, message: String?, details: Any?) { answer = "error $code" }
                    override fun notImplemented() { answer = "notImplemented" }
                })
            return answer
        }

        assertEquals(null, call("initRequest"))
        assertEquals(false, call("isReady"))
        assertEquals(null, call("load"))
        assertEquals(listOf("onAdSourceSuccess", "onAdLoaded"), events)
        assertEquals(true, call("isReady"))
        assertEquals(listOf("""{"placementId":"p1","loadNumber":1}"""), call("getCacheAdInfoList"))
        assertEquals(null, call("addFilter", mapOf("modelList" to listOf(mapOf("channelId" to "9")))))
        assertEquals(null, call("setCustomGroup", mapOf("customGroup" to mapOf("level" to "3"))))
        assertEquals(null, call("getAdInfo"))
        assertEquals(null, call("showAd", mapOf("options" to mapOf("AD_SCENE_ID" to "s1", "AD_SCENE_DESC" to "start"))))
        assertEquals("""{"placementId":"p1","loadNumber":1}""", call("getAdInfo"))
        assertEquals(listOf("onAdOpened", "onAdClosed", "onAdSourceSuccess", "onAdAutoLoadSuccess"), events.drop(2))
        assertTrue((call("showAd", mapOf("options" to null)) as String).startsWith("error showAd"))
        assertEquals(null, call("destroy"))
        assertEquals(false, call("isReady"))
        assertEquals("notImplemented", call("rewardAd"))
    }
}
