/*
 * Loads a single native express ad for a placement id and exposes it to the mediation layer as a
 * list holding one OSETToBidExpressAdData. On success the earlier entries are destroyed and
 * replaced, and the list is passed to the AdListener with the ad's eCPM as the price. Every
 * failure path, from a missing context, a null ad, an error callback or an exception while
 * starting the load, is turned into a WMAdapterError for the listener. notifyBiddingResult() reads
 * the first list entry to forward the auction outcome.
 */
package com.kc.openset.third.custom.tobid;

import android.content.Context;

import com.kc.openset.ad._native.OSETNative;
import com.kc.openset.ad._native.OSETNativeAd;
import com.kc.openset.ad.listener.OSETNativeAdLoadListener;
import com.kc.openset.util.ContextUtils;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OSETToBidNativeExpressAd extends OSETToBidNativeAd {
    private Context mContext;
    private final WMCustomNativeAdapter adAdapter;
    private final AdListener adListener;
    /**
     * Shared with the listener by reference; a successful load leaves exactly one entry.
     */
    private final List<WMNativeAdData> nativeAdDataList = new ArrayList<>();

    public OSETToBidNativeExpressAd(Context context, WMCustomNativeAdapter adapter, AdListener listener) {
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
        // True once a load has added an entry.
        return !this.nativeAdDataList.isEmpty();
    }

    @Override
    public void loadAd(String placementId, Map<String, Object> localExTras, Map<String, Object> serverExtras) {
        try {
            // Falls back to the application context; if both are null the load fails with "context
            // is null".
            final Context context = (mContext != null) ? mContext : ContextUtils.getContext();
            if (context != null) {
                OSETNative.getInstance().setContext(context).setPosId(placementId).loadAd(new OSETNativeAdLoadListener() {
                    @Override
                    public void onLoadSuccess(OSETNativeAd ad) {
                        // A success callback with no ad is reported as a load failure that names
                        // the placement id.
                        if (ad == null) {
                            if (adListener != null) {
                                adListener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                            }
                            return;
                        }
                        // Earlier wrappers are destroyed before clearing, so a second load does
                        // not leave the first ad alive.
                        for (WMNativeAdData data : nativeAdDataList) {
                            data.destroy();
                        }
                        nativeAdDataList.clear();
                        int ecpm = ad.getECPM();
                        // The wrapper gets the same context used for loading, which may be the
                        // application context.
                        nativeAdDataList.add(new OSETToBidExpressAdData(context, ad, adAdapter));
                        if (adListener != null) {
                            adListener.onNativeAdLoadSuccess(nativeAdDataList, ecpm);
                        }
                    }

                    @Override
                    public void onLoadFail(String errorCode, String errorMsg) {
                        // A non-numeric errorCode makes parseInt throw, and the catch reports the
                        // adapter load code with the same message.
                        try {
                            if (adListener != null) {
                                adListener.onNativeAdFailToLoad(new WMAdapterError(Integer.parseInt(errorCode), errorMsg));
                            }
                        } catch (Exception e) {
                            adListener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), errorMsg));
                        }
                    }
                });
            } else if (adListener != null) {
                adListener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null"));
            }
        } catch (Exception e) {
            if (adListener != null) {
                // Covers exceptions thrown synchronously while setting up or starting the load.
                adListener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            }
        }
    }

    @Override
    public void notifyBiddingResult(boolean win, String winnerPrice, Map<String, Object> extra, int channelId) {
        // With no loaded ad there is nothing to report.
        if (nativeAdDataList.isEmpty()) return;
        WMNativeAdData data = nativeAdDataList.get(0);
        if (data instanceof OSETToBidExpressAdData) {
            OSETNativeAd nativeAd = ((OSETToBidExpressAdData) data).getNativeExpressAd();
            if (nativeAd != null) {
                // Forwards the win flag, extra map and channel id together with the wrapped ad.
                OSETCustomToBidBiddingResult.notifyBidingResult(win, extra, nativeAd, channelId);
            }
        }
    }

}
