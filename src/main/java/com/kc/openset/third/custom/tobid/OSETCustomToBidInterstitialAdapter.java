/*
 * Bridges an OSETInterstitial load and show to the WMCustomInterstitialAdapter callbacks. Both
 * loadAd overloads run toLoadAd, which keeps a successfully loaded ad in mInterstitialAd for
 * isReady, showAd, notifyBiddingResult and destroyAd. Ad network error codes are forwarded when
 * they parse as integers; otherwise the base SDK's generic adapter code is used.
 */
package com.kc.openset.third.custom.tobid;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.ad.intestitial.OSETInterstitial;
import com.kc.openset.ad.intestitial.OSETInterstitialAd;
import com.kc.openset.ad.listener.OSETInterstitialAdLoadListener;
import com.kc.openset.ad.listener.OSETInterstitialListener;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class OSETCustomToBidInterstitialAdapter extends WMCustomInterstitialAdapter{

    /**
     * Set only on a non-null load success and cleared by destroyAd.
     */
    private OSETInterstitialAd mInterstitialAd;

    /**
     * A caller typed as Activity picks this overload at compile time, and it shares the Context
     * overload's path.
     */
    public void loadAd(Activity context, Map<String, Object> info, Map<String, Object> customServiceObjects) {
        toLoadAd(context,info,customServiceObjects);
    }

    @Override
    public void loadAd(Context context, Map<String, Object> info, Map<String, Object> customServiceObjects) {
        toLoadAd(context,info,customServiceObjects);
    }

    private void toLoadAd(Context context, Map<String, Object> info, Map<String, Object> customServiceObjects) {
        try {
            // A non-String value throws ClassCastException, which the outer catch reports as a
            // load failure.
            String posId = (String) customServiceObjects.get("placementId");
            OSETInterstitial.getInstance()
                    .setContext(context)
                    .setPosId(posId)
                    .loadAd(new OSETInterstitialAdLoadListener() {
                        @Override
                        public void onLoadFail(String code, String msg) {
                            try {
                                // A code such as "40001" is forwarded as 40001. A non-numeric or
                                // null code makes parseInt throw, so the generic load code is sent
                                // with the same message.
                                callLoadFail(new WMAdapterError(Integer.parseInt(code), msg));
                            } catch (Exception e) {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), msg));
                            }
                        }

                        @Override
                        public void onLoadSuccess(OSETInterstitialAd interstitialAd) {
                            if (interstitialAd != null) {
                                mInterstitialAd = interstitialAd;
                                // Under client bidding, the ECPM is sent as a BidPrice string
                                // before callLoadSuccess. Other bidding types report success only.
                                if (isClientBidding()) {
                                    //客户端HB
                                    String ecpm = String.valueOf(mInterstitialAd.getECPM());
                                    callLoadBiddingSuccess(new BidPrice(ecpm));
                                }
                                callLoadSuccess();
                            } else {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "广告数据加载成功，但返回广告对象空！"));
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while starting the load become a load failure carrying the
            // exception message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // Repeated calls, or calls before any successful load, do nothing.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    //是否C2C竞价
    public boolean isClientBidding() {
        // Only bidding type 1 counts as client bidding.
        return getBiddingType() == 1;
    }

    @Override
    public boolean isReady() {
        // A loaded ad that is no longer usable counts as not ready.
        return mInterstitialAd != null && mInterstitialAd.isUsable();
    }

    @Override
    public void notifyBiddingResult(boolean win, String winnerPrice, Map<String, Object> info) {
        // The current ad is passed as is, so it is null if no load has succeeded.
        OSETCustomToBidBiddingResult.notifyBidingResult(win, info, mInterstitialAd, getChannelId());
    }

    @Override
    public void showAd(Activity context, HashMap<String, String> info, Map<String, Object> customObjects) {
        try{
            // When the ad is not ready, a play error is reported instead of showing. Exceptions
            // from showAd fall to the outer catch.
            if (isReady()) {
                mInterstitialAd.showAd(context, new OSETInterstitialListener() {
                    @Override
                    public void onClick() {
                        callVideoAdClick();
                    }

                    @Override
                    public void onClose() {
                        callVideoAdClosed();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        try {
                            // Uses the same code mapping as load failures, with the generic play
                            // code as the fallback.
                            callVideoAdPlayError(new WMAdapterError(Integer.parseInt(code), msg));
                        } catch (Exception e) {
                            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), msg));
                        }
                    }

                    @Override
                    public void onShow() {
                        callVideoAdShow();
                    }
                });
            }else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告对象空或者已过期"));
            }
        }catch (Exception e){
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
