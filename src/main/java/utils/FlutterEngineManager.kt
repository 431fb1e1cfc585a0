package utils

import android.app.Activity
import com.zalvedor.gameforum.MoheApp
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The Flutter engine that secondary Flutter screens (AppFlutterActivity) share, kept alive between
 * them, and the channel on it that asks Dart to open a page. The first screen attached supplies the
 * engine it runs on; a native activity gets one from the app's engine group.
 */
object FlutterEngineManager {
    private const val CHANNEL = "com.ixvonex.mohe_cloud_game/flutter_page"
    private var engine: FlutterEngine? = null
    private var methodChannel: MethodChannel? = null

    /** Whether a Flutter page is open on the shared engine. */
    var active = false

    fun attach(activity: Activity) {
        if (engine != null) return
        val newEngine = (activity as? FlutterActivity)?.flutterEngine
            ?: (activity.application as MoheApp).engineGroup.createAndRunDefaultEngine(activity)
        engine = newEngine
        methodChannel = MethodChannel(newEngine.dartExecutor, CHANNEL)
    }

    fun getEngine(): FlutterEngine? = engine

    fun getMethodChannel(): MethodChannel? = methodChannel
}
