/*
 * Connects Dart to a Godot game activity, one game session at a time. Dart calls launchGame, which
 * registers three broadcast receivers and starts GodotGameFragmentActivity for a result. While the
 * game runs, its gameStarted, more-button and ad broadcasts are forwarded to Dart through
 * FlutterGodotFlutterApi, and Dart's replies go back as broadcasts limited to this app's package.
 * When the game's result arrives, the running flag, receivers, pending ad ids and stored play
 * token are cleared, and a gameExited or gameError event is sent. The engine must be attached
 * first, since the unregister helpers need the stored application context, and an activity must be
 * attached before any launch.
 */
package com.midetix.flutter_godot

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import dev.fentebex.quill_native_bridge.generated.FlutterError
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import org.json.JSONObject

class FlutterGodotPlugin : FlutterPlugin, ActivityAware, FlutterGodotHostApi {
  companion object {
    private const val TAG = "FlutterGodotPlugin"
    /**
     * Matches the game activity's result in handleActivityResult; results with any other request
     * code are left for other listeners.
     */
    private const val REQUEST_CODE_GAME = 10086
  }

  private var mActivity: Activity? = null
  private var mActivityBinding: ActivityPluginBinding? = null
  private var mFlutterApi: FlutterGodotFlutterApi? = null
  /**
   * Set from the engine binding; each unregister helper returns early while this is null.
   */
  private var mApplicationContext: Context? = null

  // 游戏运行状态
  @Volatile private var isGameRunning: Boolean = false
  
  // 当前游戏的 play_token
  private var currentPlayToken: String? = null

  // 用于接收 Activity 发来的 gameStarted 广播
  private var gameStartedReceiver: BroadcastReceiver? = null
  
