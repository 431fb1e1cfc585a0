/*
 * Adapts a loaded OSETNativeAd into a template ad whose view the mediation side displays. The
 * constructor builds a full-width, wrap-content FrameLayout that getExpressView returns at once,
 * still empty. render() later switches to the UI thread, has the SDK render into the Activity, and
 * adds the resulting view to that container. SDK show, click, close and error callbacks are
 * forwarded, while readiness, bid results and destruction go straight to the wrapped ad.
 */
package com.kc.openset.third.custom.gm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.kc.openset.ad._native.OSETNativeAd;
import com.kc.openset.ad.bid.BidAdInfo;
import com.kc.openset.ad.listener.OSETNativeListener;
import com.kc.openset.util.ContextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 歧点 Customer 模板渲染适配：模板广告，渲染后返回 View，由穿山甲侧展示与交互。
 * 容器高度按实际内容撑开（WRAP_CONTENT）。
 */
public class OSETCustomerGmNativeExpressAd extends MediationCustomNativeAd {

    /**
     * Held weakly so this ad does not keep the Activity reachable; rendering fails if it has been
     * collected.
     */
    private final WeakReference<Activity> mActivityWeakReference;
    private final FrameLayout mExpressViewContainer;
    private final OSETNativeAd mNativeAd;

    public OSETCustomerGmNativeExpressAd(Activity activity, OSETNativeAd nativeAd) {
        super();
        mActivityWeakReference = new WeakReference<>(activity);
        // The container is built here, before any rendering, so getExpressView has a view to
        // return from the start.
        mExpressViewContainer = getFrameLayout(activity);
        mNativeAd = nativeAd;
        setExpressAd(true);
    }

    private FrameLayout getFrameLayout(Activity activity) {
        FrameLayout frameLayout;
        // A null Activity falls back to ContextUtils.getContext() for building the view.
        if (activity != null) {
            frameLayout = new FrameLayout(activity);
        } else {
            frameLayout = new FrameLayout(ContextUtils.getContext());
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    @Override
    public View getExpressView() {
        return mExpressViewContainer;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Readiness mirrors the SDK ad's isUsable; a missing ad counts as not ready.
        if (mNativeAd != null) {
            return mNativeAd.isUsable()
                    ? MediationConstant.AdIsReadyStatus.AD_IS_READY
                    : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, int lossReason, Map<String, Object> extras) {
        // secondPrice is passed as the price whether the ad won or lost, and the loss reason is
        // stringified, e.g. 1 becomes "1".
        if (mNativeAd != null) {
            BidAdInfo bidAdInfo = new BidAdInfo();
            bidAdInfo.setPrice(secondPrice);
            bidAdInfo.setReason(String.valueOf(lossReason));
            if (isWin) {
                mNativeAd.bidSuccess(bidAdInfo);
            } else {
                mNativeAd.bidFail(bidAdInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK ad; the reference itself stays because the field is final.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public void render() {
        // The base render runs first on the calling thread; the SDK render is posted to the UI
        // thread.
        super.render();
        GmThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                renderExpressAd();
            }
        });
    }

    private void renderExpressAd() {
        // If the Activity has been collected, the render fails with 70028 instead of calling the
        // SDK.
        if (mActivityWeakReference.get() == null) {
            callRenderFail(null, 70028, "activity为空！");
            return;
        }
        mNativeAd.render(mActivityWeakReference.get(), new OSETNativeListener() {
            @Override
            public void onRenderSuccess(View view) {
                if (view != null) {
                    // The SDK view goes into the container that getExpressView already returned,
                    // so content appears in place on the mediation side.
                    mExpressViewContainer.addView(view);
                    // The same size as the container's layout params.
                    callRenderSuccess(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    // A null view is reported as a render failure with the same 70028 code.
                    callRenderFail(null, 70028, "渲染View为空！");
                }
            }

            @Override
            public void onClose(View view) {
                // AdSet 信息流模版 dislike 接口不提供关闭原因，传 -1
                callDislikeSelected(-1, "AdSet信息流模版dislike接口无关闭原因");
            }

            @Override
            public void onError(String code, String msg) {
                // When the code is not numeric, render errors fall back to 70028, not the 70036
                // used for load errors.
                int errCode;
                try {
                    errCode = Integer.parseInt(code);
                } catch (Exception e) {
                    errCode = 70028;
                }
                callRenderFail(null, errCode, msg);
            }

            @Override
            public void onShow(View view) {
                callAdShow();
            }

            @Override
            public void onClick(View view) {
                callAdClick();
            }
        });
    }
}
