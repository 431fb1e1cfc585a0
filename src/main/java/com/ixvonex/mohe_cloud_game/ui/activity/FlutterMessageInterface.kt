/*
 * Bridges a WebView page and its hosting Activity: the page calls postMessage with either a bare
 * command word or a JSON event, and the class answers by evaluating flutterMessage functions in
 * the page. Bare commands are tried first in handleCommand, and anything unmatched is parsed as
 * JSON in dispatchEvent and sent on to Alipay, WeChat Pay or feedback image upload. Payment
 * outcomes go back to the page through notifyPaymentResult, which also records in paymentResult
 * whether a payment succeeded, so finishActivity can return that to the caller. Upload results
 * from the view model are collected from construction onward and forwarded to the page.
 */
package com.ixvonex.mohe_cloud_game.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.view.WindowInsets
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.ixvonex.mohe_cloud_game.model.AndroidPay
import com.ixvonex.mohe_cloud_game.model.OrderInfo
import com.ixvonex.mohe_cloud_game.model.Product
import com.ixvonex.mohe_cloud_game.ui.viewmodel.WebViewViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

import session.TokenManager

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import logging.Logger

import toast.ToastUtils.show as toast

import org.json.JSONObject

import pay.PayHelper

/**
 * The activity must implement LifecycleOwner, because the init block casts it to collect upload
 * results. wxApi must be set for WeChat Pay to be attempted, and pageEntrance is sent to the page
 * verbatim when asked for.
 */
