/*
 * Bridges an OSETRewardVideo load and show to the WMCustomRewardAdapter callbacks. Both loadAd
 * overloads run toLoadAd, which keeps a successfully loaded ad in mRewardAd for isReady, showAd,
 * notifyBiddingResult and destroyAd. During showing, click, close, show, reward and video-end
 * events are forwarded. Error codes that do not parse as integers are replaced by the base SDK's
 * generic adapter codes.
 */
package com.kc.openset.third.custom.tobid;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.ad.listener.OSETRewardAdLoadListener;
import com.kc.openset.ad.listener.OSETRewardListener;
import com.kc.openset.ad.reward.OSETRewardAd;
import com.kc.openset.ad.reward.OSETRewardVideo;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class OSETCustomToBidRewardAdapter extends WMCustomRewardAdapter{

    /**
     * Set only on a non-null load success and cleared by destroyAd. While it is null, showAd
     * reports a play error.
     */
    private OSETRewardAd mRewardAd;

    /**
     * A caller typed as Activity picks this overload at compile time. Both overloads share
     * toLoadAd.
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
            // A non-String placementId throws ClassCastException, which the outer catch reports as
            // a load failure.
            String posId = (String) customServiceObjects.get("placementId");
            OSETRewardVideo.getInstance()
                    .setContext(context)
                    .setPosId(posId)
                    .loadAd(new OSETRewardAdLoadListener() {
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
                        public void onLoadSuccess(OSETRewardAd rewardAd) {
                            if (rewardAd != null) {
                                mRewardAd = rewardAd;
                                // Under client bidding, the ECPM is sent as a BidPrice string
                                // before callLoadSuccess. Otherwise only success is reported.
                                if (isClientBidding()) {
                                    //客户端HB
                                    String ecpm = String.valueOf(mRewardAd.getECPM());
                                    callLoadBiddingSuccess(new BidPrice(ecpm));
                                }
                                callLoadSuccess();
                            } else {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ADN激励广告数据为空！"));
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
        if (mRewardAd != null) {
            mRewardAd.destroy();
            mRewardAd = null;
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
        return mRewardAd != null && mRewardAd.isUsable();
    }

    @Override
    public void notifyBiddingResult(boolean win, String winnerPrice, Map<String, Object> info) {
        // mRewardAd is passed as is, so it is null if no load has succeeded.
        OSETCustomToBidBiddingResult.notifyBidingResult(win, info, mRewardAd, getChannelId());
    }

    @Override
    public void showAd(Activity context, HashMap<String, String> info, Map<String, Object> customObjects) {
        try{
            // When the ad is not ready, nothing is shown and a play error is reported. Exceptions
            // from showAd fall to the outer catch.
            if (isReady()) {
                mRewardAd.showAd(context, new OSETRewardListener() {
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
                    public void onReward() {
                        // The reward is always reported as granted (true).
                        callVideoAdReward(true);
                    }

                    @Override
                    public void onServiceResponse(int response) {

                    }

                    @Override
                    public void onShow() {
                        callVideoAdShow();
                    }

                    @Override
                    public void onVideoEnd() {
                        // Video end is reported as play completion, separately from onClose.
                        callVideoAdPlayComplete();
                    }

                    @Override
                    public void onVideoStart() {

                    }
                });
            }else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "mRewardAd is null or not Usable"));
            }
        }catch (Exception e){
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
