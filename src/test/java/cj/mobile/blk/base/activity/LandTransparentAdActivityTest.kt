/*
 * A Robolectric test that runs LandTransparentAdActivity through its startup and checks that it
 * then requests landscape orientation.
 */
package cj.mobile.blk.base.activity

import android.content.pm.ActivityInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LandTransparentAdActivityTest {
    @Test
    fun adActivityTurnsLandscape() {
        // setup() runs create, start and resume, so an orientation set in any of them is seen
        // here.
        val activity = Robolectric.buildActivity(LandTransparentAdActivity::class.java).setup().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }
}
