package com.velrilio.windmill_ad_plugin.core;

import com.velrilio.sdk.WMAdSourceStatusListener;
import com.velrilio.sdk.models.AdInfo;

import io.flutter.plugin.common.MethodChannel;

/**
 * Passes the SDK's ad-source statuses to Dart on the ad's channel.
 */
public class IWMAdSourceStatus implements WMAdSourceStatusListener {
    private final MethodChannel channel;

    public IWMAdSourceStatus(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onAdSourceLoaded(AdInfo adInfo) {
        channel.invokeMethod("onAdSourceSuccess", adInfo.toString());
    }
}
