/*
 * Wraps a BannerStarsAdLoader as an object of the function type (Throwable) -> Unit.
 */
package com.zj.ada.ys.biz.loader.sdk.banner

internal class LoadAdErrorHandler(
    loader: BannerStarsAdLoader,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.message
        throw NullPointerException()
    }
}