class FlutterMessageInterface(
    private val webView: WebView,
    private val activity: Activity,
    private val webViewViewModel: WebViewViewModel,
    private var wxApi: IWXAPI? = null,
    private var pageEntrance: String = ""
) {

    init {
        observeUploadResult()
    }

    /**
     * Order and product from the latest androidpay event, echoed back to the page in
     * notifyPaymentResult.
     */
    var order: OrderInfo? = null
    var product: Product? = null
    /**
     * Sticky flag that is set once a payment succeeds and never cleared, so a later failed attempt
     * still finishes with payment_result true.
     */
    private var paymentResult: Boolean = false

    private fun finishActivity() {
        // Posted to the UI thread because bridge calls arrive on a background thread.
        activity.runOnUiThread {
            val intent = Intent().apply {
                putExtra("payment_result", paymentResult)
                putExtra("feedback_success", true)
            }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * Returns the status bar height in dp, for example 96 px at density 3.0 gives 32.0.
     */
    private fun getStatusBarHeight(): Float {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insets = activity.window.decorView.rootWindowInsets
                .getInsets(WindowInsets.Type.statusBars())
            insets.top / Resources.getSystem().displayMetrics.density
        } else {
            getLegacyStatusBarHeight()
        }
    }

    /**
     * Reads the system status_bar_height dimension and falls back to a fixed 24 dp when it is not
     * found.
     */
    private fun getLegacyStatusBarHeight(): Float {
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            activity.resources.getDimensionPixelSize(resourceId) / Resources.getSystem().displayMetrics.density
        } else {
            24f
        }
    }

    /**
     * Malformed JSON drops the request silently. payMethod 1 runs Alipay synchronously on the
     * calling thread, and only when payStr is non-empty. payMethod 2 sends a WeChat request from
     * the UI thread and reports no result here. Any other value is ignored.
     */
    private fun handleAndroidPay(data: String) {
        val androidPay = runCatching {
            Gson().fromJson(data, AndroidPay::class.java)
        }.getOrNull() ?: return
        order = androidPay.order
        product = androidPay.product
        when (androidPay.order.payMethod) {
            1 -> {
                /** ali pay */
                val payStr = androidPay.paymentInfo.payStr
                if (payStr.isNotEmpty()) {
                    val result = PayTask(activity).payV2(payStr, true)
                    val resultStatus = result.getValue("resultStatus")
                    val memo = result.getValue("memo")
                    // Only the status string "9000" counts as success, and memo is forwarded as
                    // the error message whatever the status.
                    val resultChecked = resultStatus == "9000"
                    notifyPaymentResult(resultChecked, memo)
                }
            }

            2 -> {
                /** wechat pay */
                if (wxApi != null) {
                    activity.runOnUiThread {
                        sendWechatPay(androidPay)
                    }
                } else {
                    toast("微信支付异常")
                }
            }

            else -> {}
        }
    }

    private fun handleFeedbackImage(data: String) {
        // Expects extra to be a JSON object with a url field; the upload outcome reaches the page
        // later through observeUploadResult.
        val path = JSONObject(data).getString("url")
        webViewViewModel.uploadFeedbackImage(path)
    }

    private fun sendWechatPay(androidPay: AndroidPay) {
        val payReq = PayReq().apply {
            appId = androidPay.paymentInfo.appId
            partnerId = androidPay.paymentInfo.partnerId
            prepayId = androidPay.paymentInfo.prepayId
            packageValue = androidPay.paymentInfo.packageX
            nonceStr = androidPay.paymentInfo.nonceStr
            timeStamp = androidPay.paymentInfo.timestamp
            sign = androidPay.paymentInfo.signature
            // Stores this activity's class name through PayHelper before the request is sent.
            PayHelper.saveCallbackActivity(activity, activity::class.java.name)
        }
        wxApi?.sendReq(payReq)
    }

    private fun reportHeaderTop(headerTop: Float) {
        // The height goes to the page as a quoted string, for example
        // flutterMessage.webGetTop("32.0").
        webView.evaluateJavascript("flutterMessage.webGetTop(\"$headerTop\")", null)
    }

    private fun goBackOrFinish() {
        // Goes back through WebView history first; the activity finishes only when there is no
        // page to go back to.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finishActivity()
        }
    }

    /**
     * Returns true for a bare command word, which makes postMessage stop there; false passes the
     * message on to JSON event parsing.
     */
    private fun handleCommand(message: String): Boolean {
        return when (message) {
            "headerTop" -> {
                val headerTop = getStatusBarHeight()
                activity.runOnUiThread {
                    reportHeaderTop(headerTop)
                }
                true
            }

            "back" -> {
                activity.runOnUiThread {
                    goBackOrFinish()
                }
                true
            }

            "token" -> {
                var token = TokenManager.getToken()
                // A missing token is sent as an empty string, so the page always receives a string
                // argument.
                if (token.isNullOrEmpty()) {
                    token = ""
                }
                callScript(
                    "flutterMessage.webGetToken", "\"${token}\"", logParams = false
                )
                true
            }

            "pageEntrance" -> {
                callScript(
                    "flutterMessage.webGetPageEntrance", "\"${pageEntrance}\""
                )
                true
            }

            "feedbackSuccess" -> {
                // Unlike finishActivity, this result carries only feedback_result and no
                // payment_result.
                activity.runOnUiThread {
                    val intent = Intent().apply {
                        putExtra("feedback_result", true)
                    }
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
                true
            }

            "backPage" -> {
                finishActivity()
                true
            }

            else -> {
                false
            }
        }
    }

    private fun dispatchEvent(message: String) {
        // Non-JSON messages are ignored, and events that are not recognized fall through with no
        // action.
        val jsonObject = runCatching { JSONObject(message) }.getOrNull() ?: return
        val event = jsonObject.getString("event")
        when (event) {
            "androidpay" -> {
                val data = jsonObject.getString("extra")
                handleAndroidPay(data)
            }

            "feedbackImg" -> {
                val data = jsonObject.getString("extra")
                handleFeedbackImage(data)
            }
        }
    }

    /**
     * Entry point for the page, called on the WebView bridge thread rather than the UI thread,
     * which is why the handlers post UI work.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        Logger.log("FlutterMessageInterface message: $message")
        if (handleCommand(message)) {
            return
        }
        dispatchEvent(message)
    }

    /**
     * Calls webGetOrderStatus first, then webGetOrderReturn with a JSON object whose status is 0
     * on success and 1 otherwise, along with the stored order and product.
     */
    fun notifyPaymentResult(resultChecked: Boolean, errorMessage: String) {
        callScript("flutterMessage.webGetOrderStatus")
        val resp = mapOf(
            "status" to if (resultChecked) {
                0
            } else {
                1
            }, "order" to order, "product" to product, "errorMessage" to errorMessage
        )
        callScript(
            "flutterMessage.webGetOrderReturn", Gson().toJson(resp)
        )
        if (resultChecked && !paymentResult) {
            paymentResult = true
        }
    }

    private fun observeUploadResult() {
        // Only Success results are forwarded. Collection runs in the activity's lifecycle scope
        // and stops when that scope is cancelled.
        webViewViewModel.uploadResult.onEach { feedbackResult ->
            if (feedbackResult is WebViewViewModel.UploadResult.Success) {
                callScript(
                    "flutterMessage.webGetFeedbackImg", "\"${feedbackResult.url}\""
                )
            }
        }.launchIn((activity as LifecycleOwner).lifecycleScope)
    }

    // logParams = false keeps sensitive arguments such as the token out of the log
    private fun callScript(action: String, params: String? = null, logParams: Boolean = true) {
        // params is inserted verbatim, so callers quote string arguments themselves and pass JSON
        // unquoted; for example, action a with params "x" becomes a("x").
        val script = if (params != null) {
            "$action($params)"
        } else {
            "$action()"
        }
        Logger.log(if (logParams) "script: $script" else "script: $action(...)")
        activity.runOnUiThread {
            webView.evaluateJavascript(script, null)
        }
    }
}
