/*
 * Connects a splash ad from the OSET SDK to the mediation framework's custom splash loader. load
 * hands its work to GmThreadUtils.runOnUIThreadByThreadPool, requires the load context to be an
 * Activity, and asks OSETSplash for an ad by the slot id from the server config. The loaded ad is
 * kept in mSplashAd, which isReadyCondition, receiveBidResult, showAd and onDestroy all read.
 * showAd does nothing until a load has stored an ad, and OSET click, close and show events are
 * passed to the mediation callbacks.
 */
package com.kc.openset.third.custom.gm;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kc.openset.ad.base.BaseOSETAdImp;
import com.kc.openset.ad.bid.BidAdInfo;
import com.kc.openset.ad.listener.OSETSplashAdLoadListener;
import com.kc.openset.ad.listener.OSETSplashListener;
import com.kc.openset.ad.splash.OSETSplash;
import com.kc.openset.ad.splash.OSETSplashAd;

import java.util.Map;

public class OSETCustomerGmSplashAdapter extends MediationCustomSplashLoader {
    /**
     * Holds the context given to load, so showAd can fall back to it when the container's context
     * is not an Activity.
     */
    private Context mContext;
    /**
     * Null until a load succeeds with a non-null ad, and set back to null in onDestroy.
     */
    OSETSplashAd mSplashAd;

    /**
     * A bidding type of 1 counts as client bidding, and in that mode the load success also carries
     * the ad's eCPM.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Reports ready only when an ad is loaded and that ad reports itself usable; no ad and an
        // unusable ad both give not ready.
        BaseOSETAdImp splashAd = mSplashAd;
        if (splashAd != null) {
            if (splashAd.isUsable()) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(Context context, AdSlot adSlot, final MediationCustomServiceConfig serverConfig) {
        mContext = context;
        // The load work is posted through GmThreadUtils, and its result comes back only through
        // callLoadSuccess or callLoadFail inside this block.
        GmThreadUtils.runOnUIThreadByThreadPool(() -> {
            String slotID = serverConfig.getADNNetworkSlotId();
            Activity activity = null;
            // Only an Activity context can load; an application or service context ends in failure
            // 70010 below.
            if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            }
            if (activity != null) {
                OSETSplash.getInstance().setContext(activity).setPosId(slotID).loadAd(new OSETSplashAdLoadListener() {

                    @Override
                    public void onLoadSuccess(OSETSplashAd ad) {
                        if (ad != null) {
                            mSplashAd = ad;
                            // In client bidding a negative eCPM is raised to 0 before it is
                            // reported, so -1 becomes 0 and the mediation never receives a
                            // negative price.
                            if (isClientBidding()){
                                int ecpm = mSplashAd.getECPM();
                                if (ecpm < 0) {
                                    ecpm = 0;
                                }
                                callLoadSuccess(ecpm);
                            }else {
                                callLoadSuccess();
                            }

                        } else {
                            // A success callback that delivers a null ad is reported as load
                            // failure 70024.
                            callLoadFail(70024, "广告数据为空！");
                        }
                    }

                    @Override
                    public void onLoadFail(String code, String msg) {
                        int errCode = 70036;
                        try {
                            // When code is not an integer, such as null or "abc", the failure keeps
                            // 70036 and still passes msg as the message.
                            errCode = Integer.parseInt(code);
                        } catch (Exception e) {
                        }
                        callLoadFail(errCode, msg);
                    }
                });
            } else {
                callLoadFail(70010, "context is not Activity");
            }
        });
    }

    @Override
    public void onDestroy() {
        // After the superclass cleanup the OSET ad is destroyed and dropped, so isReadyCondition
        // reports not ready from then on.
        super.onDestroy();

        if (mSplashAd != null){
            mSplashAd.destroy();
            mSplashAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, int lossReason, @Nullable Map<String, Object> winnerAdapterInfo) {
        // Bid results are forwarded only when an ad is loaded; winnerPrice and lossReason go into
        // one BidAdInfo, with the reason as text, e.g. 2 becomes "2".
        if (mSplashAd != null){
            BidAdInfo bidAdInfo = new BidAdInfo();
            bidAdInfo.setPrice(winnerPrice);
            bidAdInfo.setReason(String.valueOf(lossReason));
            if (isWin){
                mSplashAd.bidSuccess(bidAdInfo);
            } else {
                mSplashAd.bidFail(bidAdInfo);
            }
        }
    }

    @Override
    public void showAd(final ViewGroup viewGroup) {
        GmThreadUtils.runOnUIThreadByThreadPool(() -> {
            Activity activity = null;
            // The Activity is taken first from the container's context and then from the load
            // context; if neither is an Activity, nothing is shown.
            if (viewGroup != null && viewGroup.getContext() instanceof Activity) {
                activity = (Activity) viewGroup.getContext();
            } else if (mContext instanceof Activity) {
                activity = (Activity) mContext;
            }

            if (mSplashAd != null && viewGroup != null && activity != null) {
                // Existing children are removed so that the splash ad is the only content of the
                // container.
                viewGroup.removeAllViews();
                // OSET click, close and show map to the mediation splash clicked, dismiss and show
                // callbacks.
                mSplashAd.showAd(activity, viewGroup, new OSETSplashListener() {

                    @Override
                    public void onClick() {
                        callSplashAdClicked();
                    }

                    @Override
                    public void onClose() {
                        callSplashAdDismiss();
                    }

                    @Override
                    public void onShow() {
                        callSplashAdShow();
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }

                    @Override
                    public void onAdDetailViewClosed() {

                    }
                });
            }

        });
    }
}
