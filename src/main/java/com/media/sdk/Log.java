package com.media.sdk;

/**
 * The SDK's own log: its errors and warnings go to logcat under one tag.
 */
public final class Log {
    private static final String TAG = "MediaSdk";

    private Log() {
    }

    public static void E(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void W(String msg) {
        android.util.Log.w(TAG, msg);
    }
}
