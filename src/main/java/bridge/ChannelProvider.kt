package bridge

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel this build was packaged for, from the app's manifest meta-data
 * "CHANNEL". Without a context or that entry it is the official channel.
 */
object ChannelProvider {
    private const val DEFAULT_CHANNEL = "official"

    fun get(context: Context?): String {
        if (context == null) return DEFAULT_CHANNEL
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: DEFAULT_CHANNEL
    }
}
