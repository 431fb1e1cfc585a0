/*
 * Loads a single native view ad for a placement id and exposes it to the mediation layer as a list
 * holding one OSETToBidUnifiedAdData. It requires the stored context and does not fall back to the
 * application context. An ad that arrives after destroy() has cleared that context is discarded.
 * On success earlier entries are destroyed and replaced, and the listener receives the list and
 * the ad's eCPM as the price. Errors are turned into WMAdapterError values, and
 * notifyBiddingResult() forwards the auction outcome for the first entry.
 */
package com.kc.openset.third.custom.tobid;

import android.content.Context;

import com.kc.openset.ad.listener.OSETNativeViewAdLoadListener;
import com.kc.openset.ad.native_view.OSETNativeView;
import com.kc.openset.ad.native_view.OSETNativeViewAd;
import com.kc.openset.util.NumberFormatUtils;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OSETToBidNativeUnifiedAd extends OSETToBidNativeAd {
    private Context mContext;
    private final WMCustomNativeAdapter adAdapter;
    private final AdListener adListener;
    /**
     * Shared with the listener by reference; a successful load leaves exactly one entry.
     */
    private final List<WMNativeAdData> nativeAdDataList = new ArrayList<>();

    public OSETToBidNativeUnifiedAd(Context context, WMCustomNativeAdapter adapter, AdListener listener) {
        this.mContext = context;
        this.adAdapter = adapter;
        this.adListener = listener;
    }

    @Override
    public void destroy() {
        mContext = null;
        for (WMNativeAdData data : nativeAdDataList) {
            data.destroy();
        }
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    @Override
    public boolean isReady() {
        return !this.nativeAdDataList.isEmpty();
    }

    @Override
    public void loadAd(String placementId, Map<String, Object> localExTras, Map<String, Object> serverExtras) {
        // With no context the load fails at once, before any request is made.
        if (mContext == null) {
            adListener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null"));
            return;
        }
        try {
            OSETNativeView.getInstance().setContext(mContext).setPosId(placementId).loadAd(new OSETNativeViewAdLoadListener() {
                @Override
                public void onLoadSuccess(OSETNativeViewAd ad) {
                    if (ad == null) {
                        if (adListener != null) {
                            adListener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                        }
                        return;
                    }
                    // destroy() has cleared mContext, so an ad that arrives after it is destroyed
                    // at once instead of being handed out.
                    if (mContext == null) {
                        ad.destroy();
                        return;
                    }
                    // Earlier wrappers are destroyed before clearing, so a reload keeps a single
                    // live ad.
                    for (WMNativeAdData data : nativeAdDataList) {
                        data.destroy();
                    }
                    nativeAdDataList.clear();
                    // The eCPM is read before wrapping and passed as the price.
                    int ecpm = ad.getECPM();
                    nativeAdDataList.add(new OSETToBidUnifiedAdData(mContext, ad, adAdapter));
                    if (adListener != null) {
                        adListener.onNativeAdLoadSuccess(nativeAdDataList, ecpm);
                    }
                }

                @Override
                public void onLoadFail(String errorCode, String errorMsg) {
                    if (adListener != null) {
                        // The errorCode string is converted with the adapter load code as its
                        // default.
                        WMAdapterError adapterError = new WMAdapterError(NumberFormatUtils.formatInteger(errorCode, WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode()), errorMsg);
                        adListener.onNativeAdFailToLoad(adapterError);
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously while starting the load.
            if (adListener != null) adListener.onNativeAdFailToLoad(
                    new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean win, String winnerPrice, Map<String, Object> extra, int channelId) {
        // Only the first entry is used, and only when it is a native view wrapper holding an ad.
        if (nativeAdDataList.isEmpty()) return;
        WMNativeAdData data = nativeAdDataList.get(0);
        if (data instanceof OSETToBidUnifiedAdData) {
            OSETNativeViewAd nativeAd = ((OSETToBidUnifiedAdData) data).getNativeViewAd();
            if (nativeAd != null) OSETCustomToBidBiddingResult.notifyBidingResult(win, extra, nativeAd, channelId);
        }
    }

}
