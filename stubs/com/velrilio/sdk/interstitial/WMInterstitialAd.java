// Stand-in for the closed ad SDK's interstitial ad (an ad service is not rebuilt; nothing is fetched or
// drawn). A load fills the placement with one placeholder ad at once; showing it uses it up, tells the
// listener it showed and closed, and loads the next one by itself.
package com.velrilio.sdk.interstitial;

import android.app.Activity;

import com.velrilio.sdk.WMAdFilter;
import com.velrilio.sdk.WMAdSourceStatusListener;
import com.velrilio.sdk.WMAutoLoadListener;
import com.velrilio.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fill adds an ad only to an empty cache, so at most one ad waits. Each new AdInfo takes the next
 * value of loads, so a load and then two shows give ads numbered 1, 2 and 3. After destroy, events
 * reach no listener.
 */
public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private final List<AdInfo> cache = new ArrayList<>();
    private int loads;
    private WMInterstitialAdListener listener;
    private WMAdSourceStatusListener sourceStatusListener;
    private WMAutoLoadListener autoLoadListener;
    private WMAdFilter filter;
    private Map<String, String> customGroup;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) { this.listener = listener; }

    public void setAdSourceStatusListener(WMAdSourceStatusListener listener) { this.sourceStatusListener = listener; }

    public void setAutoLoadListener(WMAutoLoadListener listener) { this.autoLoadListener = listener; }

    public void setFilter(WMAdFilter filter) { this.filter = filter; }

    public void setCustomGroup(Map<String, String> customGroup) { this.customGroup = customGroup; }

    public void loadAd() {
        fill();
        if (listener != null) listener.onInterstitialAdLoadSuccess(request.getPlacementId());
    }

    public boolean isReady() {
        return !cache.isEmpty();
    }

    public List<AdInfo> checkValidAdCaches() {
        return new ArrayList<>(cache);
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (cache.isEmpty()) {
            if (listener != null) listener.onInterstitialAdShowError(request.getPlacementId(), "no ad loaded");
            return;
        }
        AdInfo shown = cache.remove(0);
        if (listener != null) {
            listener.onInterstitialAdShow(shown);
            listener.onInterstitialAdClosed(shown);
        }
        fill();
        if (autoLoadListener != null) autoLoadListener.onAutoLoaded(request.getPlacementId());
    }

    public void destroy() {
        cache.clear();
        listener = null;
        sourceStatusListener = null;
        autoLoadListener = null;
    }

    private void fill() {
        if (!cache.isEmpty()) return;
        AdInfo adInfo = new AdInfo(request.getPlacementId(), ++loads);
        cache.add(adInfo);
        if (sourceStatusListener != null) sourceStatusListener.onAdSourceLoaded(adInfo);
    }
}
