/*
 * Exercises in-game tools on a CloudGameActivity started through AnTongSDK: saving a captured
 * frame as image files, recording the screen after a countdown and stopping it from its floating
 * window, and the display-mode menu shown for clientType 2. Each test calls play() first, because
 * it initialises the SDK and starts the game before the activity is built. end() stops and then
 * releases the game after every test. Floating windows are found among the views held by
 * Robolectric's window manager shadow, by a view id that only that window contains.
 */
package com.ixvonex.mohe_cloud_game.manager

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.ixvonex.mohe_cloud_game.AnTongSDK
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.model.CloudGameParams
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import com.ixvonex.mohe_cloud_game.utils.ScreenshotUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.time.Duration

/** Screenshot and recording, and the display-mode menu, on a game running in CloudGameActivity. */
@RunWith(RobolectricTestRunner::class)
class InGameToolsTest {
    /**
     * Starts the game on the SDK before building the activity, so the activity is created with a
     * game already started. clientType defaults to 1; the menu test passes 2.
     */
    private fun play(clientType: Int = 1): CloudGameActivity {
        val app = RuntimeEnvironment.getApplication()
        AnTongSDK.initialize(app, "c", "ak")
        AnTongSDK.startGame(app, CloudGameParams(gameId = "g1", userId = "u1", userToken = "t1", packageName = "com.game", clientType = clientType))
        return Robolectric.buildActivity(CloudGameActivity::class.java).setup().get()
    }

    /**
     * Lists the views currently added to the activity's window manager; the recording and menu
     * windows are located from this list.
     */
    private fun windows(activity: CloudGameActivity) = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views

    /**
     * Moves the paused main looper clock forward by the given seconds and runs work posted in that
     * span, such as countdown ticks.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @After
    fun end() {
        AnTongSDK.stopGame()
        AnTongSDK.releaseGame()
    }

    @Test
    fun screenshotIsSavedAsImageFiles() {
        val activity = play()
        // captureFrame is a suspend call, so runBlocking waits for the bitmap; the !! fails the
        // test if no frame comes back.
        val frame = runBlocking { AnTongSDK.captureFrame() }!!
        val file = File(ScreenshotUtils.saveBitmapToCache(activity, frame)!!)
        assertEquals(frame.width, BitmapFactory.decodeFile(file.path).width)
        // The public copy goes through MediaStore, so the returned string is a content URI under
        // the external images collection.
        assertTrue(ScreenshotUtils.saveBitmapToPublicDirectory(activity, frame)!!.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
        // The last insert on the content resolver carries the relative path Pictures/mohe.
        assertEquals("Pictures/mohe", shadowOf(activity.contentResolver).insertStatements.last().contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
    }

    @Test
    fun recordingStartsAfterCountdownAndStopsFromItsWindow() {
        val activity = play()
        val ticks = mutableListOf<Int>()
        val countdown = object : ScreenRecordManager.CountdownListener {
            override fun onCountdownTick(secondsLeft: Int) { ticks += secondsLeft }
            override fun onCountdownFinished() { ticks += 0 }
        }
        var saved: String? = null
        val saveListener = object : ScreenRecordManager.SaveListener { override fun onVideoSaved(videoPath: String) { saved = videoPath } }
        ScreenRecordManager.setSaveListener(saveListener)
        // The countdown starts only inside the permission callback.
        activity.requestRecordPermission { ScreenRecordManager.startRecordingWithCountdown(activity, countdown) }
        idle(2)
        // After 2 seconds the countdown is still running, so recording is not active yet.
        assertFalse(ScreenRecordManager.isRecordingActive())
        idle(4)
        // The listener saw 3, 2 and 1, then the finish callback, which is recorded as 0.
        assertEquals(listOf(3, 2, 1, 0), ticks)
        assertTrue(ScreenRecordManager.isRecordingActive())
        // single fails unless exactly one window holds tv_recording_time.
        val window = windows(activity).single { it.findViewById<View>(R.id.tv_recording_time) != null }
        // Only a few seconds have passed, so the timer reads 00:0 followed by one digit.
        assertTrue(Regex("00:0\\d").matches(window.findViewById<TextView>(R.id.tv_recording_time).text))

        // Tapping the window opens a confirmation dialog; its positive button stops the recording.
        window.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ScreenRecordManager.isRecordingActive())
        assertFalse(windows(activity).contains(window))
        // The stopped recording is first written as one non-empty file under game_records in the
        // app's external files dir.
        val record = File(activity.getExternalFilesDir(null), "game_records").listFiles()!!.single()
        assertTrue(record.length() > 0)
        // The copy to the gallery runs on the IO dispatcher a (Robolectric clock) second later.
        repeat(40) { if (saved == null) { idle(1); Thread.sleep(100) } }
        assertTrue(saved!!.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()))
        // Once the gallery copy is saved, the file in game_records no longer exists.
        assertFalse(record.exists())
    }

    @Test
    fun steamGameShowsDisplayModeMenu() {
        val activity = play(clientType = 2)
        val picked = mutableListOf<DisplayModeMenuManager.DisplayMode>()
        DisplayModeMenuManager.setModeListener { picked += it }
        val menu = windows(activity).single { it.findViewById<View>(R.id.iv_current_icon) != null }
        // The menu window is added with the plain application window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, (menu.layoutParams as WindowManager.LayoutParams).type)

        // Tapping the menu opens its options; choosing the game option reports GAME once and
        // changes the current icon.
        menu.performClick()
        menu.findViewById<View>(R.id.ll_game_option).performClick()
        assertEquals(listOf(DisplayModeMenuManager.DisplayMode.GAME), picked)
        assertEquals(R.drawable.ic_display_mode_game, shadowOf(menu.findViewById<ImageView>(R.id.iv_current_icon).drawable).createdFromResId)
        // setMenuAlpha returns true while the menu is shown and writes the alpha into the window's
        // layout params.
        assertTrue(DisplayModeMenuManager.setMenuAlpha(0.5f))
        assertEquals(0.5f, (menu.layoutParams as WindowManager.LayoutParams).alpha)

        DisplayModeMenuManager.dismissMenu()
        assertFalse(windows(activity).contains(menu))
        // With the menu dismissed, setMenuAlpha returns false and changes nothing.
        assertFalse(DisplayModeMenuManager.setMenuAlpha(1f))
        // shown again, as on a new game screen, it shows the mode in use
        DisplayModeMenuManager.showMenu(activity)
        val again = windows(activity).single { it.findViewById<View>(R.id.iv_current_icon) != null }
        assertEquals(R.drawable.ic_display_mode_game, shadowOf(again.findViewById<ImageView>(R.id.iv_current_icon).drawable).createdFromResId)
        // DisplayModeMenuManager keeps the chosen mode across showMenu calls, as the assertion
        // above shows, so reset is called before the test ends.
        DisplayModeMenuManager.reset()
    }
}
