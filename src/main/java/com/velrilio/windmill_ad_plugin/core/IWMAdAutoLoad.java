package com.velrilio.windmill_ad_plugin.core;

import com.velrilio.sdk.WMAutoLoadListener;

import io.flutter.plugin.common.MethodChannel;

/**
 * Tells Dart on the ad's channel that the SDK loaded the next ad by itself.
 */
public class IWMAdAutoLoad implements WMAutoLoadListener {
    private final MethodChannel channel;

    public IWMAdAutoLoad(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onAutoLoaded(String placementId) {
        channel.invokeMethod("onAdAutoLoadSuccess", placementId);
    }
}
