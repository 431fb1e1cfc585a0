/*
 * Drives CloudGameActivity under Robolectric against a local AppServer that is seeded with a user,
 * an app and keyboards, and checks the in-game input-device selector and the keyboard square. Each
 * test starts the SDK game in startGame. It then opens the menu and the selector through
 * openSelector, clicks views, and waits with until for the server's answers to reach the lists.
 * The repository is also called directly to change server state behind the screen, so the tests
 * can check how the lists and InputDeviceViewModel react when the server no longer holds a layout.
 * The recycler views are measured and laid out by hand so that their rows exist as child views and
 * can be read.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import appserver.AppServer
import com.ixvonex.mohe_cloud_game.AnTongSDK
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.repository.InputDeviceRepositoryImpl
import com.ixvonex.mohe_cloud_game.keyboard.constants.AppVirtualOperateType
import com.ixvonex.mohe_cloud_game.keyboard.model.ControllerInfo
import com.ixvonex.mohe_cloud_game.model.CloudGameParams
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.KeyboardSquareAdapter
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.InputDeviceSelectContentFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.MyCloudGameFragment
import com.ixvonex.mohe_cloud_game.ui.viewmodel.InputDeviceViewModel
import config.ServerConfig
import item.SquareListItem
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The input-device selector and the keyboard square, opened from the in-game menu. */
@RunWith(RobolectricTestRunner::class)
class KeyboardsTest {
    /**
     * A JUnit 4 test class gets a new instance for each test method, so each test starts its own
     * server here, and stop() shuts it down.
     */
    private val server = AppServer().start()
    /**
     * Used to read or change server state directly, outside the UI, for example to delete a layout
     * that the screen still shows.
     */
    private val repo = InputDeviceRepositoryImpl.get()
    private lateinit var screen: ActivityController<CloudGameActivity>
    private lateinit var game: CloudGameActivity
    /**
     * Set by openSelector, so view() and deviceList() only work after a test has called it.
     */
    private lateinit var selector: Fragment

    @Before
    fun startGame() {
        val app = RuntimeEnvironment.getApplication()
        // The base URL is set before initialize and startGame, so that the SDK's requests for the
        // seeded user, token, app and package go to this test's server.
        ServerConfig.setBaseUrl(app, server.baseUrl)
        AnTongSDK.initialize(app, "channel", "app-key")
        AnTongSDK.startGame(app, CloudGameParams(userId = "${AppServer.SEED_USER_ID}", userToken = AppServer.SEED_TOKEN,
            gameId = AppServer.SEED_APP_ID, packageName = AppServer.SEED_PACKAGE, isMember = true))
    }

    @After
    fun stop() {
        // The game is released before the server it talks to is stopped.
        AnTongSDK.releaseGame()
        server.stop()
    }

