// Stand-in for the closed "cj.mobile" ad SDK's error logger: writes to logcat.
package cj.mobile.blk;

import android.util.Log;

public final class ErrorLogger {
    private ErrorLogger() {}

    public static void log(String tag, String message, Exception e) { Log.e(tag, message, e); }
}
