package com.midetix.flutter_godot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.midetix.flutter_godot.GodotConstants.*
import com.zalvedor.gameforum.GodotShareDialog
import com.zalvedor.gameforum.GodotShareManager
import com.zalvedor.gameforum.R
import com.zalvedor.gameforum.ShareResult
import org.godotengine.godot.Godot
import java.util.UUID

/**
 * The game screen that FlutterGodotPlugin starts for a result. It runs one game on the Godot
 * engine from the launch extras, reports its start (GAME_STARTED) and its end (result 100 or 101
 * with play_token and error_message), and relays the game's more-button and reward-ad requests to
 * the plugin and their answers, and the ad's progress, back to the game as signals. Started or
 * brought to front with action=show_share_dialog (AndroidChannel), it shows GodotShareDialog and
 * broadcasts the favorite, follow, report and private-message results to AndroidChannel.
 */
class GodotGameFragmentActivity : FragmentActivity(), Godot.Host {
  /** The engine; the game's scripts connect to the signals emitted here. */
  val godot by lazy { Godot(this) }
  private var playToken: String? = null
  private var responseReceiver: BroadcastReceiver? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    playToken = intent.getStringExtra(EXTRA_PLAY_TOKEN)
    val gamePath = intent.getStringExtra(EXTRA_GAME_PATH)
    if (gamePath == null) {
      // Brought up with no game to run: only a share dialog to show, else nothing.
      if (!showShareDialogIfAsked(intent)) finish()
      return
    }
    registerResponseReceiver()
    val root = FrameLayout(this)
    root.addView(godot.start(buildCommandLine(gamePath), this))
    if (intent.getBooleanExtra(EXTRA_SHOW_CLOSE_BUTTON, false)) {
      val close = Button(this).apply {
        setText(R.string.godot_close)
        setOnClickListener { finishGame(RESULT_GAME_EXITED, null) }
      }
      root.addView(close, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }
    setContentView(root)
    showShareDialogIfAsked(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    showShareDialogIfAsked(intent)
  }

  /** The data comes from GodotShareManager, else from the intent's share_* extras. */
  private fun showShareDialogIfAsked(intent: Intent): Boolean {
    if (intent.getStringExtra("action") != "show_share_dialog") return false
    val data = GodotShareManager.consumePendingShareData()
      ?: intent.extras?.keySet()?.filter { it.startsWith("share_") }?.associate { it.removePrefix("share_") to intent.extras?.get(it) }
    GodotShareDialog(this, data).apply {
      setOnShareListener { result ->
        broadcastShareResult(result)
        // With no game running, the activity was only the dialog's host.
        if (responseReceiver == null) finish()
      }
    }.show()
    return true
  }

  private fun broadcastShareResult(result: ShareResult) {
    val broadcast = when (result) {
      is ShareResult.Favorite -> Intent("com.zalvedor.gameforum.action.FAVORITE").putExtra("gameId", result.gameId).putExtra("isFavorite", result.isFavorite)
      is ShareResult.Follow -> Intent("com.zalvedor.gameforum.action.FOLLOW").putExtra("gameId", result.gameId).putExtra("isFollowed", result.isFollowed)
      is ShareResult.Report -> Intent("com.zalvedor.gameforum.action.REPORT").putExtra("gameId", result.gameId)
      is ShareResult.PrivateMessage -> Intent("com.zalvedor.gameforum.action.PRIVATE_MESSAGE_SHARE").putExtras(bundleOf(*result.shareData.toList().toTypedArray()))
      else -> return
    }
    sendBroadcast(broadcast.setPackage(packageName))
  }

  /** --main-pack and --scene from the extras, then the whitelisted options of command_line, each with its values. */
  private fun buildCommandLine(gamePath: String): Array<String> {
    val args = mutableListOf(ARG_MAIN_PACK, gamePath)
    intent.getStringExtra(EXTRA_SCENE_PATH)?.takeIf { it.isNotEmpty() }?.let { args += listOf(ARG_SCENE, it) }
    var allowed = false
    for (arg in intent.getStringArrayExtra(EXTRA_COMMAND_LINE).orEmpty()) {
      if (arg.startsWith("--")) allowed = arg.substringBefore('=') in GodotConstants.INSTANCE.getAllowedCommandArgs()
      if (allowed) args += arg
    }
    return args.toTypedArray()
  }

  override fun onGodotMainLoopStarted() {
    sendBroadcast(Intent(ACTION_GAME_STARTED).setPackage(packageName).putExtra(BROADCAST_EXTRA_PLAY_TOKEN, playToken))
  }

  override fun onGodotStartFailed(error: String) = finishGame(RESULT_GAME_ERROR, error)

  private fun finishGame(resultCode: Int, errorMessage: String?) {
    setResult(resultCode, Intent().putExtra(EXTRA_PLAY_TOKEN, playToken).putExtra("error_message", errorMessage))
    finish()
  }

  /** The game's more button: asks Flutter for the game's icon; the answer comes as signal more_response. */
  fun requestMore(gameId: String, screenshotPath: String?): String =
    sendRequest(ACTION_MORE_REQUEST, gameId) { putExtra(BROADCAST_EXTRA_SCREENSHOT_PATH, screenshotPath) }

  /** The game asks for a reward ad; progress comes as signal ad_progress, the outcome as ad_response. */
  fun requestAd(gameId: String, dataJson: String): String =
    sendRequest(ACTION_AD_REQUEST, gameId) { putExtra(BROADCAST_EXTRA_DATA_JSON, dataJson) }

  private fun sendRequest(action: String, gameId: String, extras: Intent.() -> Unit): String {
    val requestId = UUID.randomUUID().toString()
    sendBroadcast(Intent(action).setPackage(packageName).apply {
      putExtra(BROADCAST_EXTRA_REQUEST_ID, requestId)
      putExtra(BROADCAST_EXTRA_GAME_ID, gameId)
      putExtra(BROADCAST_EXTRA_PLAY_TOKEN, playToken)
      extras()
    })
    return requestId
  }

  private fun registerResponseReceiver() {
    val receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        val requestId = intent.getStringExtra(BROADCAST_EXTRA_REQUEST_ID)
        when (intent.action) {
          ACTION_MORE_RESPONSE -> godot.emitSignal("more_response", requestId, intent.getByteArrayExtra(BROADCAST_EXTRA_GAME_ICON_PNG))
          ACTION_AD_PROGRESS -> godot.emitSignal("ad_progress", requestId, intent.getStringExtra(BROADCAST_EXTRA_PROGRESS_JSON))
          ACTION_AD_RESPONSE -> godot.emitSignal("ad_response", requestId, intent.getStringExtra(BROADCAST_EXTRA_RESULT_JSON))
        }
      }
    }
    val filter = IntentFilter().apply {
      addAction(ACTION_MORE_RESPONSE)
      addAction(ACTION_AD_PROGRESS)
      addAction(ACTION_AD_RESPONSE)
    }
    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    responseReceiver = receiver
  }

  override fun onDestroy() {
    responseReceiver?.let { unregisterReceiver(it) }
    super.onDestroy()
  }
}
