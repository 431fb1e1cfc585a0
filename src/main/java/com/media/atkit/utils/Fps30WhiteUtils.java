/*
 * Decides whether a device model string belongs to a built-in set of model names.
 * normalizeDeviceName trims the input, collapses its whitespace and strips one leading brand word.
 * isDeviceMatched then tries an exact set lookup and, on a miss, a case-insensitive two-way
 * substring test in matchesWhiteList. The model set is one shared static mutable set, so names
 * added through addDeviceToWhiteList are seen by every later lookup and by the size count.
 */
package com.media.atkit.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;

public class Fps30WhiteUtils {

    /**
     * Entries are kept as written, in mixed case and sometimes with a brand word. So a stripped
     * input such as "X9s" misses the exact lookup for "vivo X9s" and is found only by the
     * substring fallback.
     */
    public static final HashSet<String> MODEL_WHITE_LIST = new HashSet<>(Arrays.asList(
            "V1818A", "V1818CA", "vivo X20A", "vivo Y83A", "vivo Y71A", "PBAM00",
            "PBBM30", "DUB-AL00", "PBAT00", "OPPO R11", "vivo X9s", "vivo X9",
            "OPPO A83", "OPPO A83t", "vivo X9Plus", "vivo Y66i A", "OPPO A73", "vivo Y75A",
            "vivo Y79A", "vivo X9L", "vivo X9i", "OPPO A77", "vivo Y66i", "M6 Note",
            "MI MAX 2", "OPPO A73t", "Redmi Note 5A", "SLA-AL00", "OPPO A77t", "vivo Y79",
            "HUAWEI CAZ-AL10", "DLI-AL10", "M5 Note", "V1916A", "OPPO A79", "HUAWEI MLA-AL10",
            "PGCM10", "GAMES", "PFCM00", "PJY110", "PEQM00", "RMX3610", "PFVM10",
            "PFTM10", "PFTM20", "PEAM00", "OPD2301", "PJB110", "PJG110", "PECM30",
            "RMX3619", "PHJ110", "PFGM00", "PERM00", "PEMM00", "PDYM20", "PEMM20",
            "PJU110", "PDYT20", "PJS110", "YAL-AL50", "JNY-AL10", "SPN-AL00",
            "HLK-AL00", "BAH3-W09", "HLK-AL10", "PEAT00", "OPPOA83", "GAR-AN60",
            "RMX3125", "PELM00", "A527PRO", "V1913A", "V1934A", "V2314A", "RKY-AN10",
            "V2241A", "PBBM00", "RKY-AN00", "V2302A", "HJC-AN90", "22041216UC",
            "BMH-AN10", "23078RKD5C", "DVC-AN20", "PGJM10", "PHP110", "M2007J22C",
            "PPA-AL20", "JKM-AL00b", "V2183A", "LRA-AL00", "CMA-AN00", "CLT-AL00",
            "22041216C", "LIO-AN00m", "EML-AL00", "V2230A", "PGBM10", "V2238A",
            "V2166BA", "PJH110", "V2156FA", "21091116C", "PKD110", "M2003J15SC",
            "CDY-AN00", "M2012K10C", "V2130A", "M2004J19C", "BAH4-W39", "ART-AL00x",
            "V2279A", "PJV110", "ELE-AL00", "PEPM00", "V2121A", "VOG-AL00",
            "LIO-AN00", "23124RN87C", "VCE-AL00", "SCM-W09", "JSN-AL00a", "M2104K10AC",
            "JSN-AL00", "PKV110", "LYA-AL00", "V2219A", "BAH3-W59", "V2162A", "V2318A",
            "JEF-AN00", "ASK-AL00x", "V2156A", "ANA-AN00", "SCMR-W09", "DIO-AN00",
            "KRJ2-W09", "AGS6-W10", "STK-AL00", "JDY-AN00", "V2072A", "COL-AL10",
            "TAS-AN00", "ELS-AN00", "BLK-AL80", "GLK-AL00", "TAS-AL00", "MAR-AL00",
            "PDSM00", "PKD130", "HMA-AL00", "V2357A", "ANG-AN00", "22041211AC",
            "FGD-AL00", "V2278A", "NTN-AN20", "JER-AN10", "SEA-AL10", "RMX3121",
            "V2164A", "YAL-AL10", "PCT-AL10", "AGM3-W09HN", "LYN-AN00", "AQM-AL00",
            "OXF-AN00"
    ));

