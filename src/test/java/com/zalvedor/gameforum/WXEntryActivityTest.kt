/*
 * Checks the WeChat entry activity. A component named wxapi.WXEntryActivity resolves in this
 * package, and new intents go to the api's handleIntent with the activity as handler. A refresh
 * broadcast re-registers appId, and touches are recorded by TouchEventDispatcher.
 */
package com.zalvedor.gameforum

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.tencent.mm.opensdk.openapi.IWXAPI
import dd.TouchEventDispatcher
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WeChat's entry activity, found where WeChat looks, with its intent, refresh and touches. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @Test
    fun handsIntentsToWechatReRegistersOnRefreshAndForwardsTouches() {
        val app = RuntimeEnvironment.getApplication()
        val alias = Intent().setComponent(ComponentName(app, "com.zalvedor.gameforum.wxapi.WXEntryActivity"))
        assertNotNull(app.packageManager.resolveActivity(alias, 0))

        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        // A dynamic proxy stands in for IWXAPI and logs each call with its arguments; Boolean
        // methods answer true and all others null.
        activity.api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            calls += method.name to args.orEmpty().toList()
            if (method.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IWXAPI

        val fromWechat = Intent().putExtra("_wxapi_command_type", 5)
        activity.onNewIntent(fromWechat)
        assertEquals("handleIntent" to listOf(fromWechat, activity), calls.last())
        // The refresh broadcast is delivered once the main looper is drained; the last call must
        // then be registerApp with the activity's appId.
        app.sendBroadcast(Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("registerApp" to listOf(activity.appId), calls.last())

        val now = SystemClock.uptimeMillis()
        // A down event at (12, 34) with no meta state; the dispatcher keeps the last event it saw.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0))
        assertEquals(12f to 34f, TouchEventDispatcher.getLastEvent().x to TouchEventDispatcher.getLastEvent().y)
    }
}