    /** Opens the menu over the game and the selector from its input-device button. */
    private fun openSelector() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // at once.
        screen = Robolectric.buildActivity(CloudGameActivity::class.java).setup()
        game = screen.get()
        game.findViewById<View>(R.id.btn_open_menu).performClick()
        // Runs the posted main-thread work so that the menu dialog fragment is attached before
        // menu() looks it up by tag.
        idle()
        val pages = menu()!!.childFragmentManager
        // single throws if the menu holds no MyCloudGameFragment or more than one.
        pages.fragments.single { it is MyCloudGameFragment }.requireView().findViewById<View>(R.id.btn_switch_input_device).performClick()
        idle()
        selector = pages.fragments.single { it is InputDeviceSelectContentFragment }
        // The selector loads its devices from the server, so this waits until at least one named
        // row has been bound.
        until { names(deviceList()).isNotEmpty() }
    }

    private fun menu() = game.supportFragmentManager.findFragmentByTag(OperationDialogFragment.TAG)
    private fun view(id: Int) = selector.requireView().findViewById<View>(id)

    /**
     * The default height of 20000 lays out every row of a short list at once. The square passes
     * 1000, so only the rows that fit are laid out, and scrolling brings in more.
     */
    private fun laidOut(list: RecyclerView, height: Int = 20000) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, height)
    }

    /**
     * The list container's first child is taken to be the RecyclerView; the cast fails if it is
     * not. The list is laid out again on each call, so rows that loaded since the last call
     * appear.
     */
    private fun deviceList() = laidOut(view(R.id.list_container).let { (it as FrameLayout).getChildAt(0) as RecyclerView })
    /**
     * mapNotNull skips children that have no tv_device_name, so only device rows give names.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_device_name)?.text?.toString() }
    /**
     * first throws if no row has the name. When names repeat, as with "官方键盘" after the copy, the
     * topmost row is returned.
     */
    private fun row(name: String) = deviceList().let { list -> (0 until list.childCount).map(list::getChildAt).first { it.findViewById<TextView>(R.id.tv_device_name).text == name } }

    @Test
    fun selectorCreatesCopiesDeletesAndUsesLayouts() {
        openSelector()
        assertEquals(listOf("官方键盘", "我的键盘"), names(deviceList()))
        // The first seeded layout is shown with its delete control gone, while the other rows keep
        // theirs.
        assertEquals(View.GONE, row("官方键盘").findViewById<View>(R.id.tv_device_delete).visibility)

        // Create appends "自定义键盘" at the end. Copying "官方键盘" appends a second row with the same
        // name. Deleting "我的键盘" removes only that row and keeps the order of the rest.
        view(R.id.tv_create).performClick()
        until { names(deviceList()) == listOf("官方键盘", "我的键盘", "自定义键盘") }
        row("官方键盘").findViewById<View>(R.id.tv_device_copy).performClick()
        until { names(deviceList()) == listOf("官方键盘", "我的键盘", "自定义键盘", "官方键盘") }
        row("我的键盘").findViewById<View>(R.id.tv_device_delete).performClick()
        until { names(deviceList()) == listOf("官方键盘", "自定义键盘", "官方键盘") }

        // deleted on the server meanwhile: the use is refused and shown, and nothing changes
        val devices = ViewModelProvider(game)[InputDeviceViewModel::class.java]
        // The layout is deleted through the repository, not the UI, so its row stays on screen
        // with an id the server no longer knows.
        runBlocking { repo.deleteAppKeyboard(devices.devices.value!!.first { it.name == "自定义键盘" }.id).getOrThrow() }
        row("自定义键盘").performClick()
        until { ShadowToast.getTextOfLatestToast() == "键盘不存在" }
        // The refused choice leaves no selected device, an empty current id and the menu still
        // open.
        assertEquals(listOf(null, "", true), listOf(devices.selectedDevice.value, devices.currentDeviceId(), menu() != null))

        // On the gamepad tab the only row is "官方手柄". Choosing it closes the menu, sets
        // APP_STICK_XBOX and selects id "2".
        view(R.id.tab_gamepad).performClick()
        until { names(deviceList()) == listOf("官方手柄") }
        row("官方手柄").performClick()
        until { menu() == null }
        assertEquals(AppVirtualOperateType.APP_STICK_XBOX, devices.currentOperateType())
        assertEquals("2", devices.selectedDevice.value!!.id)
        // Reading the app's start device back from the server shows that the choice was stored
        // there and not only in the view model.
        assertEquals("2", runBlocking { repo.getAppStartInputDevice(AppServer.SEED_APP_ID).single().getOrThrow().keyboard!!.id })
    }

    @Test
    fun squarePagesSortsFavouritesPreviewsSearchesAndShowsTheEmptyView() {
        // 21 more shared keyboards: 22 in all, a full page of 20 and one more
        runBlocking {
            // Each layout is created and then shared, so it appears in the square next to the one
            // the seed already shares.
            for (i in 1..21) {
                val created = repo.createKeyboard(ControllerInfo(type = 1, name = "键位$i")).single().getOrThrow()
                repo.shareAppKeyboard(created.id).getOrThrow()
            }
        }
        openSelector()
        // The square is opened on the first game screen, and that screen is then recreated.
        view(R.id.tv_square).performClick()
        // the open square is made again with the game screen
        screen.recreate()
        idle()
        // openSelector builds a new activity, and every check below runs on the square opened from
        // that one.
        openSelector()
        view(R.id.tv_square).performClick()
        // A height of 1000 lays out only part of the list, so the scroll below is what brings in
        // the second page.
        val list = laidOut(selector.requireView().findViewById(R.id.recycler_view_keyboard_square), 1000)
        val adapter = list.adapter as KeyboardSquareAdapter
        // Keeps only content items and drops helper items such as the LoadMore footer.
        fun items() = adapter.items.filterIsInstance<SquareListItem.Content>().map { it.device }
        // Scrolls back to the top and lays out again, so that position 0 has a bound view holder.
        // The !! fails if it has none.
        fun firstRow(id: Int) = laidOut(list.apply { scrollToPosition(0) }, 1000).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id)
        until { items().size == 20 }
        assertEquals("官方键盘", items()[0].name)
        firstRow(R.id.tv_square_preview).performClick()
        assertEquals("官方键盘", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // While more pages remain, the list ends with a LoadMore item after the 20 content items.
        assertEquals(SquareListItem.LoadMore::class, adapter.items.last()::class)

        // Scrolling far past the end asks for the next page. Afterwards all 22 layouts are loaded,
        // and the content count equals the adapter's size, so no footer is left.
        list.scrollBy(0, 100000)
        until { items().size == 22 }
        assertEquals(items().size, adapter.items.size)

        // Opens the filter popup and clicks an entry in the most recently shown popup window.
        fun sortBy(item: Int) {
            selector.requireView().findViewById<View>(R.id.layout_filter).performClick()
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        }
        sortBy(R.id.item_publish_time)
        // "键位21" was created last, so it comes first when sorted by publish time.
        until { items().firstOrNull()?.name == "键位21" }
        // Adding marks the first row as a favourite and raises its count from 0 to 1.
        firstRow(R.id.tv_square_add).performClick()
        until { items()[0].isFavorite == true }
        assertEquals(1, items()[0].favoriteCount)
        // A reference to the time-sorted list is kept so that the wait below cannot pass on this
        // old list, where "键位21" is already first and a favourite.
        val sortedByTime = adapter.items
        sortBy(R.id.item_favorite_count)
        until { adapter.items !== sortedByTime && items().size == 20 && items()[0].name == "键位21" && items()[0].isFavorite == true }
        // The favourite button on the same row turns it off again and brings the count back to 0.
        firstRow(R.id.tv_square_favorite).performClick()
        until { items()[0].isFavorite == false }
        assertEquals(0, items()[0].favoriteCount)

        // gone from the server: the favourite fails, the row stays as it was
        runBlocking { repo.deleteAppKeyboard(items()[0].id).getOrThrow() }
        // The toast count is taken first, so the wait only ends on a toast shown after this click.
        val toasts = ShadowToast.shownToastCount()
        firstRow(R.id.tv_square_favorite).performClick()
        until { ShadowToast.shownToastCount() > toasts }
        assertEquals(false, items()[0].isFavorite)

        val search = selector.requireView().findViewById<EditText>(R.id.et_search)
        // "键位21" also contains "键位2" but was deleted from the server above, so only "键位2" and
        // "键位20" are found.
        search.setText("键位2")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until { items().map { it.name } == listOf("键位2", "键位20") }

        search.setText("无此键位")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A search with no match leaves no content items and shows the adapter's state view in
        // their place.
        until { items().isEmpty() && adapter.stateView != null }
        assertEquals("暂无键位分享，去论坛向玩家求助,", adapter.stateView!!.findViewById<TextView>(R.id.text_view_message).text)
        val devices = ViewModelProvider(game)[InputDeviceViewModel::class.java]
        // The current device id is set to "1", so the check below shows that the post button
        // cleared it and closed the menu.
        devices.setCurrentDeviceId("1")
        adapter.stateView!!.findViewById<View>(R.id.btn_send_post).performClick()
        idle()
        assertEquals("", devices.currentDeviceId())
        assertEquals(null, menu())
    }
}
