package com.media.atkit.obf;

import android.os.Build;

/**
 * The system build line of a crash head.
 */
public final class SystemInfo {
    private SystemInfo() {
    }

    public static String describe() {
        return "System Build       : " + Build.DISPLAY;
    }
}
