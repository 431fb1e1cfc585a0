package com.media.atkit.utils;

import android.util.Log;

/**
 * The cloud-game SDK's log helper: every message goes to logcat under one tag.
 */
public final class LogUtils {
    private static final String TAG = "ATKit";

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
