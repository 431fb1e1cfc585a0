/*
 * Loads an OSET native ad for the mediation layer and hands it back as a single
 * MediationCustomNativeAd. load switches to the UI thread and rejects a non-Activity context. It
 * then takes the self-render path when isNativeAd() is true and the template path otherwise. Each
 * path wraps the SDK result in its own ad class, attaches a clamped eCPM under client bidding, and
 * reports through callLoadSuccess or callLoadFail. The SDK ad is also kept in a field so
 * receiveBidResult can forward the auction outcome and onDestroy can release it.
 */
package com.kc.openset.third.custom.gm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kc.openset.ad._native.OSETNative;
import com.kc.openset.ad._native.OSETNativeAd;
import com.kc.openset.ad.bid.BidAdInfo;
import com.kc.openset.ad.listener.OSETNativeAdLoadListener;
import com.kc.openset.ad.listener.OSETNativeViewAdLoadListener;
import com.kc.openset.ad.native_view.OSETNativeView;
import com.kc.openset.ad.native_view.OSETNativeViewAd;
import com.kc.openset.sdk.adv.OSETQDNativeViewAd;
import com.kc.openset.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OSETCustomerGmNativeAdapter extends MediationCustomNativeLoader {

    private static final String TAG = "OSETCustomerGmNativeAdapter";

    /**
     * Set only by a successful template load; receiveBidResult reads it, and onDestroy destroys
     * and clears it.
     */
    private OSETNativeAd mNativeAd;
    /**
     * Set only after the self-render result and its QD wrapper both pass the null checks; used the
     * same way as mNativeAd.
     */
    private OSETNativeViewAd mNativeViewAd;

    private void loadExpressAd(Activity activity, String posId) {
        OSETNative.getInstance()
                .setContext(activity)
                .setPosId(posId)
                .loadAd(new OSETNativeAdLoadListener() {
                    @Override
                    public void onLoadFail(String code, String msg) {
                        // The SDK reports the code as a string. A non-numeric or null code makes
                        // parseInt throw, so 70036 is sent instead, while "40001" would be passed
                        // on as 40001.
                        int errCode;
                        try {
                            errCode = Integer.parseInt(code);
                        } catch (Exception e) {
                            errCode = 70036;
                        }
                        callLoadFail(errCode, msg);
                    }

                    @Override
                    public void onLoadSuccess(OSETNativeAd data) {
                        // A null result is turned into a failure with 70024, so the mediation side
                        // still gets a load callback.
                        if (data == null) {
                            callLoadFail(70024, "广告数据为空！");
                            return;
                        }
                        mNativeAd = data;
                        List<MediationCustomNativeAd> adList = new ArrayList<>();
                        OSETCustomerGmNativeExpressAd expressAd = new OSETCustomerGmNativeExpressAd(activity, data);
                        // Under client bidding a negative eCPM is clamped, so -1 becomes 0 while
                        // 350 is reported as 350; otherwise no price is set on the ad.
                        if (isClientBidding()) {
                            int price = data.getECPM();
                            if (price < 0) {
                                price = 0;
                            }
                            expressAd.setBiddingPrice(price);
                        }
                        adList.add(expressAd);
                        callLoadSuccess(adList);
                    }
                });
    }

    private void loadSelfRenderAd(Activity activity, String posId) {
        OSETNativeView.getInstance()
                .setContext(activity)
                .setPosId(posId)
                .loadAd(new OSETNativeViewAdLoadListener() {
                    @Override
                    public void onLoadFail(String code, String msg) {
                        int errCode;
                        try {
                            errCode = Integer.parseInt(code);
                        } catch (Exception e) {
                            errCode = 70036;
                        }
                        callLoadFail(errCode, msg);
                    }

                    @Override
                    public void onLoadSuccess(OSETNativeViewAd nativeViewAd) {
                        if (nativeViewAd == null) {
                            callLoadFail(70024, "自渲染广告数据为空！");
                            return;
                        }
                        // The self-render ad needs the QD wrapper to register views and to read
                        // its eCPM, so a missing wrapper fails the load with 70024, like a null
                        // result.
                        OSETQDNativeViewAd qdAd = nativeViewAd.getQDNativeViewAd();
                        if (qdAd == null) {
                            callLoadFail(70024, "无自渲染数据(QDNativeViewAd 为空)");
                            return;
                        }
                        mNativeViewAd = nativeViewAd;
                        List<MediationCustomNativeAd> adList = new ArrayList<>();
                        OSETCustomerGmNativeSelfRenderAd selfRenderAd =
                                new OSETCustomerGmNativeSelfRenderAd(activity, nativeViewAd, qdAd);
                        if (isClientBidding()) {
                            // Here the price comes from the QD wrapper, not from nativeViewAd,
                            // with the same clamp to 0.
                            int price = qdAd.getAdEcpm();
                            if (price < 0) {
                                price = 0;
                            }
                            selfRenderAd.setBiddingPrice(price);
                        }
                        adList.add(selfRenderAd);
                        callLoadSuccess(adList);
                    }
                });
    }

    /**
     * Only bidding type 1 counts as client bidding; any other value skips price reporting.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        // Everything below, including the context check and its failure callback, runs on the UI
        // thread.
        GmThreadUtils.runOnUIThreadByThreadPool(() -> {
            // Both SDK loaders take an Activity in setContext, so any other Context fails with
            // 70010 before the slot id is read.
            if (!(context instanceof Activity)) {
                callLoadFail(70010, "context is not Activity");
                return;
            }
            Activity activity = (Activity) context;
            String posId = mediationCustomServiceConfig.getADNNetworkSlotId();
            LogUtils.writeD(TAG, "load: posId=" + posId
                    + ", isNativeAd(自渲染)=" + isNativeAd()
                    + ", isExpressRender(模板)=" + isExpressRender());
            // isNativeAd() selects self-render; anything else is loaded as a template ad.
            if (isNativeAd()) {
                loadSelfRenderAd(activity, posId);
            } else {
                loadExpressAd(activity, posId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each held ad is destroyed and nulled, so a bid result arriving afterwards is ignored.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mNativeViewAd != null) {
            mNativeViewAd.destroy();
            mNativeViewAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double winEcpm, int loseReason, @Nullable Map<String, Object> extra) {
        // Forwards the outcome to whichever ad is held. winEcpm is sent as the price for wins and
        // losses alike, and the loss reason becomes a string, so 3 is sent as "3".
        if (mNativeAd != null) {
            BidAdInfo bidAdInfo = new BidAdInfo();
            bidAdInfo.setPrice(winEcpm);
            bidAdInfo.setReason(String.valueOf(loseReason));
            if (isWin) {
                mNativeAd.bidSuccess(bidAdInfo);
            } else {
                mNativeAd.bidFail(bidAdInfo);
            }
        }
        if (mNativeViewAd != null) {
            BidAdInfo bidAdInfo = new BidAdInfo();
            bidAdInfo.setPrice(winEcpm);
            bidAdInfo.setReason(String.valueOf(loseReason));
            if (isWin) {
                mNativeViewAd.bidSuccess(bidAdInfo);
            } else {
                mNativeViewAd.bidFail(bidAdInfo);
            }
        }
    }
}
