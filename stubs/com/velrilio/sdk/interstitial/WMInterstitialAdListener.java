// Stand-in for the closed ad SDK's interstitial listener (an ad service is not rebuilt).
package com.velrilio.sdk.interstitial;

import com.velrilio.sdk.models.AdInfo;

public interface WMInterstitialAdListener {
    void onInterstitialAdLoadSuccess(String placementId);

    void onInterstitialAdShow(AdInfo adInfo);

    void onInterstitialAdClosed(AdInfo adInfo);

    void onInterstitialAdShowError(String placementId, String message);
}
