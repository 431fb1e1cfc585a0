/*
 * Tests the in-game menu of CloudGameActivity end to end against an AppServer: settings and
 * status, the announcement tab, screenshot and recording, and buying and using props. openMenu
 * initialises the SDK with the member seed user, starts the game, builds the activity, taps the
 * menu button and waits until the MyCloudGameFragment page shows data from the server. Every test
 * starts from that open menu. Server replies arrive on other threads, so waits poll until a
 * condition holds. close() releases recordings and then stops and releases the game after each
 * test.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import appserver.AppServer
import com.ixvonex.mohe_cloud_game.AnTongSDK
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.databinding.FragmentMyCloudGameBinding
import com.ixvonex.mohe_cloud_game.manager.ScreenRecordManager
import com.ixvonex.mohe_cloud_game.model.CloudGameParams
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import com.ixvonex.mohe_cloud_game.ui.activity.PaymentWebViewActivity
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.AnnouncementFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.InputDeviceSelectContentFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.MyCloudGameFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.PropDetailPurchaseFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.Quality
import config.ServerConfig
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The in-game menu, opened from the game screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class InGameMenuTest {
    companion object {
        /**
         * lazy starts the server on first use and shares it across the class's tests.
         */
        val server by lazy { AppServer().start() }
    }

    private lateinit var screen: ActivityController<CloudGameActivity>
    private lateinit var game: CloudGameActivity
    private lateinit var menu: OperationDialogFragment
    private lateinit var page: MyCloudGameFragment
    /**
     * A getter, so it reads the binding of whichever page instance is current; after page is
     * reassigned it gives the new views.
     */
    private val views: FragmentMyCloudGameBinding get() = page.binding

    @Before
    fun openMenu() {
        val app = RuntimeEnvironment.getApplication()
        ServerConfig.setBaseUrl(app, server.baseUrl)
        AnTongSDK.initialize(app, "channel", "app-key")
        // isMember is true, which matches the member layout being visible in
        // settingsAndStatusShowAndChange; the seed ids tie the game to the server's seed data.
        val params = CloudGameParams(userId = "${AppServer.SEED_USER_ID}", userToken = AppServer.SEED_TOKEN, gameId = AppServer.SEED_APP_ID, packageName = AppServer.SEED_PACKAGE, isMember = true)
        AnTongSDK.startGame(app, params)
        screen = Robolectric.buildActivity(CloudGameActivity::class.java).setup()
        game = screen.get()
        game.findViewById<View>(R.id.btn_open_menu)!!.performClick()
        idle()
        menu = game.supportFragmentManager.findFragmentByTag(OperationDialogFragment.TAG) as OperationDialogFragment
        // At first the menu holds exactly one child fragment, the MyCloudGameFragment page.
        page = menu.childFragmentManager.fragments.single() as MyCloudGameFragment
        // Waits until the play time has arrived and the disk-used text reads 1.5G, so every test
        // sees loaded server data.
        until { page.cloudGameViewModel.playTimeInfoFlow.value != null && views.tvDiskUsed.text == "1.5G" }
    }

    @After
    fun close() {
        ScreenRecordManager.releaseAll()
        AnTongSDK.stopGame()
        AnTongSDK.releaseGame()
    }

    @Test
    fun announcementTabShowsTheAnnouncements() {
        menu.selectTab(OperationDialogFragment.TAB_ANNOUNCEMENT)
        idle()
        assertTrue(menu.childFragmentManager.fragments.single() is AnnouncementFragment)
    }


    /**
     * Sets the progress, then calls the registered listener's onStopTrackingTouch, as at the end
     * of a real drag.
     */
    private fun drag(seekBar: SeekBar, progress: Int) {
        seekBar.progress = progress
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
    }

    @Test
    fun settingsAndStatusShowAndChange() {
        // membership, cloud save, play time from the server and the game's parameters
        assertEquals(View.VISIBLE, views.layoutMember.visibility)
        assertEquals(View.GONE, views.layoutNonMember.visibility)
        // The total reads /10G, shown after the used amount.
        assertEquals("/10G", views.tvDiskTotal.text)
        assertEquals("00", views.tvPlayTimeSecond.text)
        // Two seconds of looper time let the one-second play-time tick run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // the one-second tick may run up to a second after the play time arrived
        assertTrue(views.tvPlayTimeSecond.text in setOf("58", "59"))

        // The control-mode toggle is expected to switch the label to 手柄, and the mouse-mode option
        // to switch the touch mode to 触控不点击.
        views.btnToggleControlMode.performClick()
        assertEquals("手柄", views.tvOperateType.text)
        views.layoutMouseMode.performClick()
        assertEquals("触控不点击", views.tvTouchMode.text)

        drag(views.seekBarSensitivity, 80)
        assertEquals("80%", views.tvSensitivity.text)
        // changes while the page has no view, and once it has a new one
        menu.childFragmentManager.beginTransaction().detach(page).commitNow()
        // Set while the page has no view, so nothing is there to show 60.
        page.cloudGameViewModel.setSensitivity(60f)
        idle()
        menu.childFragmentManager.beginTransaction().attach(page).commitNow()
        // After reattaching, the page has a new view, and 40 must reach it.
        page.cloudGameViewModel.setSensitivity(40f)
        idle()
        assertEquals("40%", views.tvSensitivity.text)
        // One subscriber after detach and reattach means the page collects cloudDiskStatus once,
        // not once for each view it has had.
        assertEquals(1, (page.cloudGameViewModel.cloudDiskStatus as MutableStateFlow).subscriptionCount.value)
        // Keyboard alpha 30 is checked against the view model below.
        drag(views.seekBarKeyboardAlpha, 30)

        views.btnVibration.performClick()
        assertTrue(shadowOf(game.getSystemService(android.os.Vibrator::class.java)).isVibrating)

        views.btnQuality.performClick()
        // Picking SD sets the quality label and hides the quality panel.
        views.btnQualitySd.performClick()
        assertEquals("标清", views.tvQuality.text)
        assertEquals(View.GONE, views.layoutQualitySetting.visibility)
        val prefs = game.getSharedPreferences("cloud_game_settings", Context.MODE_PRIVATE)

        // auto-use is switched on only from its dialog
        views.switchAutoUseProp.performClick()
        // Tapping the switch leaves it off and opens a confirmation dialog instead.
        assertEquals(false, views.switchAutoUseProp.isChecked)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(views.switchAutoUseProp.isChecked)
        // The settings file holds exactly vibration and prop auto-use; sensitivity, keyboard alpha
        // and quality are not in it.
        assertEquals(mapOf("vibration" to true, "prop_auto_use" to true), prefs.all)
        val settings = page.cloudGameViewModel
        // The view model reports 40, 30 and SD, the last values set.
        assertEquals(listOf(40, 30, Quality.SD), listOf(settings.sensitivity(), settings.keyboardAlpha.value, settings.currentQuality()))

        // a cloud save needs the game running, and then waits a minute before the next
        val video = AnTongSDK.videoView
        // With no video view the upload fails at once, with a toast.
        AnTongSDK.videoView = null
        views.btnUploadArchive.performClick()
        assertEquals("上传失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        AnTongSDK.videoView = video
        views.btnUploadArchive.performClick()
        // A second tap right after a successful start is refused with the 60-second wait message.
        views.btnUploadArchive.performClick()
        assertEquals("操作频繁，请60秒后重试", ShadowToast.getTextOfLatestToast())

        views.layoutNonMember.performClick()
        // Tapping the non-member layout starts the payment page.
        assertEquals(PaymentWebViewActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)

        views.btnSwitchInputDevice.performClick()
        // Switching the input device adds the input-device selection fragment to the menu.
        assertTrue(menu.childFragmentManager.fragments.any { it is InputDeviceSelectContentFragment })
    }

    @Test
    fun screenshotIsSavedAndRecordingCountsDownThenStops() {
        views.btnScreenshot.performClick()
        // The screenshot closes the menu, and the wait ends once the dialog fragment is gone.
        until { game.supportFragmentManager.findFragmentByTag(OperationDialogFragment.TAG) == null }
        assertEquals("截图已保存", ShadowToast.getTextOfLatestToast())

        // The menu was dismissed, so it is opened again and its page is looked up anew.
        game.showOperationDialog()
        idle()
        page = (game.supportFragmentManager.findFragmentByTag(OperationDialogFragment.TAG) as OperationDialogFragment).childFragmentManager.fragments.single() as MyCloudGameFragment
        views.btnScreenRecord.performClick()
        idle()
        // The countdown starts at 3.
        assertEquals("3", views.tvRecordCountdown.text)
        // the game screen is made again during the countdown: the recording starts on the new one
        screen.recreate()
        game = screen.get()
        // After recreate, the menu fragment is restored on the new activity, so page is looked up
        // on it.
        page = (game.supportFragmentManager.findFragmentByTag(OperationDialogFragment.TAG) as OperationDialogFragment).childFragmentManager.fragments.single() as MyCloudGameFragment
        // Four seconds of looper time take the countdown past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals("录制中", views.tvRecord.text)
        assertTrue(ScreenRecordManager.isRecordingActive())
        // The recording window is added to the new activity's window manager, with that activity
        // as its context.
        assertSame(game, Shadow.extract<ShadowWindowManagerImpl>(game.windowManager).views.single { it.findViewById<View>(R.id.tv_recording_time) != null }.context)

        // Tapping again while recording asks for confirmation; the positive button stops it.
        views.btnScreenRecord.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("录屏", views.tvRecord.text)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录屏已停止"))
    }

    @Test
    fun propsAreBoughtWithCoinsUntilRefusedAndUsed() {
        // The buy button opens the prop detail fragment once the product data arrives.
        views.btnBuyProp.performClick()
        until { menu.childFragmentManager.fragments.any { it is PropDetailPurchaseFragment } }
        val detail = menu.childFragmentManager.fragments.first { it is PropDetailPurchaseFragment }.requireView()
        assertEquals("1小时时长卡", detail.findViewById<TextView>(R.id.tv_prop_name)!!.text)
        val buy = detail.findViewById<View>(R.id.btn_purchase_prop)!!
        // the 10-coin card is bought until the coins run out, and then the server refuses
        val toasts = mutableListOf<String>()
        // Each round taps buy, waits until the button is enabled again and records the latest
        // toast. It stops at 余额不足 or after 20 taps.
        while (toasts.lastOrNull() != "余额不足" && toasts.size < 20) {
            buy.performClick()
            until { buy.isEnabled }
            toasts += ShadowToast.getTextOfLatestToast()
        }
        // Every toast before the refusal is a success, and at least one purchase went through.
        assertTrue(toasts.dropLast(1).all { it.startsWith("购买成功") } && toasts.size > 1)
        assertEquals("余额不足", toasts.last())

        val minutes = page.cloudGameViewModel.playTimeInfoFlow.value!!.duration
        // Use is tapped only after member status reports a package.
        until { page.cloudGameViewModel.memberStatus.value?.hasPackage == true }
        views.btnUseProp.performClick()
        // Using the 1-hour card adds 60 to the play-time duration read before.
        until { page.cloudGameViewModel.playTimeInfoFlow.value!!.duration == minutes + 60 }
        assertEquals("道具使用成功", ShadowToast.getTextOfLatestToast())
    }
}
