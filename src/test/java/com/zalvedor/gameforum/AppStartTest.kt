/*
 * Checks what a plain launch of MainActivity sets up: the lifecycle tracker holds it as current,
 * TaskRemovalService is started, AndroidChannel is registered on the engine, and the flavor
 * channel reports "production".
 */
package com.zalvedor.gameforum

import bridge.ActivityLifecycleTracker
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsMainActivityAndTaskRemovalService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertSame(activity, ActivityLifecycleTracker.getCurrentActivity())
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(TaskRemovalService::class.java.name, started.component!!.className)
        assertTrue(activity.flutterEngine.plugins.has(AndroidChannel::class.java))
        val flavor = MethodChannel(activity.flutterEngine.dartExecutor.dartSide, "com.zalvedor.gameforum/flavor")
        // reply is the extension from AndroidChannelTest.kt in this package; it drains the main
        // looper until the answer arrives.
        assertEquals("production", flavor.reply("getFlavor"))
    }
}
