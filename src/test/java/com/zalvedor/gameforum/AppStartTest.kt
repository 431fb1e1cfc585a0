package com.zalvedor.gameforum

import bridge.ActivityLifecycleTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
    }
}
