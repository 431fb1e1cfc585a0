/*
 * Drives PaymentWebViewActivity's JavaScript bridge directly. Each test opens the page on a URL of
 * the RepositoriesTest server, calls postMessage on the FlutterMessage interface, and reads back
 * the last script the WebView evaluated. Plain commands such as token or pageEntrance are answered
 * with a flutterMessage script call. Back and feedback commands finish the activity with result
 * extras. JSON messages with an event name start a payment or an image upload. setUp points
 * ServerConfig at that server and signs in the seed user before any page opens.
 */
package com.ixvonex.mohe_cloud_game.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.google.gson.Gson
import com.ixvonex.mohe_cloud_game.data.repository.ProductRepositoryImpl
import com.ixvonex.mohe_cloud_game.data.repository.RepositoriesTest
import appserver.AppServer
import config.ServerConfig
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import pay.PayHelper
import session.UserSession

/** The payment page's bridge commands and events, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaymentWebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ServerConfig.setBaseUrl(app, RepositoriesTest.server.baseUrl)
        // The seed token is the value the token command later hands to the page.
        UserSession.update("${AppServer.SEED_USER_ID}", AppServer.SEED_APP_ID, AppServer.SEED_TOKEN)
    }

    private fun open(): Pair<PaymentWebViewActivity, ShadowWebView> {
        val intent = Intent(app, PaymentWebViewActivity::class.java)
            .putExtra("extra_url", ServerConfig.baseUrl(app) + "h5/pay").putExtra("is_pay", true)
        val activity = Robolectric.buildActivity(PaymentWebViewActivity::class.java, intent).setup().get()
        // The WebView is taken as the first child of the activity's content frame.
        val webView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        return activity to shadowOf(webView)
    }

    /**
     * Returns the last script the WebView evaluated. A command that evaluates nothing leaves the
     * previous script in place.
     */
    private fun ShadowWebView.post(message: String): String? {
        (getJavascriptInterface("FlutterMessage") as FlutterMessageInterface).postMessage(message)
        return lastEvaluatedJavascript
    }

    @Test
    fun commandsAnswerThePageOrFinish() {
        val (activity, web) = open()
        assertEquals(ServerConfig.baseUrl(app) + "h5/pay", web.lastLoadedUrl)
        // headerTop answers with a value that depends on the screen, so only the prefix is
        // checked.
        assertTrue(web.post("headerTop")!!.startsWith("flutterMessage.webGetTop(\""))
        assertEquals("flutterMessage.webGetToken(\"${AppServer.SEED_TOKEN}\")", web.post("token"))
        assertEquals("flutterMessage.webGetPageEntrance(\"pay\")", web.post("pageEntrance"))
        web.post("back")
        assertTrue(activity.isFinishing)
        // The default of true means this assertion also fails if the payment_result extra is
        // missing.
        assertEquals(false, shadowOf(activity).resultIntent.getBooleanExtra("payment_result", true))

        // Each command that finishes the activity needs a fresh page.
        val (feedback, web2) = open()
        web2.post("feedbackSuccess")
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).resultCode)
        assertTrue(shadowOf(feedback).resultIntent.getBooleanExtra("feedback_result", false))
        val (page, web3) = open()
        web3.post("backPage")
        assertTrue(page.isFinishing && shadowOf(page).resultIntent.getBooleanExtra("feedback_success", false))
    }

    @Test
    fun androidpayReachesAlipayUnpaidAndWechat() = runBlocking {
        val (activity, web) = open()
        // productUnitCreate(1, 1) makes an order on the server. Its JSON is embedded again as a
        // JSON string, so the page's extra field holds quoted text.
        val alipay = Gson().toJson(ProductRepositoryImpl.getInstance().productUnitCreate(1, 1).getOrThrow())
        val answer = web.post("""{"event":"androidpay","extra":${Gson().toJson(alipay)}}""")!!
        // The Alipay attempt is answered with status 1 and a message containing 用户取消; the answer
        // is passed as the failure message.
        assertTrue(answer, answer.startsWith("flutterMessage.webGetOrderReturn({\"status\":1,") && answer.contains("用户取消"))

        val wechat = Gson().toJson(ProductRepositoryImpl.getInstance().productUnitCreate(1, 2).getOrThrow())
        web.post("""{"event":"androidpay","extra":${Gson().toJson(wechat)}}""")
        val prefs = app.getSharedPreferences(PayHelper.PREFS, 0)
        // For the WeChat order, the activity's class name is expected under KEY_CALLBACK_ACTIVITY
        // in PayHelper's preferences.
        assertEquals(activity.javaClass.name, prefs.getString(PayHelper.KEY_CALLBACK_ACTIVITY, null))
    }

    @Test
    fun feedbackImageIsUploadedAndItsUrlGivenToThePage() {
        val (_, web) = open()
        val image = File.createTempFile("feedback", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The image path is sent as extra.url, and the upload finishes off the main thread.
        web.post("""{"event":"feedbackImg","extra":{"url":"${image.path}"}}""")
        var script: String? = null
        // Up to 100 rounds of idling the looper and sleeping 50 ms, about 5 s of real time, ending
        // once the feedback script appears.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            script = web.lastEvaluatedJavascript
            if (script?.startsWith("flutterMessage.webGetFeedbackImg") == true) break
            Thread.sleep(50)
        }
        // The uploaded file's URL is on localhost under /files/, a number, and the file's own
        // name.
        assertTrue(script, script!!.matches(Regex("""flutterMessage\.webGetFeedbackImg\("http://localhost:\d+/files/\d+/${image.name}"\)""")))
    }
}
