/*
 * Runs the app under Robolectric as a one-shot command. It starts the local AppServer and points
 * the app's server config at it, then reads channel, method and args from system properties. It
 * builds MainActivity with a signing certificate, sends one call and prints the reply and every
 * app-to-Dart message until a deadline. installSigningCertificate is also used by
 * AndroidChannelTest before it builds the activity.
 */
package com.zalvedor.gameforum

import android.content.Context
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/**
 * The start command (see README): Robolectric plays the Android host and creates MoheApp and
 * MainActivity; this class plays Dart. It sends -Dmethod with the JSON -Dargs on -Dchannel, then
 * prints the reply and every call the app made to Dart. Like the host installing a signed app, it
 * gives the package its signing certificate (src/test/resources/signing-cert.pem).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // The config points at the local server before the activity exists, so startup code
        // already sees that base URL.
        config.ServerConfig.setBaseUrl(org.robolectric.RuntimeEnvironment.getApplication(), appserver.AppServer().start().baseUrl)
        val channel = System.getProperty("channel", "com.zalvedor.gameforum/flavor")
        val method = System.getProperty("method", "getFlavor")
        // args is parsed as one JSON value by wrapping it in an array, so bare values work:
        // -Dargs=5 gives 5, and {"a":[1]} gives a map holding a list. A blank value gives null.
        val args = System.getProperty("args", "null").let { if (it.isBlank()) null else toJava(JSONArray("[$it]").get(0)) }
        installSigningCertificate(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val executor = activity.flutterEngine.dartExecutor
        // The app's messages toward Dart arrive here; each is decoded as a method call, printed
        // and answered with null so the app's send completes.
        executor.setDartDefaultHandler { name, message, reply ->
            val call = StandardMethodCodec.INSTANCE.decodeMethodCall(message)
            println("app -> Dart: $name ${call.method} ${call.arguments}")
            reply.reply(null)
        }
        var done = false
        println("Dart -> app: $channel $method $args")
        MethodChannel(executor.dartSide, channel).invokeMethod(method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { println("reply: success $result"); done = true }
            override fun error(code: String, message: String?, details: Any?) { println("reply: error $code $message $details"); done = true }
            override fun notImplemented() { println("reply: notImplemented"); done = true }
        })
        // Without -Dwait the loop stops at the first reply, with a 10 s cap. With -Dwait it keeps
        // draining for the whole wait to print later calls, so -Dwait=3000 runs three seconds even
        // after a reply.
        val end = System.currentTimeMillis() + System.getProperty("wait", "10000").toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done && System.getProperty("wait") == null) break
            Thread.sleep(50)
        }
        if (!done) println("reply: none")
    }

    companion object {
        fun installSigningCertificate(context: Context) {
            val pem = StartApp::class.java.getResource("/signing-cert.pem")!!.readText()
            // Keeps the base64 between the dashes ending the BEGIN line and the END marker; the
            // MIME decoder skips the line breaks.
            val der = Base64.getMimeDecoder().decode(pem.substringAfter("-----\n").substringBefore("-----END"))
            val signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(der))) }
            // Writes the certificate into the package info Robolectric returns, where signature
            // lookups read it.
            shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo = signingInfo
        }
    }

    /**
     * JSONObject.NULL becomes null, objects become maps and arrays become lists, recursively;
     * other values pass through as parsed.
     */
    private fun toJava(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWith { toJava(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toJava(value.get(it)) }
        else -> value
    }
}
