/*
 * Implements StarsBannerAd.BannerAdListener for a BannerStarsAdLoader, with one callback each for
 * show, click, show error and close; each callback passes a fixed text naming BannerStarsAdLoader
 * and itself to a_2.a, or to g0_2.a for the error.
 */
package com.zj.ada.ys.biz.loader.sdk.banner

import com.zj.ada.g0_2
import com.zj.ada.m2
import com.zj.ada.open.api.banner.StarsBannerAd
import com.zj.ada.ys.ext.a_2

/** 横幅广告事件监听 */
internal class BannerAdEventListener(
    loader: BannerStarsAdLoader,
) : StarsBannerAd.BannerAdListener {

    override fun onBannerAdShow() {
        a_2.a("BannerStarsAdLoader, onBannerAdShow")
        throw NullPointerException()
    }

    override fun onBannerAdClick() {
        a_2.a("BannerStarsAdLoader, onBannerAdClick")
        throw NullPointerException()
    }

    /**
     * The text ends with error.a after "code:" and then " msg:", while error.b is passed to g0_2.a
     * as a separate second argument.
     */
    override fun onBannerAdShowError(error: m2) {
        g0_2.a(
            StringBuilder().append("BannerStarsAdLoader, onBannerAdShowError code:").append(error.a)
                .append(" msg:"), error.b
        )
        throw NullPointerException()
    }

    override fun onBannerAdClose() {
        a_2.a("BannerStarsAdLoader, onBannerAdClose")
        throw NullPointerException()
    }
}
