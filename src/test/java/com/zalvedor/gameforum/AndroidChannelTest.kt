/*
 * Tests the app's flavor channel from the Dart side. Each test sends a method call on a freshly
 * set-up MainActivity and checks the reply. It also checks what the call did on Android (started
 * or stopped components, process kill, clipboard, dialogs) and the calls the app sent back to
 * Dart, which start records in toDart. Setup installs a signing certificate before building the
 * activity, and clear resets the killed-process record after each test.
 */
package com.zalvedor.gameforum

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import bridge.AdPrivacyHelper
import com.midetix.flutter_godot.GodotGameFragmentActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess

/** Plays Dart: sends the call and answers with the result, "error CODE" or "notImplemented". */
fun MethodChannel.reply(method: String, args: Any? = null): Any? {
    // "none" marks that no answer has arrived yet; it stays distinct from null, which is a real
    // reply (getOaid).
    var reply: Any? = "none"
    invokeMethod(method, args, object : MethodChannel.Result {
        override fun success(result: Any?) { reply = result }
        override fun error(code: String, message: String?, details: Any?) { reply = "error $code" }
        override fun notImplemented() { reply = "notImplemented" }
    })
    // The main looper is drained once, then every 10 ms until an answer arrives or five seconds
    // pass. This catches answers that come only after other work, such as a callback. On timeout
    // "none" is returned.
    val end = System.currentTimeMillis() + 5000
    shadowOf(Looper.getMainLooper()).idle()
    while (reply == "none" && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return reply
}

@RunWith(RobolectricTestRunner::class)
class AndroidChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var dart: MethodChannel
    /**
     * Calls the app made to Dart on the flavor channel, as method and arguments, in order.
     */
    private val toDart = mutableListOf<Pair<String, Any?>>()

    @Before
    fun start() {
        // Installed before the activity is built, so the package already has a signer when
        // getAppSignatureSha256 is asked.
        StartApp.installSigningCertificate(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = MethodChannel(activity.flutterEngine.dartExecutor.dartSide, "com.zalvedor.gameforum/flavor")
        dart.setMethodCallHandler { call, result -> toDart += call.method to call.arguments; result.success(null) }
    }

    /** The Godot game screen can no longer be started, so share and resume take their fallbacks. */
    private fun withoutGodotActivity() {
        // With checkActivities on, starting an activity that does not resolve throws, as on a
        // device; removing the Godot activity makes its start unresolvable.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).removeActivity(ComponentName(app, GodotGameFragmentActivity::class.java))
    }

    /**
     * Cleared after each test so a process kill recorded by one test is not seen by the next.
     */
    @After
    fun clear() = ShadowProcess.clearKilledProcesses()

    @Test
    fun simpleMethodsAnswer() {
        assertEquals("official", dart.reply("getChannel"))
        assertEquals(true, dart.reply("submitUmengPolicyGrantResult"))
        assertEquals(true, dart.reply("configureGetuiPrivacy"))
        assertEquals(true, dart.reply("reattach"))
        assertEquals("notImplemented", dart.reply("noSuchMethod"))
    }

    @Test
    fun initGetuiSdkAnswersFromCallbackAndBadArgumentsGiveError() {
        // A Boolean debug flag answers true; a String in its place answers GETUI_INIT_ERROR rather
        // than being ignored.
        assertEquals(true, dart.reply("initGetuiSdk", mapOf("debug" to true)))
        assertEquals("error GETUI_INIT_ERROR", dart.reply("initGetuiSdk", mapOf("debug" to "yes")))
    }

    @Test
    fun exitAppStopsServiceFinishesTaskAndEndsProcess() {
        // After the reply, three effects are checked: TaskRemovalService stopped, the activity
        // finishing and the process killed.
        assertEquals(true, dart.reply("exitApp"))
        assertEquals(TaskRemovalService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(activity.isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun mediationTestToolIsUnavailableInProduction() {
        assertEquals("error TEST_TOOL_UNAVAILABLE", dart.reply("launchMediationTestTool"))
    }

    @Test
    fun getOaidAnswersNullWhereTheDeviceHasNone() {
        // null here is a real answer, not a timeout, since reply returns "none" when nothing
        // arrives.
        assertNull(dart.reply("getOaid"))
    }

    @Test
    fun bringToFrontReordersMainActivity() {
        assertEquals(true, dart.reply("bringToFront"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // All three flags must match exactly; a missing or extra flag fails the equality.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
    }

    @Test
    fun shareGoesToGodotActivityWithShareExtras() {
        // With the Godot screen available, the share goes to it with reorder and single-top flags,
        // action show_share_dialog and the data under share_-prefixed extras.
        assertEquals(true, dart.reply("showNativeShareDialog", mapOf("gameId" to "g1", "isFavorite" to true)))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GodotGameFragmentActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
        assertEquals("show_share_dialog", intent.getStringExtra("action"))
        assertEquals("g1", intent.getStringExtra("share_gameId"))
        assertTrue(intent.getBooleanExtra("share_isFavorite", false))
    }

    @Test
    fun shareDialogChoicesReachDartWithoutGodotActivity() {
        withoutGodotActivity()
        val data = mapOf("gameId" to "g1", "isFavorite" to false, "isFollowed" to true, "shareUrl" to "https://example.com/g1")
        // Each round opens a new dialog and clicks items 0 to 4 in turn. Together they make four
        // Dart calls in the listed order and one clipboard copy of shareUrl. Favorite and follow
        // send the inverse of the flags given (isFavorite false becomes true, isFollowed true
        // becomes false).
        for (choice in 0 until 5) {
            assertEquals(true, dart.reply("showNativeShareDialog", data))
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice)
        }
        // The data sent stays held in GodotShareManager and comes back unchanged from
        // consumePendingShareData.
        assertEquals(data, GodotShareManager.consumePendingShareData())
        assertEquals("https://example.com/g1", (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
        assertEquals(listOf(
            "onPrivateMessageShare" to data,
            "onFavorite" to mapOf("gameId" to "g1", "isFavorite" to true),
            "onFollow" to mapOf("gameId" to "g1", "isFollowed" to false),
            "onReport" to mapOf("gameId" to "g1"),
        ), toDart)
    }

    @Test
    fun signatureSha256IsTheCertificateDigestOrNullWithoutSigner() {
        // This is the hex SHA-256 of the certificate installed in start; once signingInfo is
        // removed, the answer is null rather than an error.
        assertEquals("fb6dc0680a7449a437da7a51906f6971eaece2584254451e03c03e0dd1c97729", dart.reply("getAppSignatureSha256"))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = null
        assertNull(dart.reply("getAppSignatureSha256"))
    }

    @Test
    fun applyAdSetPrivacySetsRestriction() {
        assertEquals(true, dart.reply("applyAdSetPrivacy", mapOf("restrict" to true)))
        assertTrue(AdPrivacyHelper.restricted)
        assertEquals(false, dart.reply("applyAdSetPrivacy", emptyMap<String, Any>()))
    }

    @Test
    fun payDouyinAnswersUnpaid() {
        // With orderInfo present the answer is an unpaid map, not an error; without it,
        // INVALID_ARGUMENT.
        assertEquals(mapOf("paid" to false, "message" to "unpaid"), dart.reply("payDouyin", mapOf("orderInfo" to "order-1")))
        assertEquals("error INVALID_ARGUMENT", dart.reply("payDouyin", emptyMap<String, Any>()))
    }

    @Test
    fun resumeGodotActivityReordersItOrAnswersFalse() {
        // Resume uses only REORDER_TO_FRONT, unlike share, which adds SINGLE_TOP; without the
        // Godot activity the failed start answers false instead of an error.
        assertEquals(true, dart.reply("resumeGodotActivity"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GodotGameFragmentActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.flags)
        withoutGodotActivity()
        assertEquals(false, dart.reply("resumeGodotActivity"))
    }

    @Test
    fun broadcastsReachDartWhileAttached() {
        // Each broadcast goes to this package with the app's action prefix, and the looper is
        // drained so the receiver runs before the next send.
        fun send(action: String, vararg extras: Pair<String, Any>) {
            val intent = Intent("com.zalvedor.gameforum.action.$action").setPackage(app.packageName)
            extras.forEach { (key, value) -> if (value is Boolean) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
            app.sendBroadcast(intent)
            shadowOf(Looper.getMainLooper()).idle()
        }
        send("FAVORITE", "gameId" to "g1", "isFavorite" to true)
        // Without gameId this broadcast is dropped: it is absent from the expected list.
        send("FAVORITE", "isFavorite" to true)
        // isFollowed is not sent, so Dart gets false.
        send("FOLLOW", "gameId" to "g2")
        send("PRIVATE_MESSAGE_SHARE", "title" to "t")
        // Once detached, the g3 follow broadcast no longer reaches Dart.
        activity.flutterEngine.plugins.detachFromActivity()
        send("FOLLOW", "gameId" to "g3")
        assertEquals(listOf(
            "onFavorite" to mapOf("gameId" to "g1", "isFavorite" to true),
            "onFollow" to mapOf("gameId" to "g2", "isFollowed" to false),
            "onPrivateMessageShare" to mapOf("title" to "t"),
        ), toDart)
    }

    @Test
    fun withoutActivityOrContextMethodsAnswerTheirFallbacks() {
        // Detaching leaves the engine running without an activity. Methods that need one answer
        // NO_ACTIVITY, false or null, as listed.
        activity.flutterEngine.plugins.detachFromActivity()
        assertEquals("error NO_ACTIVITY", dart.reply("exitApp"))
        assertEquals("error NO_ACTIVITY", dart.reply("launchMediationTestTool"))
        assertEquals("error NO_ACTIVITY", dart.reply("payDouyin", mapOf("orderInfo" to "order-1")))
        assertNull(dart.reply("getOaid"))
        assertEquals(false, dart.reply("bringToFront"))
        assertEquals(false, dart.reply("showNativeShareDialog", mapOf("gameId" to "g1")))
        assertEquals(false, dart.reply("resumeGodotActivity"))
        // Never attached to an engine: no context at all.
        val unattached = AndroidChannel()
        // These three need only a context; called directly with null arguments on an unattached
        // instance, each answers NO_CONTEXT.
        for (method in listOf("initGetuiSdk", "submitUmengPolicyGrantResult", "configureGetuiPrivacy")) {
            var code: String? = null
            unattached.onMethodCall(MethodCall(method, null), object : MethodChannel.Result {
                override fun success(result: Any?) {}
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { code = errorCode }
                override fun notImplemented() {}
            })
            assertEquals("NO_CONTEXT", code)
        }
    }
}
