/*
 * Bridges the mediation reward-video loader to the OSET reward video. load switches to the UI
 * thread, requires an Activity, and loads through the OSETRewardVideo singleton. On success the ad
 * is kept in mRewardAd and success is reported, with a price under client bidding. showAd, also on
 * the UI thread, plays the held ad and maps its callbacks onto the mediation reward callbacks,
 * while receiveBidResult and onDestroy act on the same held ad.
 */
package com.kc.openset.third.custom.gm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kc.openset.ad.bid.BidAdInfo;
import com.kc.openset.ad.listener.OSETRewardAdLoadListener;
import com.kc.openset.ad.listener.OSETRewardListener;
import com.kc.openset.ad.reward.OSETRewardAd;
import com.kc.openset.ad.reward.OSETRewardVideo;

import java.util.Map;

/**
 * 歧点 Customer 激励视频广告适配。
 */
public class OSETCustomerGmRewardAdapter extends MediationCustomRewardVideoLoader {

    /**
     * Package-private; set by a successful load and cleared by onDestroy.
     */
    OSETRewardAd mRewardAd;

    /**
     * Bidding type 1 means client bidding, which decides whether load success carries a price.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }


    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (mRewardAd != null) {
            //广告可用时返回AD_IS_READY
            return mRewardAd.isUsable() ? MediationConstant.AdIsReadyStatus.AD_IS_READY : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        // The slot id lookup, the context check and the SDK load all run on the UI thread.
        GmThreadUtils.runOnUIThreadByThreadPool(()->{
            //sdk加载广告的位置id
            String posId = mediationCustomServiceConfig.getADNNetworkSlotId();
            // OSETRewardVideo.setContext takes an Activity, so any other Context fails with 70010.
            if(context instanceof Activity){
                OSETRewardVideo.getInstance()
                        .setContext((Activity) context)
                        .setPosId(posId)
                        .loadAd(new OSETRewardAdLoadListener() {
                    @Override
                    public void onLoadFail(String errorCode, String msg) {
                        // A non-numeric or null code falls back to 70036; "50001" would be sent as
                        // 50001.
                        int errCode;
                        try {
                            errCode = Integer.parseInt(errorCode);
                        } catch (Exception e) {
                            errCode = 70036;
                        }
                        callLoadFail(errCode, msg);
                    }

                    @Override
                    public void onLoadSuccess(OSETRewardAd data) {
                        // A null ad becomes a 70024 failure, so mRewardAd is not set to null by a
                        // load.
                        if(data == null){
                            callLoadFail(70024, "激励视频广告数据为空！");
                            return;
                        }
                        mRewardAd = data;
                        // 客户端竞价时上报价格，负值按 0 处理
                        if(isClientBidding()){
                            // Unlike the native adapters, the price travels in
                            // callLoadSuccess(price); -5 is sent as 0 and 120 as 120.
                            int price = mRewardAd.getECPM();
                            if(price < 0){
                                price = 0;
                            }
                            callLoadSuccess(price);
                        } else {
                            // Without client bidding, success carries no price.
                            callLoadSuccess();
                        }
                    }
                });
            } else {
                callLoadFail(70010,"context is not Activity");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once destroyed and nulled, later showAd and bid results do nothing and readiness reports
        // not ready.
        if (mRewardAd != null) {
            mRewardAd.destroy();
            mRewardAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, int lossReason, @Nullable Map<String, Object> extras) {
        // secondPrice is the price on both outcomes, and the loss reason is stringified, e.g. 4
        // becomes "4".
        if(mRewardAd != null){
            BidAdInfo bidAdInfo = new BidAdInfo();
            bidAdInfo.setPrice(secondPrice);
            bidAdInfo.setReason(String.valueOf(lossReason));
            if(isWin){
                mRewardAd.bidSuccess(bidAdInfo);
            } else {
                mRewardAd.bidFail(bidAdInfo);
            }
        }
    }

    @Override
    public void showAd(Activity activity) {
        GmThreadUtils.runOnUIThreadByThreadPool(()->{
            // Shows the ad only when one is held and usable; otherwise nothing is shown and no
            // callback is sent.
            if(mRewardAd != null && mRewardAd.isUsable()){
                mRewardAd.showAd(activity, new OSETRewardListener() {
                    // Service responses and video start have no mediation counterpart here and are
                    // ignored.
                    @Override
                    public void onServiceResponse(int response) {}

                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoEnd() {
                        // Video end is reported as completion, separately from the reward callback
                        // below.
                        callRewardVideoComplete();
                    }

                    @Override
                    public void onReward() {
                        // The reward item always reports verified, amount 0, an empty name and no
                        // custom data, so the mediation side learns only that a reward happened.
                        MediationRewardItem rewardItem = new MediationRewardItem() {
                            @Override
                            public boolean rewardVerify() {//是否验证成功
                                return true;
                            }

                            @Override
                            public float getAmount() {//激励数量
                                return 0;
                            }

                            @Override
                            public String getRewardName() {//激励名称
                                return "";
                            }

                            @Override
                            public Map<String, Object> getCustomData() {//自定义参数
                                return null;
                            }
                        };
                        callRewardVideoRewardVerify(rewardItem);
                    }

                    @Override
                    public void onClick() {
                        callRewardVideoAdClick();
                    }

                    @Override
                    public void onShow() {
                        callRewardVideoAdShow();
                    }

                    @Override
                    public void onError(String errorCode, String msg) {
                        // The SDK error code and message are dropped; only the error event is
                        // reported.
                        callRewardVideoError();
                    }

                    @Override
                    public void onClose() {
                        callRewardVideoAdClosed();
                    }
                });
            }
        });
    }
}
