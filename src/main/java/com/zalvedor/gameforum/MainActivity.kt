package com.zalvedor.gameforum

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixvonex.mohe_cloud_game.MoheCloudGamePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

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
        flutterEngine.plugins.add(MoheCloudGamePlugin())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startService(Intent(this, TaskRemovalService::class.java))
    }
}
