/*
 * Wraps one loaded OSETNativeAd as an express (template) native ad for the mediation layer. The
 * constructor builds a FrameLayout container. render() picks an Activity and asks the wrapped ad
 * to draw itself; on success the drawn view is added to that container and the container is
 * reported. Click, show and error callbacks go both to the listener stored by
 * setInteractionListener and to the adapter. The material getters return null or empty values and
 * the binding methods do nothing, so the ad is only shown through the container. destroy() drops
 * the context and container, and getExpressAdView() builds a new container when it is needed
 * again.
 */
package com.kc.openset.third.custom.tobid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kc.openset.ad._native.OSETNativeAd;
import com.kc.openset.ad.listener.OSETNativeListener;
import com.kc.openset.hook.ActivityLifecycleManager;
import com.kc.openset.util.ActivityUtils;
import com.kc.openset.util.ContextUtils;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;

/**
 * 奇点
 */
public class OSETToBidExpressAdData extends WMNativeAdData {
    /**
     * Used to build the container and, when it is an Activity, as the host for render(); cleared
     * by destroy().
     */
    private Context mContext;
    private final OSETNativeAd mOsetNativeAd;
    private final WMCustomNativeAdapter adAdapter;
    private WMNativeAdData.NativeAdInteractionListener adInteractionListener;
    /**
     * Container handed to the mediation layer; the rendered ad view is added into it on render
     * success.
     */
    private FrameLayout expressAdView;

    public OSETToBidExpressAdData(Context context, OSETNativeAd nativeAd, WMCustomNativeAdapter adapter) {
        this.mContext = context;
        this.mOsetNativeAd = nativeAd;
        this.adAdapter = adapter;
        // Falls back to the application context when no context was supplied.
        expressAdView = mContext != null
                ? new FrameLayout(mContext)
                : new FrameLayout(ContextUtils.getContext());
        // Full width, wrapped height, so the container takes the height of the rendered ad placed
        // in it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        expressAdView.setLayoutParams(layoutParams);
    }

    @Override
    public int getNetworkId() {
        if (adAdapter != null) {
            // Reports the adapter's channel id, or 0 when there is no adapter.
            return adAdapter.getChannelId();
        }
        return 0;
    }

