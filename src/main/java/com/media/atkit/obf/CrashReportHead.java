/*
 * Builds a plain-text crash report header. It starts with a banner line, then the caller-filled
 * headers, then a fixed block of system, device and app version details, then the caller-filled
 * extras, and the banner again. Both maps are read fresh on each toString call, so entries added
 * later appear in the next report.
 */
package com.media.atkit.obf;

import android.os.Build;
import android.os.Build.VERSION;

import java.util.LinkedHashMap;
import java.util.Map.Entry;

public final class CrashReportHead {
    public final String tag = "Crash";
    /**
     * Insertion-ordered, so entries print in the order they were put; a duplicate key keeps its
     * first position but shows the latest value.
     */
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> extras = new LinkedHashMap<>();

    @Override
    public final String toString() {
        StringBuilder output = new StringBuilder();
        // The same banner opens and closes the report, with a blank line after the closing copy.
        String line = "************* " + this.tag + " Head ****************\n";
        output.append(line);

        for (Entry<String, String> entry : this.headers.entrySet()) {
            output.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
        }

        output.append(SystemInfo.describe()).append("\n").append("Device Manufacturer: ").append(Build.MANUFACTURER).append("\n").append("Device Model       : ").append(Build.MODEL).append("\n").append("Android Version    : ").append(VERSION.RELEASE).append("\n").append("Android SDK        : ").append(VERSION.SDK_INT).append("\n").append("App VersionName    : ").append(AppInfo.getVersionName()).append("\n").append("App VersionCode    : ").append(AppInfo.getVersionCode()).append("\n");

        for (Entry<String, String> entry : this.extras.entrySet()) {
            output.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
        }

        output.append(line).append("\n");
        return output.toString();
    }
}
