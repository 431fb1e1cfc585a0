package bootstrap

import android.app.Application
import bridge.ActivityLifecycleTracker
import network.ApiClient

/**
 * App-wide start-up work that MoheApp runs once in onCreate.
 */
object AppInitializer {
    fun initialize(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker)
        ApiClient.init(application)
    }
}