    @Override
    public boolean isExpressAd() {
        // Returning true marks this as a template ad, shown via render() and getExpressAdView()
        // rather than by binding materials.
        return true;
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void render() {
        // A context that is an Activity is used directly; otherwise the topmost Activity from the
        // lifecycle manager is used.
        Activity act = (mContext instanceof Activity)
                ? (Activity) mContext
                : ActivityLifecycleManager.getInstance().getTopActivity();
        // An unusable Activity is reported as a play error, but only when both the listener and
        // the adapter exist; otherwise it returns with no callback.
        if (!ActivityUtils.isSafe(act)) {
            if (adInteractionListener == null || adAdapter == null) return;
            WindMillError err = WindMillError.ERROR_AD_ADAPTER_PLAY;
            err.setMessage("activity异常");
            adInteractionListener.onADError(adAdapter.getAdInFo(this), err);
            return;
        }
        // Without a wrapped ad nothing is rendered and no callback fires.
        if (mOsetNativeAd == null) return;
        mOsetNativeAd.render(act, new OSETNativeListener() {
            @Override
            public void onClick(View view) {
                // 点击事件
                if (adInteractionListener != null && adAdapter != null) {
                    // The click goes to the listener and the adapter under separate null checks,
                    // so either one still gets it if the other is missing.
                    adInteractionListener.onADClicked(adAdapter.getAdInFo(OSETToBidExpressAdData.this));
                }
                if (adAdapter != null) adAdapter.callNativeAdClick(OSETToBidExpressAdData.this);
            }

            @Override
            public void onClose(View view) {
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // 错误回调
                if (adInteractionListener != null && adAdapter != null) {
                    // The message joins both values; errorCode "7" and errorMsg "timeout" give
                    // "code : 7 msg : timeout".
                    WindMillError err = WindMillError.ERROR_AD_ADAPTER_PLAY;
                    err.setMessage("code : " + errorCode + " msg : " + errorMsg);
                    adInteractionListener.onADError(adAdapter.getAdInFo(OSETToBidExpressAdData.this), err);
                }
                if (adAdapter == null) return;
                // A numeric errorCode becomes the adapter error code; a non-numeric one such as
                // "E1" throws NumberFormatException, and the catch uses ERROR_AD_PLAY's code with
                // the same message.
                try {
                    adAdapter.callNativeAdShowError(OSETToBidExpressAdData.this,
                            new WMAdapterError(Integer.parseInt(errorCode), "奇点渲染广告失败:" + errorMsg));
                } catch (Exception e) {
                    adAdapter.callNativeAdShowError(OSETToBidExpressAdData.this,
                            new WMAdapterError(WindMillError.ERROR_AD_PLAY.getErrorCode(),
                                    "奇点渲染广告失败:" + errorMsg));
                }
            }

            @Override
            public void onRenderSuccess(View view) {
                // 成功回调
                if (expressAdView != null) {
                    // The view is added to the container so that a container already handed out by
                    // getExpressAdView() now shows the ad.
                    expressAdView.addView(view);
                }
                if (adInteractionListener == null || adAdapter == null) return;
                if (expressAdView != null) {
                    // Width and height are reported as 0.
                    adInteractionListener.onADRenderSuccess(adAdapter.getAdInFo(OSETToBidExpressAdData.this),
                            expressAdView, 0, 0);
                } else {
                    adInteractionListener.onADRenderSuccess(adAdapter.getAdInFo(OSETToBidExpressAdData.this),
                            view, 0, 0);
                }
            }

            @Override
            public void onShow(View view) {
                // 展示事件
                if (adInteractionListener != null && adAdapter.getNativeAdDataList() != null && !adAdapter.getNativeAdDataList().isEmpty()) {
                    adInteractionListener.onADExposed(adAdapter.getAdInFo(OSETToBidExpressAdData.this));
                }
                // The adapter is told of the show whether or not the listener exists.
                if (adAdapter != null) adAdapter.callNativeAdShow(OSETToBidExpressAdData.this);
            }
        });
    }

    @Override
    public View getExpressAdView() {
        // After destroy() the container is null, so a new one is built the same way as in the
        // constructor.
        if (expressAdView == null) {
            expressAdView = mContext != null
                    ? new FrameLayout(mContext)
                    : new FrameLayout(ContextUtils.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            expressAdView.setLayoutParams(layoutParams);
        }
        return expressAdView;
    }

    @Override
    public void destroy() {
        // Destroys the wrapped ad and drops the context and container references.
        if (mOsetNativeAd != null) mOsetNativeAd.destroy();
        mContext = null;
        expressAdView = null;
    }

    @Override
    public Bitmap getAdLogo() {
        // Material getters from here on return null or empty strings, since content is only
        // available through the rendered view.
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer wmNativeAdContainer, WMNativeAdRender wmNativeAdRender) {
    }

    @Override
    public void bindViewForInteraction(Context context, View selfDefineView, List<View> clickViews, List<View> creativeViews, View videoView) {
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int i) {
    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {
    }

    @Override
    public void setMediaListener(WMNativeAdData.NativeADMediaListener nativeADMediaListener) {
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setInteractionListener(WMNativeAdData.NativeAdInteractionListener nativeAdInteractionListener) {
        // Callbacks read this field when they fire, so events that happen before it is set do not
        // reach it.
        adInteractionListener = nativeAdInteractionListener;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, WMNativeAdData.DislikeInteractionCallback dislikeInteractionCallback) {
    }

    @Override
    public void setDownloadListener(WMNativeAdData.AppDownloadListener appDownloadListener) {
    }

    public OSETNativeAd getNativeExpressAd() {
        // Gives the loader access to the wrapped ad so it can report the bidding result.
        return mOsetNativeAd;
    }
}
