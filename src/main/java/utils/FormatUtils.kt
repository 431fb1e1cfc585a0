package utils

import java.util.Locale

object FormatUtils {
    /** Bytes as gigabytes with at most one decimal, as "0G", "1.5G", "20G". */
    fun formatSize(bytes: Long): String {
        val text = String.format(Locale.US, "%.1f", bytes / (1024.0 * 1024 * 1024))
        return text.removeSuffix(".0") + "G"
    }
}
