/*
 * Bridges an OSETSplash load and show to the WMCustomSplashAdapter callbacks. Both loadAd
 * overloads call toLoadAd with only the context and custom service objects. The container is
 * supplied later, to showAd. A successfully loaded ad is kept in mSplashAd for isReady, showAd,
 * notifyBiddingResult and destroyAd. Show errors map to splash show errors, with the generic play
 * code as the fallback.
 */
package com.kc.openset.third.custom.tobid;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kc.openset.ad.listener.OSETSplashAdLoadListener;
import com.kc.openset.ad.listener.OSETSplashListener;
import com.kc.openset.ad.splash.OSETSplash;
import com.kc.openset.ad.splash.OSETSplashAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

public class OSETCustomToBidSplashAdapter extends WMCustomSplashAdapter{

    /**
     * Set only on a non-null load success and cleared by destroyAd.
     */
    private OSETSplashAd mSplashAd;

    /**
     * A caller typed as Activity picks this overload at compile time. Both overloads share
     * toLoadAd.
     */
    public void loadAd(Activity context, ViewGroup viewGroup, Map<String, Object> info, Map<String, Object> customServiceObjects) {
        toLoadAd(context, customServiceObjects);
    }

    @Override
    public void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> info, Map<String, Object> customServiceObjects) {
        toLoadAd(context, customServiceObjects);
    }

    private void toLoadAd(Context context, Map<String, Object> customServiceObjects) {
        try {
            // A non-String placementId throws ClassCastException, which the outer catch reports as
            // a load failure.
            String posId = (String) customServiceObjects.get("placementId");
            OSETSplash.getInstance()
                    .setContext(context)
                    .setPosId(posId)
                    .loadAd(new OSETSplashAdLoadListener() {
                        @Override
                        public void onLoadFail(String code, String msg) {
                            try {
                                // A code like "40001" becomes 40001. Null or non-numeric codes
                                // make parseInt throw, so the generic load code is sent with the
                                // original message.
                                callLoadFail(new WMAdapterError(Integer.parseInt(code), msg));
                            } catch (Exception e) {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), msg));
                            }
                        }

                        @Override
                        public void onLoadSuccess(OSETSplashAd splashAd) {
                            if (splashAd != null) {
                                mSplashAd = splashAd;
                                // Under client bidding, the ECPM is sent as a BidPrice string
                                // before callLoadSuccess. Otherwise only success is reported.
                                if (isClientBidding()) {
                                    //客户端HB
                                    String ecpm = String.valueOf(mSplashAd.getECPM());
                                    callLoadBiddingSuccess(new BidPrice(ecpm));
                                }
                                callLoadSuccess();
                            } else {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ADN开屏广告数据为空！"));
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while starting the load become a load failure with the exception
            // message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // Repeated calls, or calls before any successful load, do nothing.
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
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
        return mSplashAd != null && mSplashAd.isUsable();
    }

    @Override
    public void notifyBiddingResult(boolean win, String winnerPrice, Map<String, Object> info) {
        // mSplashAd is passed as is, so it is null if no load has succeeded.
        OSETCustomToBidBiddingResult.notifyBidingResult(win, info, mSplashAd, getChannelId());
    }

    @Override
    public void showAd(Activity context, ViewGroup viewGroup, Map<String, Object> customObjects) {
        try{
            // A null container blocks the show, just as an unready ad does.
            if (isReady()&&viewGroup!=null) {
                // Clears whatever the container holds, so the splash becomes its only content.
                viewGroup.removeAllViews();
                mSplashAd.showAd(context, viewGroup, new OSETSplashListener() {
                    @Override
                    public void onAdDetailViewClosed() {

                    }

                    @Override
                    public void onClick() {
                        callSplashAdClick();
                    }

                    @Override
                    public void onClose() {
                        callSplashAdClosed();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        try {
                            // Show errors use the same code mapping as load failures, falling back
                            // to the generic play code.
                            callSplashAdShowError(new WMAdapterError(Integer.parseInt(code), msg));
                        } catch (Exception e) {
                            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), msg));
                        }
                    }

                    @Override
                    public void onShow() {
                        callSplashAdShow();
                    }
                });
            }else {
                // String concatenation prints the container into the message, or "null" when it is
                // missing.
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mSplashAd is null or not Usable，viewGroup=" + viewGroup));
            }
        }catch (Exception e){
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
