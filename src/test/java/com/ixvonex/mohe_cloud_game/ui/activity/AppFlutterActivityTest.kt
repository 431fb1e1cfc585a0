/*
 * Checks that AppFlutterActivity runs on the engine held by FlutterEngineManager and, on creation,
 * calls openPage on the flutter_page channel. The call carries the activity's route and arguments;
 * null values in the arguments Bundle are dropped.
 */
package com.ixvonex.mohe_cloud_game.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import utils.FlutterEngineManager

/** AppFlutterActivity runs on the shared engine and asks Dart to open its route. */
@RunWith(RobolectricTestRunner::class)
class AppFlutterActivityTest {
    @Test
    fun opensTheRouteOnTheSharedEngine() {
        FlutterEngineManager.attach(Robolectric.buildActivity(Activity::class.java).setup().get())
        val engine = FlutterEngineManager.getEngine()!!
        val pages = mutableListOf<Any?>()
        // The handler sits on the Dart side of the engine's executor, so it receives each call the
        // activity sends and records its method and arguments.
        MethodChannel(engine.dartExecutor.dartSide, "com.ixvonex.mohe_cloud_game/flutter_page")
            .setMethodCallHandler { call, result -> pages += call.method to call.arguments; result.success(null) }

        val extras = Intent().putExtra("route", "/pay").putExtra("arguments", Bundle().apply { putInt("coins", 5); putString("none", null) })
        val page = Robolectric.buildActivity(AppFlutterActivity::class.java, extras).setup().get()
        Robolectric.buildActivity(AppFlutterActivity::class.java).setup()

        assertEquals(engine, page.flutterEngine)
        // The second activity, built with no extras, sends an empty route and an empty arguments
        // map.
        assertEquals(listOf("openPage" to mapOf("route" to "/pay", "arguments" to mapOf("coins" to 5)), "openPage" to mapOf("route" to "", "arguments" to emptyMap<String, Any>())), pages)
        assertEquals(true, FlutterEngineManager.active)
    }
}
