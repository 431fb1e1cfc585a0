package com.dradeza.core.logwriter;

import android.util.Log;

/**
 * Logcat echo of the log writer.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
