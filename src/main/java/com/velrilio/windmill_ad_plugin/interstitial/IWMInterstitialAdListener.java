/*
 * SDK interstitial callbacks become calls on one ad's own channel: onAdLoaded, onAdOpened,
 * onAdClosed and onAdFailedToShow. Only the show error carries an argument, its message; the
 * placement id is dropped, since the channel already belongs to one ad.
 */
package com.velrilio.windmill_ad_plugin.interstitial;

import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.AdInfo;

import io.flutter.plugin.common.MethodChannel;

/**
 * Passes an interstitial's events to Dart on its channel and keeps the shown ad's info for
 * getAdInfo.
 */
class IWMInterstitialAdListener implements WMInterstitialAdListener {
    private final InterstitialAd ad;
    private final MethodChannel channel;

    IWMInterstitialAdListener(InterstitialAd ad, MethodChannel channel) {
        this.ad = ad;
        this.channel = channel;
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        channel.invokeMethod("onAdLoaded", null);
    }

    @Override
    public void onInterstitialAdShow(AdInfo adInfo) {
        // Stored before Dart hears onAdOpened, so Dart's handling of that event already finds this
        // ad's info.
        ad.adInfo = adInfo;
        channel.invokeMethod("onAdOpened", null);
    }

    @Override
    public void onInterstitialAdClosed(AdInfo adInfo) {
        // The closed ad's info is not stored; adInfo keeps the value set at show.
        channel.invokeMethod("onAdClosed", null);
    }

    @Override
    public void onInterstitialAdShowError(String placementId, String message) {
        channel.invokeMethod("onAdFailedToShow", message);
    }
}
