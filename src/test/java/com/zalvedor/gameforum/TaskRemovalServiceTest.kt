/*
 * Checks that TaskRemovalService reacts to a removed task only when the task's component is this
 * package's MainActivity: then it stops itself and kills the process. For another package or
 * another activity it does neither.
 */
package com.zalvedor.gameforum

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class TaskRemovalServiceTest {
    @After
    fun clear() = ShadowProcess.clearKilledProcesses()

    private fun removeTask(component: ComponentName): TaskRemovalService {
        // Each call gets a fresh service, and the looper is drained after onTaskRemoved so any
        // work it posts has run before the asserts.
        val service = Robolectric.setupService(TaskRemovalService::class.java)
        service.onTaskRemoved(Intent().setComponent(component))
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    @Test
    fun removingMainActivityTaskStopsServiceAndEndsProcess() {
        val service = removeTask(ComponentName("com.zalvedor.gameforum", MainActivity::class.java.name))
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun otherPackagesAndActivitiesAreIgnored() {
        for (component in listOf(
            ComponentName("other.app", MainActivity::class.java.name),
            ComponentName("com.zalvedor.gameforum", "com.zalvedor.gameforum.OtherActivity"),
        )) {
            val service = removeTask(component)
            assertFalse(shadowOf(service).isStoppedBySelf)
            // Both cases run in one test, so a kill from the first would also fail the second;
            // clear runs only after the test.
            assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()))
        }
    }
}
