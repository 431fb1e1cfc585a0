package utils

import android.content.Context
import android.content.SharedPreferences
import bridge.ActivityLifecycleTracker

/**
 * The in-game switches ("vibration", "prop_auto_use"), kept in the app's preferences. With no
 * activity in front, reads give the default and writes are dropped.
 */
object SpUtils {
    private fun prefs(): SharedPreferences? = ActivityLifecycleTracker.getCurrentActivity()
        ?.getSharedPreferences("cloud_game_settings", Context.MODE_PRIVATE)

    fun isEnabled(key: String): Boolean = getBoolean(key, false)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs()?.getBoolean(key, defaultValue) ?: defaultValue

    fun putBoolean(key: String, value: Boolean) {
        prefs()?.edit()?.putBoolean(key, value)?.apply()
    }
}
