/*
 * Wraps a BannerStarsAdLoader as an object of the function type () -> AdObservable<Boolean>,
 * called with no arguments.
 */
package com.zj.ada.ys.biz.loader.sdk.banner

import com.zj.ada.ys.rx.AdObservable

internal class LoadAdObservableFactory(
    loader: BannerStarsAdLoader,
) : () -> AdObservable<Boolean> {
    override fun invoke(): AdObservable<Boolean> {
        throw NullPointerException()
    }
}
