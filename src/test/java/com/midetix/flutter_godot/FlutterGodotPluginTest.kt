/*
 * Acts as the Dart side of FlutterGodotPlugin. It sends pigeon messages with FlutterGodotHostApi's
 * codec over the messenger of MainActivity's engine, and handles the plugin's
 * FlutterGodotFlutterApi calls on the same messenger. launchGame makes MainActivity start
 * GodotGameFragmentActivity for a result. launch() builds that activity from the captured intent
 * and records its Godot signals, and endGame hands the game's result back to MainActivity, which
 * is how the plugin learns that the game has ended. events collects what the plugin tells Dart,
 * and signals collects what reaches the game, each entry holding the signal name followed by its
 * arguments.
 */
package com.midetix.flutter_godot

import android.content.Intent
import android.os.Looper
import com.zalvedor.gameforum.GodotShareManager
import com.zalvedor.gameforum.MainActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Plays Dart against FlutterGodotPlugin on MainActivity's engine and the game activity it starts. */
@RunWith(RobolectricTestRunner::class)
class FlutterGodotPluginTest {
  private lateinit var main: MainActivity
  private lateinit var gameIntent: Intent
  private lateinit var gameController: ActivityController<GodotGameFragmentActivity>
  private val events = mutableListOf<GodotEvent>()
  private val signals = mutableListOf<List<Any?>>()
  /**
   * A real temporary .pck path used as the default game; the JVM removes the file on exit.
   */
  private val pack = File.createTempFile("game", ".pck").apply { deleteOnExit() }.path

  @Before
  fun setUp() {
    main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Every GodotEvent sent to Dart is recorded, and the reply is a one-item list holding null,
    // which acknowledges the call with no value.
    onDart("onGodotEvent") { args, reply -> events += args[0] as GodotEvent; reply.reply(listOf(null)) }
  }

  private val dart: BinaryMessenger get() = main.flutterEngine.dartExecutor.dartSide

  /**
   * The reply is captured in a local variable, so the host must answer before send returns.
   * Otherwise reply is still null and the cast throws. Success comes back as a one-item list such
   * as [true], and an error as [code, message, details].
   */
  private fun callHost(method: String, vararg args: Any?, messenger: BinaryMessenger = dart): List<Any?> {
    var reply: Any? = null
    BasicMessageChannel(messenger, "dev.flutter.pigeon.flutter_godot.FlutterGodotHostApi.$method", FlutterGodotHostApi.codec)
      .send(args.toList()) { reply = it }
    return reply as List<Any?>
  }

