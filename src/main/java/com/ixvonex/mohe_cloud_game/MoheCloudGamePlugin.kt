/*
 * Builds its channel on the engine's messenger under CHANNEL, gets the application context from
 * the engine binding and the activity from the activity binding, and uses the activity as the
 * context of each call when one is attached. Calls read their arguments, call AnTongSDK and
 * usually answer once through result.success. checkPlayingGame and releaseDeviceWithResult return
 * early and give the Result to AnTongSDK to answer. Unknown method names answer notImplemented.
 */
package com.ixvonex.mohe_cloud_game

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.ixvonex.mohe_cloud_game.model.CloudGameParams
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The cloud game's Flutter handler: hands its channel to AnTongSDK for the events it sends to Dart
 * and routes Dart's calls to AnTongSDK's entry points of the same names. A started game or stream
 * shows in CloudGameActivity.
 */
class MoheCloudGamePlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null
    private var context: Context? = null
    /**
     * Null before an activity attaches, during a configuration change and after detach;
     * onMethodCall then falls back to the application context.
     */
    private var activity: Activity? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, CHANNEL).also {
            it.setMethodCallHandler(this)
            AnTongSDK.setMethodChannel(it)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        // Takes back the channel given to AnTongSDK in onAttachedToEngine, so AnTongSDK is not
        // left holding a detached channel.
        AnTongSDK.setMethodChannel(null)
        channel = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Prefers the attached activity. Without one it uses the application context, and it
        // throws NullPointerException if neither has been set.
        val context = activity ?: context!!
        // Read once for the calls that need it; a missing userId becomes an empty string.
        val userId = call.argument<String>("userId") ?: ""
        // Entry points without a value of their own answer null.
        val reply: Any? = when (call.method) {
            "initialize" -> AnTongSDK.initialize(context, call.argument<String>("appChannel") ?: "", call.argument<String>("accessKeyID") ?: "")
            "startGame" -> {
                val gson = Gson()
                // Gson writes the argument map back to JSON and reads that JSON as
                // CloudGameParams, so the Dart map keys must match the names Gson uses for that
                // class's fields.
                AnTongSDK.startGame(context, gson.fromJson(gson.toJson(call.arguments), CloudGameParams::class.java))
                // The game screen opens right after the start call, and the call answers true
                // whatever AnTongSDK.startGame did.
                showGame(context)
                true
            }
            "playByCidAndPin" -> AnTongSDK.playByCidAndPin(context, call.arguments as Map<*, *>).also { if (it) showGame(context) }
            "jumpQueue" -> AnTongSDK.jumpQueue(context, call.argument<Int>("flag") ?: 0, call.argument<Map<*, *>>("params") ?: emptyMap<String, Any>())
            "leaveQueue" -> AnTongSDK.leaveQueue()
            "checkPlayingGame" -> return AnTongSDK.checkPlayingGame(userId, result)
            "releaseDeviceWithResult" -> return AnTongSDK.releaseDeviceWithResult(userId, result)
            "releaseDevice" -> AnTongSDK.releaseDevice(userId)
            "releaseGame" -> AnTongSDK.releaseGame()
            "switchResolution" -> AnTongSDK.switchResolution(call.argument<Int>("resolutionId") ?: 0)
            "stopGame" -> AnTongSDK.stopGame()
            "sendLeftClick" -> AnTongSDK.sendLeftClick()
            "sendInputText" -> AnTongSDK.sendInputText(call.argument<String>("text") ?: "")
            "setMouseSensitivity" -> AnTongSDK.setMouseSensitivity(call.argument<Number>("value")?.toFloat() ?: 50f)
            "initiativeArchiving" -> AnTongSDK.initiativeArchiving()
            "currentCloudId" -> AnTongSDK.currentCloudId()
            "elapsedSeconds" -> AnTongSDK.elapsedSeconds()
            "isSteamClient" -> AnTongSDK.isSteamClient()
            "currentPackageName" -> AnTongSDK.currentPackageName()
            "destroy" -> AnTongSDK.destroy()
            else -> return result.notImplemented()
        }
        // takeIf turns Unit into null before sending, because Flutter's standard codec has no
        // encoding for Unit.
        result.success(reply.takeIf { it != Unit })
    }

    private fun showGame(context: Context) {
        val intent = Intent(context, CloudGameActivity::class.java)
        // Android refuses to start an activity from a non-activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set; an activity context starts the screen in its own task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Must be the same name that the Dart side opens its MethodChannel with.
         */
        const val CHANNEL = "mohe_cloud_game"
    }
}
