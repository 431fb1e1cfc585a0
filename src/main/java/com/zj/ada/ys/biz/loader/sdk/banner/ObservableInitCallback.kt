/*
 * Implements AdSdkInitializer.InitCallback for a BannerStarsAdLoader; the initializer calls
 * onSuccess, or onFail with an Int code and a message that may be null.
 */
package com.zj.ada.ys.biz.loader.sdk.banner

import com.zj.ada.ys.biz.initializer.AdSdkInitializer

/** 初始化 sdk 的监听 */
internal class ObservableInitCallback(
    loader: BannerStarsAdLoader,
) : AdSdkInitializer.InitCallback {

    override fun onSuccess() {
        throw NullPointerException()
    }

    override fun onFail(code: Int, message: String?) {
        throw NullPointerException()
    }
}
