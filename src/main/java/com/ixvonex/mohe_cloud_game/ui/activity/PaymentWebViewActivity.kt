package com.ixvonex.mohe_cloud_game.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.ixvonex.mohe_cloud_game.ui.viewmodel.WebViewViewModel
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import pay.WxConfig

/**
 * The payment and feedback web page: loads "extra_url" in a WebView whose page talks to the app
 * through FlutterMessageInterface, exposed to it as "FlutterMessage". With "is_pay" the page's
 * entrance is "pay".
 */
class PaymentWebViewActivity : AppCompatActivity() {
    private val viewModel: WebViewViewModel by viewModels()
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        val appId = WxConfig.getAppId(this)
        val wxApi = WXAPIFactory.createWXAPI(this, appId, true).apply { registerApp(appId) }
        val entrance = if (intent.getBooleanExtra("is_pay", false)) "pay" else ""
        webView.addJavascriptInterface(FlutterMessageInterface(webView, this, viewModel, wxApi, entrance), "FlutterMessage")
        intent.getStringExtra("extra_url")?.let { webView.loadUrl(it) }
    }
}
