package com.media.atkit.obf;

import android.os.Build;
import android.os.Build.VERSION;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

public final class CrashReportHead {
    public final String tag = "Crash";
    public final LinkedHashMap headers = new LinkedHashMap();
    public final LinkedHashMap extras = new LinkedHashMap();

    @Override
    public final String toString() {
        StringBuilder output = new StringBuilder();
        String line = "************* " + this.tag + " Head ****************\n";
        output.append(line);

        Set entrySet;
        Iterator iterator;
        Entry entry;
        for(entrySet = this.headers.entrySet(), iterator = entrySet.iterator(); iterator.hasNext(); output.append((String)entry.getValue()).append("\n")) {
            entry = (Entry)iterator.next();
            output.append((String)entry.getKey()).append(": ");
        }

        StringBuilder commonBuffer = output.append("").append(SystemInfo.describe()).append("\n").append("Device Manufacturer: ").append(Build.MANUFACTURER).append("\n").append("Device Model       : ").append(Build.MODEL).append("\n").append("Android Version    : ").append(VERSION.RELEASE).append("\n").append("Android SDK        : ").append(VERSION.SDK_INT).append("\n").append("App VersionName    : ").append(AppInfo.getVersionName()).append("\n").append("App VersionCode    : ").append(AppInfo.getVersionCode()).append("\n");
        StringBuilder commonExtra = new StringBuilder();
        entrySet = this.extras.entrySet();
        Iterator extrasIterator = entrySet.iterator();

        while(extrasIterator.hasNext()) {
            entry = (Entry)extrasIterator.next();
            commonExtra.append((String)entry.getKey()).append(": ").append((String)entry.getValue()).append("\n");
        }

        commonBuffer.append(commonExtra.toString());
        output.append(line).append("\n");
        return output.toString();
    }
}
