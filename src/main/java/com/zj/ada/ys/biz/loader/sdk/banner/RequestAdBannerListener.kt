/*
 * Implements StarsAdManage.StarsBannerListener for a BannerStarsAdLoader: onBannerLoadSuccess
 * receives the loaded StarsBannerAd, and onBannerLoadFail receives an m2 error, with each callback
 * passing a fixed text that names BannerStarsAdLoader and itself.
 */
package com.zj.ada.ys.biz.loader.sdk.banner

import com.zj.ada.g0_2
import com.zj.ada.m2
import com.zj.ada.open.api.StarsAdManage
import com.zj.ada.open.api.banner.StarsBannerAd
import com.zj.ada.ys.ext.a_2

internal class RequestAdBannerListener(
    loader: BannerStarsAdLoader,
) : StarsAdManage.StarsBannerListener {

    override fun onBannerLoadSuccess(ad: StarsBannerAd) {
        a_2.a("BannerStarsAdLoader, onBannerLoadSuccess")
        throw NullPointerException()
    }

    /**
     * error.a goes after "code:" in the StringBuilder, and error.b is passed to g0_2.a beside it
     * as a second argument.
     */
    override fun onBannerLoadFail(error: m2) {
        g0_2.a(
            StringBuilder().append("BannerStarsAdLoader, onBannerLoadFail code:").append(error.a)
                .append(" msg:"), error.b
        )
        error.a?.toIntOrNull()
        throw NullPointerException()
    }
}
