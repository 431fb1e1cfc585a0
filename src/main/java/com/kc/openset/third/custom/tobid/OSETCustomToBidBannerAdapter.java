/*
 * Wraps an OSET banner ad as a custom banner adapter for the mediation SDK. Both loadAd overloads
 * go through toLoadAd, which reads the placement id from the local extras and loads through
 * OSETBanner. On success, bindAdListener picks an Activity, creates the FrameLayout that
 * getBannerView returns, renders the ad into it and passes render, show, click and close events
 * on. mBannerAd and frameLayout are shared by loading, readiness, the bidding result and
 * destroyAd, which clears both. Bidding results are handed to OSETCustomToBidBiddingResult.
 */
package com.kc.openset.third.custom.tobid;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.kc.openset.ad.banner.OSETBanner;
import com.kc.openset.ad.banner.OSETBannerAd;
import com.kc.openset.ad.listener.OSETBannerAdLoadListener;
import com.kc.openset.ad.listener.OSETBannerListener;
import com.kc.openset.hook.ActivityLifecycleManager;
import com.kc.openset.util.ActivityUtils;
import com.kc.openset.util.ContextUtils;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomBannerAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

/**
 * ToBid 聚合SDK 横幅广告自定义适配器
 */
public class OSETCustomToBidBannerAdapter extends WMCustomBannerAdapter {

    private OSETBannerAd mBannerAd;         //自定义网络SDK 横幅广告对象
    /**
     * Container handed to the mediation SDK; it is created in bindAdListener before rendering, so
     * getBannerView returns null until a load reaches rendering and again after destroyAd.
     */
    private FrameLayout frameLayout;

    /**
     * Delegates to toLoadAd exactly as the Context overload does.
     */
    public void loadAd(Activity activityContext, Map<String, Object> offerExtra, Map<String, Object> adUnitExtra) {
        toLoadAd(activityContext, offerExtra, adUnitExtra);
    }

    @Override
    public void loadAd(Context context, Map<String, Object> offerExtra, Map<String, Object> adUnitExtra) {
        toLoadAd(context, offerExtra, adUnitExtra);
    }

    @Override
    public void destroyAd() {
        if (mBannerAd != null) {
            //建议根据自己的业务实现在适当时机销毁自渲染广告并释放相关资源，不必在回调销毁
            mBannerAd.destroy();
            mBannerAd = null;
        }

        // Dropping the container makes getBannerView stop returning the old view.
        frameLayout = null;
    }


    @Override
    public View getBannerView() {
        return frameLayout;
    }

    /**
     * A bidding type of 1 counts as client bidding, and in that mode a bid price is reported
     * before load success.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public boolean isReady() {
        // After destroyAd this is false because the ad reference is cleared.
        return mBannerAd != null && mBannerAd.isUsable();
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winnerPrice, Map<String, Object> adInfo) {
        // The price and reason are read from adInfo by the helper, which uses this adapter's
        // channel id to prefer channel-specific bid info.
        OSETCustomToBidBiddingResult.notifyBidingResult(isWin, adInfo, mBannerAd, getChannelId());
    }

    //--------------------- 以下为扩展方法 ---------------------//

    /**
     * 加载广告
     *
     * @param context          上下文
     * @param serverExtra      服务端参数
     * @param localExtra       本地参数
     */
    public void toLoadAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        try {
            // A null localExtra or a non-String placementId throws here; the outer catch turns
            // that into a load failure carrying the exception message.
            String posId = (String) localExtra.get("placementId");

            OSETBanner.getInstance().setPosId(posId).setContext(context).loadAd(new OSETBannerAdLoadListener() {

                @Override
                public void onLoadSuccess(OSETBannerAd ad) {
                    if (ad != null) {
                        mBannerAd = ad;
                        // Binding happens before success is reported; if no usable Activity
                        // exists, bindAdListener has already reported a load failure, and the
                        // return keeps success from being reported as well.
                        if (!bindAdListener(context)) {
                            return;
                        }
                        // In client bidding the eCPM is sent as text before callLoadSuccess, e.g.
                        // 120 becomes "120".
                        if (isClientBidding()) {
                            //竞价类型，需要回传价格
                            final String ecpm = String.valueOf(mBannerAd.getECPM());
                            callLoadBiddingSuccess(new BidPrice(ecpm));
                        }

                        callLoadSuccess();
                    } else {
                        //加载失败,建议回传能参考的详细信息
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                                "广告加载成功，但是返回广告对象空"));
                    }
                }

                @Override
                public void onLoadFail(String code, String message) {
                    //加载失败,建议回传能参考的详细信息
                    try {
                        // A code that is not an integer throws NumberFormatException, and the
                        // fallback reports ERROR_AD_ADAPTER_LOAD with the same message.
                        callLoadFail(new WMAdapterError(Integer.parseInt(code), message));
                    } catch (Exception e) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), message));
                    }
                }

            });
        } catch (Exception e) {
            //加载失败,建议回传能参考的详细信息
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    e.getMessage()));
        }
    }

    /**
     * 监听广告事件
     * @return 是否成功
     */
    private boolean bindAdListener(Context context) {
        //建议使用顶层Activity进行渲染
        Activity activity = null;
        // A context that is not an Activity falls back to the top Activity tracked by
        // ActivityLifecycleManager, and ActivityUtils.isSafe then decides whether it may be used.
        if (!(context instanceof Activity)) {
            activity = ActivityLifecycleManager.getInstance().getTopActivity();
        } else {
            activity = (Activity) context;
        }
        if (!ActivityUtils.isSafe(activity)) {
            //加载失败,建议回传能参考的详细信息
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    "广告加载成功，渲染异常"));
            return false;
        }

        // The container uses the load context, or the global ContextUtils context when none was
        // given, and it fills the width and wraps the height.
        if (context != null) {
            frameLayout = new FrameLayout(context);
        } else {
            frameLayout = new FrameLayout(ContextUtils.getContext());
        }
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mBannerAd.render(activity, new OSETBannerListener() {
            @Override
            public void onRenderSuccess(View adView) {
                // If destroyAd has run before rendering finishes, either field may be null, and
                // the view is not added; this is reported as a load failure instead.
                if (mBannerAd != null && frameLayout != null) {
                    frameLayout.addView(adView);
                } else {
                    //加载失败,建议回传能参考的详细信息
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                            "广告加载失败:广告渲染失败"));
                }

            }

            @Override
            public void onError(String code, String message) {
                // Render errors are reported as show errors with a prefixed message; a code that
                // is not an integer falls back to ERROR_AD_ADAPTER_PLAY.
                try {
                    //展示失败,建议回传能参考的详细信息
                    callBannerAdShowError(new WMAdapterError(Integer.parseInt(code), "广告渲染失败:" + message));
                } catch (Exception e) {
                    callBannerAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告渲染失败:" + message));
                }
            }

            @Override
            public void onClose(View adView) {
                //广告被关闭
                callBannerAdClosed();
            }

            @Override
            public void onShow(View adView) {
                //广告展示
                callBannerAdShow();
            }

            @Override
            public void onClick(View adView) {
                //广告点击
                callBannerAdClick();
            }

        });

        // True means rendering has started, not that it succeeded; the render result arrives later
        // through the listener above.
        return true;
    }

}