    /**
     * Matching is case-sensitive, which is why both "Xiaomi" and "xiaomi" are needed. A prefix
     * only counts when it is followed by a space, dot or hyphen.
     */
    public static final HashSet<String> BRAND_PREFIXES = new HashSet<>(Arrays.asList(
            "OPPO", "vivo", "HUAWEI", "HONOR", "Xiaomi", "realme", "OnePlus", "Meizu", "xiaomi", "Amlogic" , "WIKO", "Allwinner"
    ));

    public static String normalizeDeviceName(String deviceName) {
        // Null gives an empty string rather than an exception.
        if (deviceName == null) {
            return "";
        }

        // 移除前后空格，并将多个连续空格替换为单个空格
        deviceName = deviceName.trim().replaceAll("\\s+", " ");

        // Set iteration order is unspecified, but the break stops after the first prefix found, so
        // at most one brand word is removed. Example: " vivo   X9s " becomes "vivo X9s" and then
        // "X9s"; "OPPO-A83" becomes "A83"; "OPPOA83" is left unchanged.
        for (String prefix : BRAND_PREFIXES) {
            if (deviceName.startsWith(prefix + " ")) {
                // Drops the prefix plus its single separator character.
                deviceName = deviceName.substring(prefix.length() + 1);
                break;
            }
            else if (deviceName.startsWith(prefix + ".")) {
                deviceName = deviceName.substring(prefix.length() + 1);
                break;
            }
            else if (deviceName.startsWith(prefix + "-")) {
                deviceName = deviceName.substring(prefix.length() + 1);
                break;
            }
        }

        return deviceName;
    }

    public static boolean matchesWhiteList(String deviceName) {
        // Input must be non-null. An empty string matches everything because every entry contains
        // it; isDeviceMatched avoids this by rejecting blank input first.
        String normalizedInput = deviceName.toLowerCase();
        // Streams need API 24, so older releases take the equivalent loop below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return MODEL_WHITE_LIST.stream().anyMatch(white -> {
                String normalizedWhite = white.toLowerCase();
                // Containment is tested both ways: "x9s" matches "vivo x9s", and "vivo x9 pro"
                // matches "vivo x9". Short inputs can hit many entries.
                return normalizedWhite.contains(normalizedInput) ||
                        normalizedInput.contains(normalizedWhite);
            });
        }
        for (String white : MODEL_WHITE_LIST) {
            String normalizedWhite = white.toLowerCase();
            if (normalizedWhite.contains(normalizedInput) || normalizedInput.contains(normalizedWhite)) {
                return true;
            }
        }
        return false;
    }



    public static void addDeviceToWhiteList(String deviceName) {
        // Blank names are ignored. The stored form is normalized while the log shows the raw
        // input, and re-adding an existing name leaves the set unchanged.
        if (deviceName != null && !deviceName.trim().isEmpty()) {
            String normalized = normalizeDeviceName(deviceName);
            MODEL_WHITE_LIST.add(normalized);
            LogUtils.w("添加设备到白名单: " + deviceName);
        }
    }

    public static boolean containsDevice(String deviceName) {
        if (deviceName == null || deviceName.trim().isEmpty()) {
            return false;
        }

        String normalizedInput = normalizeDeviceName(deviceName);

        // Exact and case-sensitive with no substring fallback, so "vivo X9s" normalized to "X9s"
        // returns false here.
        return MODEL_WHITE_LIST.contains(normalizedInput);
    }


    public static int getWhiteListSize() {
        // Counts the built-in names plus any that were added.
        return MODEL_WHITE_LIST.size();
    }

    public static boolean isDeviceMatched(String deviceModel) {
        if (deviceModel == null || deviceModel.trim().isEmpty()) {
            LogUtils.w("Device model is null or empty");
            return false;
        }

        String trimmedInput = deviceModel.trim();
        // normalizeDeviceName trims as well, so the extra trim does not change the result.
        String normalizedInput = normalizeDeviceName(trimmedInput);

        LogUtils.w("检查设备: " + deviceModel + " -> 标准化后: " + normalizedInput);

        // The exact lookup runs first, and only a miss falls back to the broader substring match.
        if (MODEL_WHITE_LIST.contains(normalizedInput)) {
            LogUtils.w("精确匹配成功: " + normalizedInput);
            return true;
        }

        boolean fuzzyMatch = matchesWhiteList(normalizedInput);
        if (fuzzyMatch) {
            LogUtils.w("模糊匹配成功: " + normalizedInput);
        } else {
            LogUtils.w("设备不在白名单中: " + normalizedInput);
        }

        return fuzzyMatch;
    }

}
