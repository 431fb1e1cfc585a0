/*
 * Bridges Flutter and native Android. A plugin answers method calls on one MethodChannel: it
 * returns build and channel info, sets up third-party SDKs, exits or reorders activities, opens
 * share UI and reads the APK signing hash. The channel is created when the plugin attaches to the
 * engine. The activity field is filled and cleared by the ActivityAware callbacks, so calls that
 * need an Activity fail or answer false or null when none is attached, while calls that need only
 * a Context fall back to the engine's application context. A broadcast receiver, registered when
 * an activity attaches, turns favorite, follow, report and private-message-share intents into
 * invokeMethod events on the same channel. The share dialog listener emits the same events, and
 * several results arrive later on the main looper from SDK callbacks or a worker thread.
 */
package com.zalvedor.gameforum

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import androidx.core.content.ContextCompat
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyConfig
import com.sensorsdata.analytics.android.sdk.advert.oaid.SAOaidHelper
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.security.MessageDigest
import java.util.Locale
import bridge.ActivityLifecycleTracker
import bridge.AdPrivacyHelper
import bridge.ChannelProvider
import bridge.DouyinPayHandler
import bridge.MediationTestTool

/**
 * Handles calls on the "com.zalvedor.gameforum/flavor" channel and pushes favorite, follow, report
 * and share events back to Flutter over the same channel. Each branch answers its result either
 * directly or from a callback.
 */
class AndroidChannel : FlutterPlugin, ActivityAware, MethodCallHandler {
    /**
     * Assigned only in onAttachedToEngine; incoming calls and every outgoing invokeMethod event,
     * from both the receiver and the dialog listener, go through this one instance.
     */
    private lateinit var methodChannel : MethodChannel
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * Current host activity, null between a detach and the next attach; branches that need UI or
     * startActivity check it first and answer NO_ACTIVITY, false or null.
     */
    private var activity: Activity? = null
    /**
     * Engine-level context, used by context-only branches when no activity is attached.
     */
    private var applicationContext: Context? = null
    /**
     * Set by registerShareReceivers and cleared by unregisterShareReceivers; while it is non-null,
     * a second registerShareReceivers call returns early.
     */
    private var shareReceiver: BroadcastReceiver? = null

    /**
     * Backs the "reattach" call, which therefore always answers true because this body does
     * nothing.
     */
    fun reattach() {
        // No-op
    }

    /**
     * The channel name must match the one the Dart side opens; the handler is set on the same
     * messenger the events are sent over.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.zalvedor.gameforum/flavor")
        methodChannel.setMethodCallHandler(this)
    }

    /**
     * The activity is assigned before registration because registerShareReceivers reads the
     * context through the activity field.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        activity = binding.activity
        registerShareReceivers()
    }
    
    /**
     * Only the activity is cleared during a configuration change; the receiver stays registered
     * and keeps forwarding events to the channel.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityBinding = binding
        activity = binding.activity
    }

    /**
     * Unregisters before clearing the activity because unregisterShareReceivers reads the context
     * through it; reversing these two lines would skip the unregisterReceiver call.
     */
    override fun onDetachedFromActivity() {
        unregisterShareReceivers()
        activity = null
    }

