/*
 * Exposes a loaded OSETNativeViewAd as a self-rendered mediation ad whose views the host lays out
 * itself. The constructor marks the ad as non-template and copies ad info through
 * OSETCustomerGmUtils.setAdInfo. When the mediation side calls registerView, the first creative
 * view becomes the primary view. bindOsetRegisterInteraction then registers the views on the QD
 * wrapper and turns its show, click, close and video-complete callbacks into mediation callbacks.
 * getVideoView supplies the video wrapped in a new FrameLayout, while readiness, bid results and
 * destruction go to the OSETNativeViewAd.
 */
package com.kc.openset.third.custom.gm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.kc.openset.ad.bid.BidAdInfo;
import com.kc.openset.ad.native_view.OSETNativeViewAd;
import com.kc.openset.sdk.adv.OSETQDNativeViewAd;
import com.kc.openset.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OSETCustomerGmNativeSelfRenderAd extends MediationCustomNativeAd {

    private static final String TAG = "OSETCustomerGmNativeSelfRenderAd";

    /**
     * The QD wrapper that handles view registration and video; the loader passes a non-null one
     * after its own null check.
     */
    private final OSETQDNativeViewAd mQdAd;
    private final WeakReference<Activity> mActivityRef;
    /**
     * Not final because onDestroy clears it; after that, readiness reports not ready and bid
     * results are ignored.
     */
    private OSETNativeViewAd mNativeViewAd;

    public OSETCustomerGmNativeSelfRenderAd(Activity activity, OSETNativeViewAd nativeViewAd, OSETQDNativeViewAd qdAd) {
        super();
        mNativeViewAd = nativeViewAd;
        mQdAd = qdAd;
        mActivityRef = new WeakReference<>(activity);
        setExpressAd(false);
        // 设置广告信息（从 Customer 广告数据获取）
        OSETCustomerGmUtils.setAdInfo(this, nativeViewAd);
    }

    /**
     * 从 registerView 接收所有元素（不使用 MediationViewBinder）
     * @param activity       当前 Activity，为空时使用构造时的 Activity
     * @param container      广告容器
     * @param clickViews     点击触发 View 列表，为空时使用 container
     * @param primaryView    主要 View（如广告图、视频）
     * @param dislikeView    关闭按钮 View
     */
    public void bindOsetRegisterInteraction(
            Activity activity,
            ViewGroup container,
            List<View> clickViews,
            View primaryView,
            View dislikeView) {

        if (mQdAd == null) {
            return;
        }
        // An explicit Activity takes precedence; otherwise the one from construction is used if it
        // is still alive.
        Activity act = activity != null ? activity : mActivityRef.get();

        // Without an Activity or a container nothing is registered and an error is logged, so no
        // show or click callbacks will follow.
        if (act == null || container == null) {
            LogUtils.writeE(TAG, "bindOsetRegisterInteraction failed: activity or container is null");
            return;
        }

        // 汇总所有需要响应点击的 View
        List<View> allClickViews = new ArrayList<>();
        // The caller's click views are copied. If none are given, e.g. null or an empty list, the
        // container itself becomes the single clickable view.
        if (clickViews != null) allClickViews.addAll(clickViews);
        if (allClickViews.isEmpty()) allClickViews.add(container);

        // The listener below maps the QD wrapper's events onto the mediation show, dislike, click
        // and video-complete callbacks.
        mQdAd.registerViewForInteraction(
                act,
                container,
                primaryView,
                dislikeView,
                allClickViews,
                new OSETQDNativeViewAd.OnQDAdInteractionListener() {
                    @Override public void onAdShow(OSETQDNativeViewAd ad) {
                        callAdShow();
                    }

                    @Override public void onAdClosed(OSETQDNativeViewAd ad) {
                        // AdSet 自渲染不提供具体关闭原因，传 -1
                        callDislikeSelected(-1, "AdSet 自渲染 onClose");
                    }

                    @Override public void onAdClicked(OSETQDNativeViewAd ad) {
                        callAdClick();
                    }

                    @Override public void onAdDetailViewClosed(OSETQDNativeViewAd ad) {
                        // 落地页关闭回调，空实现
                    }

                    @Override public void onAdVideoComplete() {
                        callVideoCompleted();
                    }
                }
        );
    }

    /**
     * @return 包裹视频 View 的容器，非视频素材或无视频时返回 null
     */
    @Override
    public View getVideoView() {
        // Returns null when the Activity is gone, the QD wrapper is missing, the creative is not a
        // video, or the SDK gives no view.
        Activity activity = mActivityRef.get();
        if (activity == null || mQdAd == null) return null;
        if (!mQdAd.isVideoMaterial()) return null;

        View videoView = mQdAd.getVideoView(activity);
        if (videoView == null) return null;

        // 防止重复挂载 parent 已存在时从原父容器移除
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }

        // A new wrapper is built on every call, full width and as tall as the video, and the video
        // view is moved into it.
        FrameLayout videoWrapper = new FrameLayout(activity);
        videoWrapper.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        videoWrapper.addView(videoView);
        return videoWrapper;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Readiness follows isUsable of the OSETNativeViewAd, not the QD wrapper; a destroyed ad
        // reads as not ready.
        if (mNativeViewAd != null) {
            return mNativeViewAd.isUsable()
                    ? MediationConstant.AdIsReadyStatus.AD_IS_READY
                    : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the OSETNativeViewAd is destroyed and cleared; mQdAd is final and left as it is.
        if (mNativeViewAd != null) {
            mNativeViewAd.destroy();
            mNativeViewAd = null;
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double winEcpm, int lossReason, Map<String, Object> extras) {
        if (mNativeViewAd != null) {
            BidAdInfo bidAdInfo = new BidAdInfo();
            // winEcpm is passed as the price on both outcomes, and lossReason is stringified, e.g.
            // 2 becomes "2".
            bidAdInfo.setPrice(winEcpm);
            bidAdInfo.setReason(String.valueOf(lossReason));
            if (isWin) {
                mNativeViewAd.bidSuccess(bidAdInfo);
            } else {
                mNativeViewAd.bidFail(bidAdInfo);
            }
        }
    }

    @Override
    public void registerView(@Nullable Activity activity,
                             @Nullable ViewGroup container,
                             @Nullable List<View> clickViews,
                             @Nullable List<View> creativeViews,
                             @Nullable List<View> filterWords,
                             @Nullable MediationViewBinder mediationViewBinder) {
        // The first creative view is the primary view, so [image, title] gives the image; a null
        // or empty list gives null.
        final View primaryView = (creativeViews != null && !creativeViews.isEmpty())
                ? creativeViews.get(0) : null;
        // No dislike view is passed, and filterWords and the view binder are not used.
        bindOsetRegisterInteraction(activity, container, clickViews, primaryView, null);
    }
}
