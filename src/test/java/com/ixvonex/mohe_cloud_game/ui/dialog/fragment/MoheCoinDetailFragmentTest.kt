/*
 * Opens MoheCoinDetailFragment in a plain FragmentActivity for the first product on the server
 * shared through RepositoriesTest, signed in as the seeded user. open() sets the coin balance to 0
 * first, so the balance on screen matches the server's only after the fragment has fetched it
 * itself. The first test checks the fetched balance, the quantity stepper and a payment that ends
 * in the result dialog without paying. The second opens with category 2 and waits until PayHelper
 * has stored the activity to call back.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import account.CoinConfig
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import appserver.AppServer
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.repository.ProductRepositoryImpl
import com.ixvonex.mohe_cloud_game.data.repository.RepositoriesTest
import com.ixvonex.mohe_cloud_game.ui.dialog.PurchaseResultDialog
import config.ServerConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pay.PayHelper
import session.UserSession

/** A coin package with the balance, its quantity, and paying by Alipay (unpaid) or WeChat. */
@RunWith(RobolectricTestRunner::class)
class MoheCoinDetailFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The base URL and the session are set before any repository call, so that product and
        // balance requests go to the shared server as the seeded user.
        ServerConfig.setBaseUrl(app, RepositoriesTest.server.baseUrl)
        UserSession.update("${AppServer.SEED_USER_ID}", AppServer.SEED_APP_ID, AppServer.SEED_TOKEN)
    }

    private fun open(categoryId: Int?): Pair<FragmentActivity, MoheCoinDetailFragment> {
        val repo = ProductRepositoryImpl.getInstance()
        // The first SKU of the product detail is used. value!! fails if the answer carries no
        // list.
        val sku = runBlocking { repo.getProductDetail().getOrThrow().value!!.first() }
        CoinConfig.setCoinBalance(0) // as on a new start: nothing read from the server yet
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MoheCoinDetailFragment.newInstance(sku, categoryId)
        // commitNow attaches the fragment at once, so its view exists when open returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    private fun MoheCoinDetailFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun MoheCoinDetailFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Tries up to 200 times, about 25 ms apart, so about five seconds in all. It idles the main
     * looper before each check, so work that was just posted runs first.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun showsBalanceAndPackageAndAlipayEndsUnpaid() {
        val (_, fragment) = open(null)
        // The balance is read straight from the server, and the wait below ends only once the
        // fragment shows that same number.
        val balance = runBlocking { ProductRepositoryImpl.getInstance().getMoheCoinBalance().getOrThrow().balance }
        waitFor { fragment.text(R.id.tv_coin_balance) == "$balance" }
        assertEquals(listOf("60魔盒币", "600", "$balance", "1"), listOf(R.id.tv_name, R.id.tv_price, R.id.tv_coin_balance, R.id.tv_quantity).map { fragment.text(it) })
        // The add and reduce buttons step the quantity by one: 1 becomes 2 and goes back to 1.
        fragment.click(R.id.iv_add_quantity)
        assertEquals("2", fragment.text(R.id.tv_quantity))
        fragment.click(R.id.iv_reduce)
        assertEquals("1", fragment.text(R.id.tv_quantity))

        fragment.click(R.id.btn_pay)
        // The payment result comes back asynchronously as a PurchaseResultDialog in the fragment's
        // child manager, found by its tag.
        waitFor { fragment.childFragmentManager.findFragmentByTag(PurchaseResultDialog.TAG) != null }
        val dialog = (fragment.childFragmentManager.findFragmentByTag(PurchaseResultDialog.TAG) as PurchaseResultDialog).dialog as AlertDialog
        assertEquals("用户取消", shadowOf(dialog).message)
        // After the unpaid ending, the balance shown stays the one that was fetched.
        assertEquals("$balance", fragment.text(R.id.tv_coin_balance))
    }

    @Test
    fun wechatPayIsSentToWechat() {
        val (activity, fragment) = open(2)
        fragment.click(R.id.btn_pay)
        val prefs = app.getSharedPreferences(PayHelper.PREFS, 0)
        // PayHelper's preferences are opened with mode 0, the private mode. The test passes once
        // the callback entry holds this activity's class name.
        waitFor { prefs.getString(PayHelper.KEY_CALLBACK_ACTIVITY, null) == activity.javaClass.name }
    }
}