    /**
     * Stops further calls from reaching this instance; the channel object itself stays assigned.
     */
    override fun onDetachedFromEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
    }
  
    /**
     * One handler instance is shared by every payDouyin call.
     */
    private val douyinPayHandler = DouyinPayHandler()

    /**
     * Dispatches on call.method; names not listed fall through to notImplemented, and branches
     * that hand off to a helper leave answering the result to that helper.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.e("flutter", "onMethodCall call.method: ${call.method}")
        when (call.method) {
            "getFlavor" -> {
                // Fixed value, so this build always reports the production flavor.
                result.success("production")
            }
            "getChannel" -> {
                // Prefers the activity's application context and falls back to the engine's;
                // ChannelProvider.get receives whichever one is found.
                val context = activity?.applicationContext ?: applicationContext
                result.success(ChannelProvider.get(context))
            }
            "initGetuiSdk" -> {
                val context = activity?.applicationContext ?: applicationContext
                if (context == null) {
                    result.error("NO_CONTEXT", "Application context is null", null)
                } else {
                    // Answered later from the SDK callback, or at once with GETUI_INIT_ERROR if
                    // setup throws; see initGetuiSdk.
                    initGetuiSdk(context, call, result)
                }
            }
            "exitApp" -> {
                val currentActivity = activity
                if (currentActivity == null) {
                    result.error("NO_ACTIVITY", "当前页面不可用，无法退出应用", null)
                } else {
                    // Answers before the teardown so the reply is queued while the engine is still
                    // alive.
                    result.success(true)
                    // TaskRemovalService is stopped before the task is finished.
                    currentActivity.stopService(
                        Intent(currentActivity, TaskRemovalService::class.java)
                    )
                    // Finishes the activity and removes its task from the recents list.
                    currentActivity.finishAndRemoveTask()
                    // Posting defers the kill to a later main-loop turn, after this call has
                    // returned and the work already queued has run.
                    Handler(Looper.getMainLooper()).post {
                        Process.killProcess(Process.myPid())
                    }
                }
            }
            "launchMediationTestTool" -> {
                val currentActivity = activity
                if (currentActivity == null) {
                    result.error("NO_ACTIVITY", "当前页面不可用", null)
                } else {
                    try {
                        // A false return becomes TEST_TOOL_UNAVAILABLE; any Throwable, errors
                        // included, becomes TEST_TOOL_ERROR, carrying its message or the fixed
                        // fallback text.
                        val launched = MediationTestTool.launch(currentActivity)
                        if (launched) {
                            result.success(true)
                        } else {
                            result.error(
                                "TEST_TOOL_UNAVAILABLE",
                                "穿山甲测试工具仅支持 staging 环境",
                                null
                            )
                        }
                    } catch (error: Throwable) {
                        Log.e("AndroidChannel", "Failed to launch mediation test tool", error)
                        result.error(
                            "TEST_TOOL_ERROR",
                            error.message ?: "穿山甲测试工具启动失败",
                            null
                        )
                    }
                }
            }
            "submitUmengPolicyGrantResult" -> {
                val context = activity?.applicationContext ?: applicationContext
                if (context == null) {
                    result.error("NO_CONTEXT", "Application context is null", null)
                } else {
                    // The grant flag is hard-coded to true and no argument is read, so Dart must
                    // call this only after consent has been given.
                    UMConfigure.submitPolicyGrantResult(context, true)
                    result.success(true)
                }
            }
            "getOaid" -> {
                val currentActivity = activity
                if (currentActivity == null) {
                    // With no activity, Dart receives null rather than an error.
                    result.success(null)
                } else {
                    // The lookup runs on a plain new thread so it does not hold the main thread,
                    // and the answer is posted back because Flutter results must be delivered on
                    // the platform thread.
                    Thread {
                        // Stays null if the lookup throws, so a failure reaches Dart as null.
                        var oaid: String? = null
                        try {
                            oaid = SAOaidHelper.getOpenAdIdentifier(currentActivity.applicationContext)
                        } catch (e: Exception) {
                            Log.e("AndroidChannel", "Failed to get OAID", e)
                        }
                        Handler(Looper.getMainLooper()).post {
                            // Blank identifiers are sent as null; for example, both "" and "  "
                            // yield null.
                            result.success(oaid?.takeIf { it.isNotBlank() })
                        }
                    }.start()
                }
            }
            "bringToFront" -> {
                val currentActivity = activity
                if (currentActivity != null) {
                    // CLEAR_TOP together with SINGLE_TOP finishes the activities above an existing
                    // MainActivity and hands this intent to that instance instead of creating a
                    // new one.
                    val intent = Intent(currentActivity, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    currentActivity.startActivity(intent)
                    result.success(true)
                } else {
                    // False here means only that no activity was attached.
                    result.success(false)
                }
            }
            "showNativeShareDialog" -> {
                // 显示原生分享弹窗
                try {
                    // A non-map argument gives null data instead of throwing; with null data the
                    // dialog still opens, with no share extras.
                    @Suppress("UNCHECKED_CAST")
                    val data = call.arguments as? Map<String, Any?>
                    Log.d("AndroidChannel", "showNativeShareDialog called with data: ${data?.keys}")
                    
                    val currentActivity = activity
                    if (currentActivity == null) {
                        Log.e("AndroidChannel", "No activity available")
                        result.success(false)
                        // This return leaves onMethodCall itself; every path in this branch
                        // answers once and then returns.
                        return
                    }
                    
                    // The class is looked up by name at runtime, so its absence shows up as
                    // ClassNotFoundException. Both that and any other failure fall back to showing
                    // the dialog over the current activity.
                    try {
                        // 设置数据到 GodotShareManager
                        GodotShareManager.setPendingShareData(data)
                        
                        // 使用 Intent 通知 Godot Activity 展示弹窗
                        val godotActivityClass = Class.forName("com.midetix.flutter_godot.GodotGameFragmentActivity")
                        // With REORDER_TO_FRONT and SINGLE_TOP, an existing instance is brought
                        // forward rather than a new one being created. The data reaches it twice:
                        // once through GodotShareManager and once as share_ extras.
                        val godotIntent = Intent(currentActivity, godotActivityClass).apply {
                            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                        }
                        // 通过 Intent extras 传递数据
                        godotIntent.putExtra("action", "show_share_dialog")
                        // 将 data 中的每个字段作为单独的 extra 传递
                        data?.forEach { (key, value) ->
                            when (value) {
                                is String -> godotIntent.putExtra("share_$key", value)
                                is Int -> godotIntent.putExtra("share_$key", value)
                                is Long -> godotIntent.putExtra("share_$key", value)
                                is Boolean -> godotIntent.putExtra("share_$key", value)
                                is Double -> godotIntent.putExtra("share_$key", value)
                                is Float -> godotIntent.putExtra("share_$key", value)
                                else -> {
                                    // Values of other types, such as nested maps or lists, are
                                    // sent as their toString text, and null values are dropped, so
                                    // the key is missing. Example:
                                    // {"title":"A","count":3,"tags":["x"]} gives share_title="A",
                                    // share_count=3 and share_tags="[x]". Int and Long are both
                                    // handled because the Flutter codec decodes a Dart int as
                                    // either one, depending on its size.
                                    if (value != null) {
                                        godotIntent.putExtra("share_$key", value.toString())
                                    }
                                }
                            }
                        }
                        currentActivity.startActivity(godotIntent)
                        Log.d("AndroidChannel", "Sent Intent to Godot Activity with share data")
                        // True means the intent was sent, not that the dialog was shown.
                        result.success(true)
                        return
                    } catch (e: ClassNotFoundException) {
                        Log.e("AndroidChannel", "Godot Activity class not found", e)
                        // 回退到使用当前 Activity
                        currentActivity.runOnUiThread {
                            // showShareDialog answers the result itself, so this branch must not
                            // answer it again; runOnUiThread runs the block at once when already
                            // on the UI thread.
                            showShareDialog(currentActivity, data, result)
                        }
                        return
                    } catch (e: Exception) {
                        Log.e("AndroidChannel", "Failed to send Intent to Godot Activity", e)
                        e.printStackTrace()
                        // 回退到使用当前 Activity
                        currentActivity.runOnUiThread {
                            // The same fallback for other failures, such as
                            // ActivityNotFoundException when the class exists but cannot be
                            // started.
                            showShareDialog(currentActivity, data, result)
                        }
                        return
                    }
                } catch (e: Exception) {
                    // Catches anything thrown outside the inner try or from its catch blocks, and
                    // answers false.
                    Log.e("AndroidChannel", "Failed to show native share dialog", e)
                    e.printStackTrace()
                    result.success(false)
                }
            }
            "getAppSignatureSha256" -> {
                // 获取应用签名 SHA256
                val context = activity?.applicationContext ?: applicationContext
                // Without any context, the hash is reported as null.
                if (context == null) {
                    result.success(null)
                } else {
                    result.success(getAppSignatureSha256(context))
                }
            }
            "applyAdSetPrivacy" -> {
                // A missing restrict argument defaults to false; the helper's return value is
                // passed straight back to Dart.
                val restrict = call.argument<Boolean>("restrict") ?: false
                result.success(AdPrivacyHelper.set(restrict))
            }
            "configureGetuiPrivacy" -> {
                val context = activity?.applicationContext ?: applicationContext
                if (context == null) {
                    result.error("NO_CONTEXT", "Application context is null", null)
                } else {
                    // True only when every privacy toggle in applyGetuiPrivacy reported success.
                    result.success(applyGetuiPrivacy(context))
                }
            }
            "reattach" -> {
                reattach()
                result.success(true)
            }
            "payDouyin" -> {
                // DouyinPayHandler takes over the result and receives the activity even when it is
                // null.
                douyinPayHandler.pay(call, activity, result)
            }
            "resumeGodotActivity" -> {
                val currentActivity = activity
                if (currentActivity == null) {
                    result.success(false)
                } else {
                    try {
                        // 尝试重新启动 Godot Activity
                        val godotActivityClass = Class.forName("com.midetix.flutter_godot.GodotGameFragmentActivity")
                        val godotIntent = Intent(currentActivity, godotActivityClass).apply {
                            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        }
                        currentActivity.startActivity(godotIntent)
                        result.success(true)
                    } catch (e: Exception) {
                        Log.e("AndroidChannel", "Failed to resume Godot activity", e)
                        // Any failure, including a missing class, answers false instead of an
                        // error.
                        result.success(false)
                    }
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 注册分享结果接收器
     * 接收分享相关广播，并转发到 Flutter
     */
    private fun registerShareReceivers() {
        // Once a receiver object exists, later attaches neither build nor register another one.
        if (shareReceiver != null) {
            return
        }
        
        shareReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // A null intent carries nothing to forward and is ignored.
                if (intent == null) return
                
                when (intent.action) {
                    "com.zalvedor.gameforum.action.FAVORITE" -> {
                        // Events without a gameId extra are dropped; a missing isFavorite extra
                        // reads as false.
                        val gameId = intent.getStringExtra("gameId")
                        val isFavorite = intent.getBooleanExtra("isFavorite", false)
                        android.util.Log.d("AndroidChannel", "Received favorite broadcast: $gameId, $isFavorite")
                        if (gameId != null) {
                            methodChannel.invokeMethod(
                                "onFavorite",
                                mapOf(
                                    "gameId" to gameId,
                                    "isFavorite" to isFavorite
                                )
                            )
                        }
                    }
                    "com.zalvedor.gameforum.action.FOLLOW" -> {
                        // Same rules as the favorite case: no gameId means no event, and a missing
                        // isFollowed reads as false.
                        val gameId = intent.getStringExtra("gameId")
                        val isFollowed = intent.getBooleanExtra("isFollowed", false)
                        android.util.Log.d("AndroidChannel", "Received follow broadcast: $gameId, $isFollowed")
                        if (gameId != null) {
                            methodChannel.invokeMethod(
                                "onFollow",
                                mapOf(
                                    "gameId" to gameId,
                                    "isFollowed" to isFollowed
                                )
                            )
                        }
                    }
                    "com.zalvedor.gameforum.action.REPORT" -> {
                        // Only gameId is forwarded; reports without it are dropped.
                        val gameId = intent.getStringExtra("gameId")
                        android.util.Log.d("AndroidChannel", "Received report broadcast: $gameId")
                        if (gameId != null) {
                            methodChannel.invokeMethod("onReport", mapOf("gameId" to gameId))
                        }
                    }
                    "com.zalvedor.gameforum.action.PRIVATE_MESSAGE_SHARE" -> {
                        android.util.Log.d("AndroidChannel", "Received private message share broadcast")
                        // Copies every extra into a map for the channel; each value must be a type
                        // the Flutter standard codec can encode, or invokeMethod throws.
                        val extras = mutableMapOf<String, Any?>()
                        intent.extras?.keySet()?.forEach { key ->
                            extras[key] = intent.extras?.get(key)
                        }
                        // A broadcast with no extras is not forwarded.
                        if (extras.isNotEmpty()) {
                            android.util.Log.d("AndroidChannel", "Sending private message share to Flutter: ${extras.keys}")
                            methodChannel.invokeMethod("onPrivateMessageShare", extras)
                        }
                    }
                }
            }
        }
        
        // These are the four actions the when above switches on; an action added there must also
        // be added here, or it is never delivered.
        val filter = IntentFilter().apply {
            addAction("com.zalvedor.gameforum.action.FAVORITE")
            addAction("com.zalvedor.gameforum.action.FOLLOW")
            addAction("com.zalvedor.gameforum.action.REPORT")
            addAction("com.zalvedor.gameforum.action.PRIVATE_MESSAGE_SHARE")
        }
        
        // Registers on the application context rather than the activity. If no activity is
        // attached, the receiver object stays set but nothing is registered.
        val context = activity?.applicationContext
        if (context != null) {
            // Android 13 起需声明接收器为非导出
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the platform call takes the not-exported flag directly, so
                // broadcasts from other apps are not delivered.
                context.registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                // Older versions go through ContextCompat with the same not-exported flag, so
                // behaviour matches on every version.
                shareReceiver?.let { receiver ->
                    ContextCompat.registerReceiver(
                        context,
                        receiver,
                        filter,
                        ContextCompat.RECEIVER_NOT_EXPORTED
                    )
                }
            }
            android.util.Log.d("AndroidChannel", "Registered share receivers")
        }
    }

    /**
     * 取消注册分享结果接收器
     */
    private fun unregisterShareReceivers() {
        // Nothing to undo if no receiver object was ever built.
        val receiver = shareReceiver ?: return
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when registration found no context; that case is logged here.
        try {
            val context = activity?.applicationContext
            if (context != null) {
                context.unregisterReceiver(receiver)
                android.util.Log.d("AndroidChannel", "Unregistered share receivers")
            }
        } catch (e: Exception) {
            android.util.Log.w("AndroidChannel", "Failed to unregister share receivers", e)
        }
        // Cleared in every case, so the next attach builds and registers a fresh receiver.
        shareReceiver = null
    }

    /**
     * 查找 Godot Activity（GodotGameFragmentActivity）
     * 使用 ActivityLifecycleTracker 获取当前 Activity
     */
    private fun findGodotActivity(): Activity? {
        // Returns the tracker's current activity only if it is an instance of the Godot activity
        // class; a missing class, a different activity or any exception all give null.
        try {
            // 使用 ActivityLifecycleTracker 获取当前 Activity
            val currentActivity = ActivityLifecycleTracker.getCurrentActivity()
            android.util.Log.d("AndroidChannel", "ActivityLifecycleTracker activity: ${currentActivity?.javaClass?.simpleName}")
            
            if (currentActivity != null) {
                // 检查是否是 Godot Activity
                try {
                    val godotActivityClass = Class.forName("com.midetix.flutter_godot.GodotGameFragmentActivity")
                    if (godotActivityClass.isInstance(currentActivity)) {
                        android.util.Log.d("AndroidChannel", "Found Godot Activity via ActivityLifecycleTracker")
                        return currentActivity
                    } else {
                        android.util.Log.d("AndroidChannel", "Current activity is NOT Godot Activity: ${currentActivity.javaClass.name}")
                    }
                } catch (e: ClassNotFoundException) {
                    android.util.Log.w("AndroidChannel", "Godot Activity class not found", e)
                }
            }
            
            android.util.Log.d("AndroidChannel", "Godot Activity not found in ActivityLifecycleTracker")
            return null
        } catch (e: Exception) {
            android.util.Log.e("AndroidChannel", "Failed to get Godot Activity", e)
            e.printStackTrace()
            return null
        }
    }

    /**
     * 显示原生分享弹窗
     */
    private fun showShareDialog(activity: Activity, data: Map<String, Any?>?, result: Result) {
        try {
            android.util.Log.d("AndroidChannel", "Showing dialog on activity: ${activity.javaClass.simpleName}")
            // Built with the same map that was passed in, which may be null.
            val dialog = com.zalvedor.gameforum.GodotShareDialog(activity, data)
            // The listener sends dialog actions as the same channel events the broadcast receiver
            // sends, so Dart handles both sources alike.
            dialog.setOnShareListener { shareResult ->
                when (shareResult) {
                    is ShareResult.PrivateMessage -> {
                        android.util.Log.d("AndroidChannel", "Private message share triggered")
                        methodChannel.invokeMethod("onPrivateMessageShare", shareResult.shareData)
                    }
                    is ShareResult.CopyLink -> {
                        // Copy link is only logged; no event reaches Dart.
                        android.util.Log.d("AndroidChannel", "Copy link completed")
                    }
                    is ShareResult.Favorite -> {
                        android.util.Log.d("AndroidChannel", "Favorite action: ${shareResult.isFavorite}")
                        methodChannel.invokeMethod(
                            "onFavorite",
                            mapOf(
                                "gameId" to shareResult.gameId,
                                "isFavorite" to shareResult.isFavorite
                            )
                        )
                    }
                    is ShareResult.Follow -> {
                        android.util.Log.d("AndroidChannel", "Follow action: ${shareResult.isFollowed}")
                        methodChannel.invokeMethod(
                            "onFollow",
                            mapOf(
                                "gameId" to shareResult.gameId,
                                "isFollowed" to shareResult.isFollowed
                            )
                        )
                    }
                    is ShareResult.Report -> {
                        android.util.Log.d("AndroidChannel", "Report action")
                        methodChannel.invokeMethod(
                            "onReport",
                            mapOf("gameId" to shareResult.gameId)
                        )
                    }
                    else -> {
                        // Any other result type is only logged.
                        android.util.Log.d("AndroidChannel", "Share completed: $shareResult")
                    }
                }
            }
            android.util.Log.d("AndroidChannel", "About to show dialog")
            dialog.show()
            android.util.Log.d("AndroidChannel", "Dialog shown successfully")
            // Answers true as soon as show() returns, before the user picks anything; the user's
            // choices arrive later as separate channel events.
            result.success(true)
        } catch (e: Exception) {
            android.util.Log.e("AndroidChannel", "Failed to show dialog", e)
            e.printStackTrace()
            // A failure to build or show the dialog answers false rather than an error.
            result.success(false)
        }
    }

    /**
     * Only isSuccess reaches Dart; code and msg are logged but not sent. Posting moves the answer
     * onto the main thread, whatever thread the SDK calls back on.
     */
    private fun postGetuiResult(result: Result, response: GYResponse) {
        Handler(Looper.getMainLooper()).post {
            Log.i(
                "AndroidChannel",
                "Getui SDK init finished: success=${response.isSuccess}, code=${response.code}, msg=${response.msg}"
            )
            result.success(response.isSuccess)
        }
    }

    private fun applyGetuiPrivacy(context: Context): Boolean {
        return try {
            val applicationContext = context.applicationContext
            val manager = GYManager.getInstance()
            // The channel is set before the toggles, just as initGetuiSdk does.
            manager.setChannel(ChannelProvider.get(applicationContext))

            // listOf runs all seven calls before all{} checks them, so one false does not skip the
            // rest. The result is true only if every call returned true.
            listOf(
                manager.setMacEnable(applicationContext, false),
                manager.setImeiEnable(applicationContext, false),
                manager.setImsiEnable(applicationContext, false),
                manager.setIccidEnable(applicationContext, false),
                manager.setCellInfoEnable(applicationContext, false),
                manager.setSerialNumberEnable(applicationContext, false),
                manager.setAdvertisingIdEnable(applicationContext, false)
            ).all { it }
        } catch (e: Throwable) {
            // Any Throwable, including errors, turns into false instead of reaching Dart.
            Log.e("AndroidChannel", "Failed to configure Getui privacy", e)
            false
        }
    }

    private fun initGetuiSdk(context: Context, call: MethodCall, result: Result) {
        try {
            val applicationContext = context.applicationContext
            val manager = GYManager.getInstance()
            val channel = ChannelProvider.get(applicationContext)
            manager.setChannel(channel)

            // Missing arguments default to preLoginUseCache true, debug false and operatorDebug
            // false, so an empty argument map gives true, false and false.
            val config = GyConfig.with(applicationContext)
                .preLoginUseCache(call.argument<Boolean>("preLoginUseCache") ?: true)
                .debug(call.argument<Boolean>("debug") ?: false)
                .eLoginDebug(call.argument<Boolean>("operatorDebug") ?: false)
                .channel(channel)
                .callBack(object : GyCallBack {
                    // Success and failure both answer through postGetuiResult, so Dart receives
                    // true or false rather than an error.
                    override fun onSuccess(response: GYResponse) {
                        postGetuiResult(result, response)
                    }

                    override fun onFailed(response: GYResponse) {
                        postGetuiResult(result, response)
                    }
                })
                .build()

            // init returns without answering; the answer comes later from the callback, unless
            // building the config or init throws, in which case the catch answers.
            manager.init(config)
        } catch (e: Throwable) {
            Log.e("AndroidChannel", "Failed to initialize Getui SDK", e)
            result.error(
                "GETUI_INIT_ERROR",
                e.message ?: "个推 SDK 初始化失败",
                null
            )
        }
    }
    
    /**
     * 获取应用签名 SHA256
     */
    private fun getAppSignatureSha256(context: Context): String? {
        return try {
            // API 28 and later ask for signing certificates, older versions for the deprecated
            // signatures array. The field read below must use the same version check as the flag.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
            }
            
            val signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Only the first signer is hashed; an empty or missing array gives null instead of
                // throwing.
                packageInfo.signingInfo?.apkContentsSigners?.firstOrNull()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.signatures?.firstOrNull()
            }
            
            if (signature != null) {
                sha256Hex(signature)
            } else {
                null
            }
        } catch (e: Exception) {
            // A lookup failure answers null, the same as having no signature.
            Log.e("AndroidChannel", "Failed to read app signature", e)
            null
        }
    }
    
    /**
     * 计算签名的 SHA256
     */
    private fun sha256Hex(signature: Signature): String {
        // Hashes the certificate bytes and renders them as lowercase hex, two digits per byte, for
        // 64 characters in all. Masking with 0xff makes negative bytes positive, so -1 becomes 255
        // and prints as ff.
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(signature.toByteArray())
        return hash.joinToString(separator = "") { byte ->
            "%02x".format(Locale.US, byte.toInt() and 0xff)
        }
    }
}
