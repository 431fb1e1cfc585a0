/*
 * Both getters share packageInfo, which finds the current application through the non-SDK
 * ActivityThread call and asks the package manager for the app's own entry. A missing application
 * or a failed lookup becomes null there.
 */
package com.media.atkit.obf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The running app's version, read from its package; empty and -1 when it can't be read.
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Reads the int versionCode field, not the long version code.
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        Application app = ActivityThread.currentApplication();
        if (app == null) return null;
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