  /**
   * Registers a handler on the channel the plugin uses to call Dart. The message is the list of
   * call arguments.
   */
  private fun onDart(method: String, handler: (List<Any?>, BasicMessageChannel.Reply<Any?>) -> Unit) {
    BasicMessageChannel(dart, "dev.flutter.pigeon.flutter_godot.FlutterGodotFlutterApi.$method", FlutterGodotHostApi.codec)
      .setMessageHandler { message, reply -> handler(message as List<Any?>, reply) }
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  private fun launch(gamePath: String = pack): GodotGameFragmentActivity {
    // The launch must succeed with [true], and the intent MainActivity started for a result is
    // taken from its shadow to build the game activity.
    assertEquals(listOf(true), callHost("launchGame", LaunchGameRequest(gamePath, "res://main.tscn", true, "tok1", listOf("--token", "t"))))
    gameIntent = shadowOf(main).nextStartedActivityForResult.intent
    gameController = Robolectric.buildActivity(GodotGameFragmentActivity::class.java, gameIntent).setup()
    val game = gameController.get()
    // connectSignals records every signal the game receives, as its name followed by its
    // arguments.
    game.godot.connectSignals { name, args -> signals += listOf(name, *args) }
    idle()
    return game
  }

  /**
   * The game must already be finishing. Its result code and intent are delivered to MainActivity
   * as that activity's result, and then the looper idles so the plugin can react.
   */
  private fun endGame(game: GodotGameFragmentActivity) {
    assertTrue(game.isFinishing)
    shadowOf(main).receiveResult(gameIntent, shadowOf(game).resultCode, shadowOf(game).resultIntent)
    idle()
  }

  @Test
  fun launchGameStartsTheGameActivityWithTheRequestExtras() {
    launch()
    assertEquals(GodotGameFragmentActivity::class.java.name, gameIntent.component!!.className)
    assertEquals(pack, gameIntent.getStringExtra("game_path"))
    assertEquals("res://main.tscn", gameIntent.getStringExtra("scene_path"))
    assertTrue(gameIntent.getBooleanExtra("show_close_button", false))
    assertEquals("tok1", gameIntent.getStringExtra("play_token"))
    assertArrayEquals(arrayOf("--token", "t"), gameIntent.getStringArrayExtra("command_line"))
  }

  @Test
  fun aSecondLaunchWhileAGameRunsIsRefused() {
    launch()
    // The refusal's first slot is the error code "GAME_ALREADY_RUNNING". The exit event that
    // follows carries "tok1", the first launch's token, not the refused "tok2".
    val reply = callHost("launchGame", LaunchGameRequest(pack, "", false, "tok2"))
    assertEquals("GAME_ALREADY_RUNNING", reply[0])
    gameController.get().finish()
    endGame(gameController.get())
    assertEquals(GodotEvent("gameExited", null, "tok1"), events.last())
  }

  @Test
  fun launchWithoutAnActivityIsRefused() {
    // A separate engine with the plugin added but no activity attached, so launchGame has nothing
    // to start from and answers with the NO_ACTIVITY error triple.
    val engine = FlutterEngine(RuntimeEnvironment.getApplication())
    engine.plugins.add(FlutterGodotPlugin())
    val reply = callHost("launchGame", LaunchGameRequest(pack, "", false, "tok"), messenger = engine.dartExecutor.dartSide)
    assertEquals(listOf("NO_ACTIVITY", "Activity is not available", null), reply)
  }

  @Test
  fun isGameRunningFollowsTheGameActivity() {
    assertEquals(listOf(false), callHost("isGameRunning"))
    val game = launch()
    assertEquals(listOf(true), callHost("isGameRunning"))
    game.finish()
    endGame(game)
    assertEquals(listOf(false), callHost("isGameRunning"))
  }

  @Test
  fun gameStartedAndCloseButtonExitReachDart() {
    val game = launch()
    assertEquals(listOf(GodotEvent("gameStarted", null, "tok1")), events)
    // The close button is taken to be the second child of the content root; the launch asks for it
    // with show_close_button set to true.
    val root = game.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
    (root.getChildAt(1) as android.widget.Button).performClick()
    assertEquals(GodotConstants.RESULT_GAME_EXITED, shadowOf(game).resultCode)
    endGame(game)
    assertEquals(GodotEvent("gameExited", null, "tok1"), events.last())
  }

  @Test
  fun aGameThatCannotStartReachesDartAsGameError() {
    // With a pack that cannot be opened, the only event Dart gets is gameError, naming the path
    // and the launch token. No gameStarted is sent.
    val game = launch(gamePath = "/no/such.pck")
    endGame(game)
    assertEquals(listOf(GodotEvent("gameError", "Cannot open main pack: /no/such.pck", "tok1")), events)
  }

  @Test
  fun moreButtonRoundTripBringsDartsIconToTheGame() {
    // Dart's handler echoes the request's ids back with two bytes in place of an icon, and the
    // game receives them as a more_response signal with the request id.
    onDart("onMoreButtonClicked") { args, reply ->
      val request = args[0] as MoreButtonRequest
      reply.reply(listOf(MoreButtonResponse(request.requestId, request.gameId, request.playToken, byteArrayOf(1, 2))))
    }
    val game = launch()
    val requestId = game.requestMore("g7", "/shot.png")
    idle()
    assertEquals("more_response", signals.single()[0])
    assertEquals(requestId, signals.single()[1])
    assertArrayEquals(byteArrayOf(1, 2), signals.single()[2] as ByteArray)
  }

  @Test
  fun adRoundTripAndAFailedAdAnswerTheGame() {
    onDart("onAdRequested") { args, reply ->
      val request = args[0] as GodotAdRequest
      // A failing ad is answered in pigeon's error form. The game still gets an ad_response for
      // that request, but with a JSON result whose success is false and whose errorMessage is
      // "reward_ad_failed", not Dart's "no fill".
      if (request.dataJson == "{\"fail\":true}") reply.reply(listOf("ad_error", "no fill", null))
      else reply.reply(listOf(GodotAdResponse(request.requestId, "{\"success\":true}", request.playToken)))
    }
    val game = launch()
    val ok = game.requestAd("g7", "{}")
    val failed = game.requestAd("g7", "{\"fail\":true}")
    idle()
    assertEquals(listOf("ad_response", ok, "{\"success\":true}"), signals[0])
    assertEquals(listOf("ad_response", failed), signals[1].take(2))
    val failure = JSONObject(signals[1][2] as String)
    assertFalse(failure.getBoolean("success"))
    assertEquals("reward_ad_failed", failure.getString("errorMessage"))
  }

  @Test
  fun adProgressReachesTheGameOnlyWhileTheAdIsPending() {
    var pendingReply: BasicMessageChannel.Reply<Any?>? = null
    // Dart's reply is held back, so the ad request stays pending until the test answers it.
    onDart("onAdRequested") { _, reply -> pendingReply = reply }
    val game = launch()
    val requestId = game.requestAd("g7", "{}")
    idle()
    // Progress sent while the request is pending reaches the game as an ad_progress signal.
    callHost("reportAdProgress", GodotAdProgress(requestId, "{\"stage\":\"shown\"}", "tok1"))
    idle()
    assertEquals(listOf("ad_progress", requestId, "{\"stage\":\"shown\"}"), signals.single())
    pendingReply!!.reply(listOf(GodotAdResponse(requestId, "{}", "tok1")))
    // After Dart has answered, a late progress report is dropped, so the game sees only progress
    // and then the response.
    callHost("reportAdProgress", GodotAdProgress(requestId, "{\"stage\":\"late\"}", "tok1"))
    idle()
    assertEquals(listOf("ad_progress", "ad_response"), signals.map { it[0] })
  }

  @Test
  fun shareDialogAskedOfTheRunningGameShowsAndBroadcastsItsResult() {
    val toDart = mutableListOf<Pair<String, Any?>>()
    // Records the flavor channel's calls in the order that Dart would receive them.
    MethodChannel(dart, "com.zalvedor.gameforum/flavor").setMethodCallHandler { call, result -> toDart += call.method to call.arguments; result.success(null) }
    launch()
    GodotShareManager.setPendingShareData(mapOf("gameId" to "g7", "isFavorite" to false))
    // The share dialog is asked for through a new intent to the running game, and it uses the
    // pending share data set just before.
    gameController.newIntent(Intent(main, GodotGameFragmentActivity::class.java).putExtra("action", "show_share_dialog"))
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    assertEquals("收藏", shadowOf(dialog).items[1])
    // Clicking "收藏" broadcasts FAVORITE for "g7" with isFavorite turned from false to true.
    shadowOf(dialog).clickOnItem(1)
    val favorite = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
    assertEquals("com.zalvedor.gameforum.action.FAVORITE", favorite.action)
    assertEquals("g7", favorite.getStringExtra("gameId"))
    assertTrue(favorite.getBooleanExtra("isFavorite", false))
    // The second dialog is opened with share_gameId, and its item 3 leads to onReport for "g7".
    // Dart ends up receiving onFavorite with true and then onReport.
    gameController.newIntent(Intent(main, GodotGameFragmentActivity::class.java).putExtra("action", "show_share_dialog").putExtra("share_gameId", "g7"))
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3)
    idle()
    assertEquals(listOf("onFavorite" to mapOf("gameId" to "g7", "isFavorite" to true), "onReport" to mapOf("gameId" to "g7")), toDart)
  }
}