  // 用于接收 Activity 发来的 more 按钮点击广播
  private var moreRequestReceiver: BroadcastReceiver? = null
  /**
   * Set only between a launch and the game's result, or until a failed launch rolls back.
   */
  private var adRequestReceiver: BroadcastReceiver? = null
  /**
   * Ids of ad requests forwarded to Dart whose reply has not come back yet; reportAdProgress
   * relays progress only for ids in this set, and a duplicate id is stored once and removed by the
   * first reply.
   */
  private val pendingAdRequests = linkedSetOf<String>()

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    Log.d(TAG, "onAttachedToEngine")
    // 初始化 Dart -> Kotlin 方向的 API
    FlutterGodotHostApi.setUp(binding.binaryMessenger, this)
    // 初始化 Kotlin -> Dart 方向的 API
    mFlutterApi = FlutterGodotFlutterApi(binding.binaryMessenger)
    mApplicationContext = binding.applicationContext
  }

  /**
   * The receivers are unregistered before mApplicationContext is cleared, because the helpers do
   * nothing once it is null.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    Log.d(TAG, "onDetachedFromEngine")
    unregisterGameStartedReceiver()
    unregisterMoreRequestReceiver()
    unregisterAdRequestReceiver()
    // Passing null removes this plugin as the handler for Dart calls.
    FlutterGodotHostApi.setUp(binding.binaryMessenger, null)
    mFlutterApi = null
    mApplicationContext = null
  }

  /**
   * The listener returns handleActivityResult's Boolean, so a true result marks the activity
   * result as consumed.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    Log.d(TAG, "onAttachedToActivity")
    mActivity = binding.activity
    mActivityBinding = binding
    
    // 监听 Activity 返回结果
    binding.addActivityResultListener { requestCode, resultCode, data ->
      handleActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Receivers and the running flag are kept; launchGame fails with NO_ACTIVITY until an activity
   * is attached again.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    Log.d(TAG, "onDetachedFromActivityForConfigChanges")
    mActivity = null
    mActivityBinding = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.d(TAG, "onReattachedToActivityForConfigChanges")
    // Reattaching takes the same path as a first attach, so a new result listener is added on this
    // binding.
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivity() {
    Log.d(TAG, "onDetachedFromActivity")
    mActivity = null
    mActivityBinding = null
  }

  // --- 实现 FlutterGodotHostApi 接口 ---

  /**
   * 对应 Dart 调用: api.launchGame(request)
   */
  override fun launchGame(
    request: LaunchGameRequest,
  ): Boolean {
    // currentPlayToken is set in launchGameInternal once no game is running, before the launch, so
    // handleActivityResult can fall back to it when the result has no play_token; a refused launch
    // leaves the running game's token, and a failed launch clears it again.
    return launchGameInternal(
      request.gamePath,
      request.scenePath,
      request.showCloseButton,
      request.playToken,
      request.commandLine?.toTypedArray(),
    )
  }

  override fun isGameRunning(): Boolean {
    return isGameRunning
  }

  /**
   * 根据传入的 Game Path、Scene Path 启动 Godot 游戏 Activity。
   *
   * @param playToken 玩法 Token，传递给游戏使用
   */
  private fun launchGameInternal(
    gamePath: String,
    scenePath: String,
    showCloseButton: Boolean,
    playToken: String?,
    commandLine: Array<String>?,
  ): Boolean {
    // Checked before the running flag, so with no activity the call fails with NO_ACTIVITY even if
    // a game is running.
    val activity = mActivity ?: throw FlutterError("NO_ACTIVITY", "Activity is not available", null)
    
    // 检查游戏是否已经在运行
    if (isGameRunning) {
      // Thrown before currentPlayToken is overwritten, so the running game keeps its token.
      throw FlutterError("GAME_ALREADY_RUNNING", "Game is already running. Please close the current game first.", null)
    }
    // 存储 playToken 用于后续广播
    currentPlayToken = playToken
    
    // Any exception from registration, intent building or the start call is caught below and
    // rolled back.
    try {
      // 注册 BroadcastReceiver，准备接收来自游戏 Activity 的 gameStarted 事件
      registerGameStartedReceiver(activity.applicationContext)
      // 注册 BroadcastReceiver，准备接收来自游戏 Activity 的 more 按钮点击事件
      registerMoreRequestReceiver(activity.applicationContext)
      // 注册 BroadcastReceiver，准备接收来自游戏 Activity 的激励广告请求
      registerAdRequestReceiver(activity.applicationContext)
      
      // 构建 Intent，启动 Godot Activity
      val intent = Intent(activity, GodotGameFragmentActivity::class.java).apply {
        putExtra("game_path", gamePath)
        putExtra("scene_path", scenePath)
        putExtra("show_close_button", showCloseButton)
        putExtra("play_token", playToken)
        // The extra is added only when commandLine is non-null, so the game sees no command_line
        // extra at all otherwise.
        commandLine?.let { putExtra("command_line", it) }
      }
      
      // The flag is set before the start call, so a second launchGame made while this one is
      // starting is refused.
      isGameRunning = true
      ActivityCompat.startActivityForResult(activity, intent, REQUEST_CODE_GAME, null)
      Log.d(TAG, "Game launched with playToken: $playToken")
      return true
    } catch (e: Exception) {
      isGameRunning = false
      currentPlayToken = null
      unregisterGameStartedReceiver()
      unregisterMoreRequestReceiver()
      unregisterAdRequestReceiver()
      Log.e(TAG, "Failed to launch game", e)
      throw FlutterError("LAUNCH_FAILED", e.message ?: "Unknown error", e.stackTraceToString())
    }
  }

  /**
   * 接收 Godot Activity 的返回结果，并将状态通过 Flutter 回调。
   */
  private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // Any result with this request code ends the session: the flag, receivers and pending ad ids
    // are reset before the event is sent.
    if (requestCode == REQUEST_CODE_GAME) {
      isGameRunning = false
      // 清理所有 receiver
      unregisterGameStartedReceiver()
      unregisterMoreRequestReceiver()
      unregisterAdRequestReceiver()
      
      // 从 data 中获取 play_token（优先使用，如果没有则用之前存储的）
      val playToken = data?.getStringExtra("play_token") ?: currentPlayToken
      Log.d(TAG, "Game activity result: $resultCode, playToken: $playToken")
      val errorMessage = data?.getStringExtra("error_message")
      
      // Only RESULT_GAME_ERROR is reported as an error; RESULT_GAME_EXITED and every other code,
      // including a cancelled result, become gameExited.
      when (resultCode) {
        GodotConstants.RESULT_GAME_EXITED -> {
          // 用户主动退出
          sendEvent("gameExited", errorMessage, playToken)
        }
        GodotConstants.RESULT_GAME_ERROR -> {
          // 游戏运行中出现错误
          sendEvent("gameError", errorMessage, playToken)
        }
        else -> {
          // 其他退出方式，视为 gameExited
          sendEvent("gameExited", errorMessage, playToken)
        }
      }
      
      // 清理 playToken
      currentPlayToken = null
      // True tells the binding that this result was handled here.
      return true
    }
    // False lets other result listeners handle codes that are not REQUEST_CODE_GAME.
    return false
  }

  /**
   * 通过 FlutterApi 向 Dart 发送事件
   * 
   * @param event 事件类型：gameStarted, gameExited, gameError
   * @param message 错误消息
   * @param playToken 玩法 Token
   */
  private fun sendEvent(event: String, message: String?, playToken: String? = null) {
    // With no FlutterApi (engine detached) the event is dropped; delivery failures are only
    // logged.
    mFlutterApi?.onGodotEvent(GodotEvent(event, message, playToken)) { result ->
      result.onFailure { throwable ->
        Log.e(TAG, "Failed to send event", throwable)
      }
    }
  }

  /**
   * 注册一个 BroadcastReceiver 来接收来自游戏 Activity 的 gameStarted 广播。
   */
  private fun registerGameStartedReceiver(context: Context) {
    // A second registration keeps the existing receiver rather than adding another.
    if (gameStartedReceiver != null) {
      Log.w(TAG, "Broadcast receiver already registered, skipping")
      return
    }
    
    gameStartedReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == "com.midetix.flutter_godot.GAME_STARTED") {
          val playToken = intent.getStringExtra("play_token")
          Log.d(TAG, "Received gameStarted broadcast, playToken: $playToken")
          sendEvent("gameStarted", null, playToken)
        }
      }
    }
    val filter = IntentFilter("com.midetix.flutter_godot.GAME_STARTED")
    // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver.
    ContextCompat.registerReceiver(
      context,
      gameStartedReceiver,
      filter,
      ContextCompat.RECEIVER_NOT_EXPORTED
    )
    Log.d(TAG, "Registered gameStarted broadcast receiver")
  }

  /**
   * 注销 gameStarted 广播接收器（如有必要）。
   */
  private fun unregisterGameStartedReceiver() {
    // With no stored application context, the receiver field is left as it is and not cleared.
    val context = mApplicationContext ?: return
    gameStartedReceiver?.let {
      try {
        context.unregisterReceiver(it)
        Log.d(TAG, "Unregistered gameStarted broadcast receiver")
      } catch (e: Exception) {
        // unregisterReceiver throws if the receiver is not registered; that is logged and the
        // field is still cleared.
        Log.w(TAG, "Failed to unregister receiver", e)
      }
    }
    gameStartedReceiver = null
  }
  
  // ========== More 按钮点击处理 ==========
  
  /**
   * 注册一个 BroadcastReceiver 来接收来自游戏 Activity 的 more 按钮点击广播。
   */
  private fun registerMoreRequestReceiver(context: Context) {
    if (moreRequestReceiver != null) {
      Log.w(TAG, "More request receiver already registered, skipping")
      return
    }
    
    moreRequestReceiver = object : BroadcastReceiver() {
      override fun onReceive(receiverContext: Context, intent: Intent?) {
        if (intent?.action == "com.midetix.flutter_godot.MORE_REQUEST") {
          // A broadcast with no request_id is dropped, since a reply could not be matched to it; a
          // missing game_id becomes an empty string.
          val requestId = intent.getStringExtra("request_id") ?: return
          val gameId = intent.getStringExtra("game_id") ?: ""
          val playToken = intent.getStringExtra("play_token")
          val screenshotPath = intent.getStringExtra("screenshot_path")
          // Passes the context captured at registration, not receiverContext, so replies are sent
          // through the application context.
          handleMoreRequest(context, requestId, gameId, playToken, screenshotPath)
        }
      }
    }
    val filter = IntentFilter("com.midetix.flutter_godot.MORE_REQUEST")
    ContextCompat.registerReceiver(
      context,
      moreRequestReceiver,
      filter,
      ContextCompat.RECEIVER_NOT_EXPORTED
    )
    Log.d(TAG, "Registered more request broadcast receiver")
  }

  /**
   * Registered and guarded the same way as the more-request receiver, for AD_REQUEST broadcasts.
   */
  private fun registerAdRequestReceiver(context: Context) {
    if (adRequestReceiver != null) {
      Log.w(TAG, "Ad request receiver already registered, skipping")
      return
    }

    adRequestReceiver = object : BroadcastReceiver() {
      override fun onReceive(receiverContext: Context, intent: Intent?) {
        if (intent?.action != "com.midetix.flutter_godot.AD_REQUEST") {
          return
        }
        val requestId = intent.getStringExtra("request_id") ?: return
        val gameId = intent.getStringExtra("game_id") ?: ""
        val playToken = intent.getStringExtra("play_token")
        // A missing data_json is forwarded to Dart as an empty JSON object.
        val dataJson = intent.getStringExtra("data_json") ?: "{}"
        handleAdRequest(context, requestId, gameId, playToken, dataJson)
      }
    }

    val filter = IntentFilter("com.midetix.flutter_godot.AD_REQUEST")
    ContextCompat.registerReceiver(
      context,
      adRequestReceiver,
      filter,
      ContextCompat.RECEIVER_NOT_EXPORTED
    )
    Log.d(TAG, "Registered ad request broadcast receiver")
  }
  
  /**
   * 注销 more 请求广播接收器（如有必要）。
   */
  private fun unregisterMoreRequestReceiver() {
    val context = mApplicationContext ?: return
    moreRequestReceiver?.let {
      try {
        context.unregisterReceiver(it)
        Log.d(TAG, "Unregistered more request broadcast receiver")
      } catch (e: Exception) {
        Log.w(TAG, "Failed to unregister more request receiver", e)
      }
    }
    moreRequestReceiver = null
  }

  private fun unregisterAdRequestReceiver() {
    val context = mApplicationContext ?: return
    adRequestReceiver?.let {
      try {
        context.unregisterReceiver(it)
        Log.d(TAG, "Unregistered ad request broadcast receiver")
      } catch (e: Exception) {
        Log.w(TAG, "Failed to unregister ad request receiver", e)
      }
    }
    adRequestReceiver = null
    // Clearing the set stops later progress reports; a Dart reply arriving afterwards still sends
    // its AD_RESPONSE, because that path does not check the set.
    pendingAdRequests.clear()
  }
  
  /**
   * 处理来自 Godot 的 more 按钮点击请求
   */
  private fun handleMoreRequest(
    context: Context,
    requestId: String,
    gameId: String,
    playToken: String?,
    screenshotPath: String?,
  ) {
    // Read once into a local so the null check and the call below use the same instance.
    val flutterApi = mFlutterApi
    if (flutterApi == null) {
      // 如果 Flutter API 不可用，返回空图标
      sendMoreResponse(context, requestId, gameId, playToken, null)
      return
    }
    
    val request = MoreButtonRequest(
      requestId = requestId,
      gameId = gameId,
      playToken = playToken,
      screenshotPath = screenshotPath,
    )
    
    // On success the reply echoes Dart's requestId, gameId and playToken; if the call fails or
    // returns null, the original values are sent with a null icon.
    flutterApi.onMoreButtonClicked(request) { result ->
      val response = result.getOrNull()
      if (response != null) {
        sendMoreResponse(context, response.requestId, response.gameId, response.playToken, response.gameIconPng)
      } else {
        sendMoreResponse(context, requestId, gameId, playToken, null)
      }
    }
  }

  private fun handleAdRequest(
    context: Context,
    requestId: String,
    gameId: String,
    playToken: String?,
    dataJson: String,
  ) {
    // Added before the availability check so progress can be relayed as soon as Dart is asked; the
    // unavailable branch removes it again at once.
    pendingAdRequests.add(requestId)
    val flutterApi = mFlutterApi
    if (flutterApi == null) {
      pendingAdRequests.remove(requestId)
      sendAdResponse(
        context,
        requestId,
        playToken,
        buildAdFailureJson(requestId, "flutter_channel_unavailable"),
      )
      return
    }

    flutterApi.onAdRequested(
      GodotAdRequest(
        requestId = requestId,
        gameId = gameId,
        dataJson = dataJson,
        playToken = playToken,
      ),
    ) { result ->
      pendingAdRequests.remove(requestId)
      // The id is already removed at this point, so progress reported after the reply is ignored.
      val response = result.getOrNull()
      // If the Dart call fails or returns null, the game receives the failure JSON with
      // "reward_ad_failed" instead.
      val resultJson = response?.resultJson
        ?: buildAdFailureJson(requestId, "reward_ad_failed")
      // Dart's playToken wins; if it is null, the token from the game's request is kept.
      val resolvedPlayToken = response?.playToken ?: playToken
      sendAdResponse(context, requestId, resolvedPlayToken, resultJson)
    }
  }

  /**
   * Progress from Dart is relayed only while its request id is pending; for example, once the
   * AD_RESPONSE for "r1" is sent, later progress for "r1" is dropped.
   */
  override fun reportAdProgress(progress: GodotAdProgress) {
    val context = mApplicationContext ?: return
    if (!pendingAdRequests.contains(progress.requestId)) {
      return
    }
    sendAdProgress(context, progress.requestId, progress.playToken, progress.progressJson)
  }

  private fun sendAdProgress(
    context: Context,
    requestId: String,
    playToken: String?,
    progressJson: String,
  ) {
    val progressIntent = Intent("com.midetix.flutter_godot.AD_PROGRESS").apply {
      // setPackage limits delivery to receivers in this app.
      setPackage(context.packageName)
      putExtra("request_id", requestId)
      putExtra("play_token", playToken)
      putExtra("progress_json", progressJson)
    }
    context.sendBroadcast(progressIntent)
  }

  private fun sendAdResponse(
    context: Context,
    requestId: String,
    playToken: String?,
    resultJson: String,
  ) {
    val responseIntent = Intent("com.midetix.flutter_godot.AD_RESPONSE").apply {
      setPackage(context.packageName)
      putExtra("request_id", requestId)
      putExtra("play_token", playToken)
      putExtra("result_json", resultJson)
    }
    context.sendBroadcast(responseIntent)
  }

  /**
   * Builds the same result shape a successful reply would use, with every flag false; for request
   * "r1" and "reward_ad_failed" it gives requestId "r1", success, shown, rewarded and verified
   * false, empty provider and slotId, and that errorMessage.
   */
  private fun buildAdFailureJson(requestId: String, errorMessage: String): String {
    return JSONObject()
      .put("requestId", requestId)
      .put("success", false)
      .put("shown", false)
      .put("rewarded", false)
      .put("verified", false)
      .put("provider", "")
      .put("slotId", "")
      .put("errorMessage", errorMessage)
      .toString()
  }
  
  /**
   * 发送 more 请求的响应回 Godot
   */
  private fun sendMoreResponse(
    context: Context,
    requestId: String,
    gameId: String,
    playToken: String?,
    gameIconPng: ByteArray?,
  ) {
    // gameIconPng may be null, in which case the game receives a null icon extra.
    val responseIntent = Intent("com.midetix.flutter_godot.MORE_RESPONSE").apply {
      setPackage(context.packageName)
      putExtra("request_id", requestId)
      putExtra("game_id", gameId)
      putExtra("play_token", playToken)
      putExtra("game_icon_png", gameIconPng)
    }
    context.sendBroadcast(responseIntent)
  }
}
