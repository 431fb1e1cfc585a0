package config

import android.content.Context
import com.zalvedor.gameforum.R

/**
 * The app server's base URL (ending in "/"): the "base_url" setting, else the string resource
 * server_base_url, which points at this machine.
 */
object ServerConfig {
    private const val PREFS = "server_config"
    private const val KEY_BASE_URL = "base_url"

    fun baseUrl(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null)
            ?: context.getString(R.string.server_base_url)

    fun setBaseUrl(context: Context, url: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_BASE_URL, if (url.endsWith("/")) url else "$url/").apply()
    }
}
