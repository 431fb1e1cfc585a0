package com.zalvedor.gameforum

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velrilio.windmill_ad_plugin.interstitial.InterstitialAd
import com.midetix.flutter_godot.FlutterGodotPlugin
import com.ixvonex.mohe_cloud_game.MoheCloudGamePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The launcher: a Flutter host on an engine from the app's engine group. It registers this app's
 * plugins on that engine and starts TaskRemovalService, which ends the process when this task is
 * removed.
 */
class MainActivity : FlutterActivity() {
    override fun provideFlutterEngine(context: Context): FlutterEngine =
        (application as MoheApp).engineGroup.createAndRunDefaultEngine(context)

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(InterstitialAdPlugin())
        flutterEngine.plugins.add(AndroidChannel())
        flutterEngine.plugins.add(FlutterGodotPlugin())
        flutterEngine.plugins.add(MoheCloudGamePlugin())
    }

    /** Hands the engine's binding to the windmill interstitial ad, which answers "com.velrilio/interstitial". */
    private inner class InterstitialAdPlugin : FlutterPlugin {
        private var ad: InterstitialAd? = null

        override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            ad = InterstitialAd(this@MainActivity, binding).apply { onAttachedToEngine() }
        }

        override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            ad?.onDetachedFromEngine()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startService(Intent(this, TaskRemovalService::class.java))
    }
}
