/*
 * Starts CloudGameActivity with an AnTongVideoView set on the SDK, and follows the tutorial
 * overlay through its container id under the content view. The first test clicks through every
 * step and checks that the tutorial is remembered: TutorialManager no longer asks to show it, and
 * a newly started game has no overlay. The second lets the first step run out of time and then
 * closes the tutorial, and checks the stats this records. The overlay is removed on a delay, so
 * the main looper's clock is advanced with settle before checking that it is gone.
 */
package com.ixvonex.mohe_cloud_game.ui.tutorial

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ixvonex.mohe_cloud_game.AnTongSDK
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import com.media.atkit.widgets.AnTongVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The first game start shows the tutorial, its steps go forward, and it is not shown again. */
@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    @Before
    fun videoView() {
        // The video view is a static field on the SDK, so it is set before the activity is built
        // and cleared after each test.
        AnTongSDK.videoView = AnTongVideoView(RuntimeEnvironment.getApplication())
    }

    @After
    fun noVideoView() {
        AnTongSDK.videoView = null
    }

    private fun startGame() = Robolectric.buildActivity(CloudGameActivity::class.java).setup().get()

    private fun CloudGameActivity.overlay(): View? = findViewById<ViewGroup>(android.R.id.content).findViewById(R.id.tutorial_content_container)

    /**
     * Moves the main looper's clock on by one second, so that delayed work such as removing the
     * overlay runs.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The !! fails once the overlay is gone, so the hint can only be read while the tutorial is
     * showing.
     */
    private fun CloudGameActivity.hint() = overlay()!!.findViewById<android.widget.TextView>(R.id.tv_step_hint).text.toString()

    @Test
    fun shownOnceStepsForwardAndRemembered() {
        val game = startGame()
        assertNotNull(game.overlay())
        game.findViewById<View>(R.id.btn_start_tutorial).performClick()
        // The five steps in the order the tutorial shows them; each loop pass checks the hint and
        // then marks that step done.
        val hints = listOf(R.string.tutorial_mouse_click, R.string.tutorial_full_keyboard, R.string.tutorial_text_input,
            R.string.tutorial_open_settings, R.string.tutorial_switch_control)
        for (hint in hints) {
            assertEquals(game.getString(hint), game.hint())
            game.overlay()!!.findViewById<View>(R.id.btn_step_done).performClick()
        }
        settle()
        assertNull(game.overlay())
        // After the last step the tutorial is remembered both by TutorialManager and by a second
        // game start, which shows no overlay.
        assertFalse(TutorialManager.shouldShowTutorial(game))
        assertNull(startGame().overlay())
    }

    @Test
    fun aStepSkipsItselfWhenItsTimeRunsOutAndCloseEndsTheTutorial() {
        val game = startGame()
        game.findViewById<View>(R.id.btn_start_tutorial).performClick()
        // The clock moves one second past TIMEOUT_MS, so the first step skips itself and the
        // second step's hint is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TutorialManager.TIMEOUT_MS + 1000))
        assertEquals(game.getString(R.string.tutorial_full_keyboard), game.hint())
        game.findViewById<View>(R.id.btn_close).performClick()
        settle()
        assertNull(game.overlay())
        // Closing early still counts as having viewed the tutorial, while the expert hint stays
        // unshown.
        assertEquals(TutorialManager.TutorialStats(hasViewedTutorial = true, hasShownExpertHint = false), TutorialManager.getStats(game))
    }
}
