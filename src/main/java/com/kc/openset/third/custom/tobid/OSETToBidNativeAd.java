package com.kc.openset.third.custom.tobid;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

/**
 * Common contract for the express and unified native loaders: load one placement, expose the
 * loaded ad items, and pass the bidding outcome back to the wrapped ad.
 */
public abstract class OSETToBidNativeAd {
    /**
     * 加载广告
     */
    public abstract void loadAd(String placementId, Map<String, Object> localExTras, Map<String, Object> serverExtras);

    /**
     * 广告加载后，是否准备就绪
     */
    public abstract boolean isReady();

    /**
     * 销毁广告
     */
    public abstract void destroy();

    /**
     * 获取广告数据列表
     *
     * @return nativeAdDataList
     */
    public abstract List<WMNativeAdData> getNativeAdDataList();

    /**
     * 告知广告竞价结果
     *
     * @param win            竞价结果，true：竞价成功；false：竞价失败
     * @param winnerPrice    the winner's price, as the mediation passes it
     * @param extra          扩展参数
     * @param channelId      the adapter's channel id
     */
    public abstract void notifyBiddingResult(boolean win, String winnerPrice, Map<String, Object> extra, int channelId);

    /**
     * 广告加载监听
     */
    public interface AdListener {
        /**
         * 广告加载成功
         */
        void onNativeAdLoadSuccess(List<WMNativeAdData> adDataList, int price);

        /**
         * 广告加载失败
         */
        void onNativeAdFailToLoad(WMAdapterError error);
    }
}
