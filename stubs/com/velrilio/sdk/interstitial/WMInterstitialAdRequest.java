// Stand-in for the closed ad SDK's interstitial request (an ad service is not rebuilt).
package com.velrilio.sdk.interstitial;

import com.velrilio.sdk.WindMillAdRequest;

import java.util.Map;

public class WMInterstitialAdRequest extends WindMillAdRequest {
    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }
}
