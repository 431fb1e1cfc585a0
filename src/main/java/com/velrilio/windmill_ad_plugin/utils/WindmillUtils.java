package com.velrilio.windmill_ad_plugin.utils;

import com.velrilio.sdk.WMAdFilter;

import java.util.ArrayList;

/**
 * The ad filter Dart asks for: its list of conditions, or none when the list is empty.
 */
public final class WindmillUtils {
    private WindmillUtils() {
    }

    public static WMAdFilter getCurrentFilter(ArrayList modelList) {
        if (modelList == null || modelList.isEmpty()) {
            return null;
        }
        return new WMAdFilter(modelList);
    }
}
