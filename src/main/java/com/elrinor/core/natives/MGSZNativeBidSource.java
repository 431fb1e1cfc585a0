/*
 * Offers one native slot to the bid manager. loadADFun stores the callback and ad info, then, once
 * MGSZInitManager has set up the SDK, creates loader with loadListener. onAdLoad keeps the first
 * ad, wraps it in MGSZNativeAd, attaches interactionListener and reports the ad's price as the
 * bid; adChip later hands that wrapper to the caller. Each interaction event goes both to
 * eventCallback and to the wrapper.
 */
package com.elrinor.core.natives;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import logging.LogUtils;

import com.elrinor.core.AdBidManager;
import com.elrinor.core.AllBidSource;
import com.elrinor.core.utils.AdChannel;
import com.elrinor.core.utils.ConfigUtils;
import com.elrinor.core.utils.init.MGSZInitManager;
import com.elrinor.core.utils.model.AdInfoBean;
import com.qualavan.a_2;
import com.qualavan.api.AdError;
import com.qualavan.api.AdRequest;

import java.util.List;

import xn.m;
import xn.n_2;
import xn.q;
import xn.s;

public final class MGSZNativeBidSource implements AllBidSource {

    public final String appId;
    public final String slotId;

    public AdBidManager.AdBidCallback bidCallback;
    public s loader;
    public AdInfoBean adInfo;

    /**
     * The same string serves as the log tag and as the name from getAdName.
     */
    public final String tag = "MgSDK_BID " + MGSZNativeBidSource.class.getSimpleName();
    public n_2 nativeAd;
    public MGSZNativeAd nativeAdWrapper;
    public double price;

    public AdEventCallback eventCallback;

    public MGSZNativeBidSource(String appId, String slotId) {
        this.appId = appId;
        this.slotId = slotId;
    }

    @Override
    public void loadADFun(Context context, AdBidManager.AdBidCallback bidCallback) {
        this.bidCallback = bidCallback;

        adInfo = new AdInfoBean(slotId,
                AdChannel.szyd,
                appId,
                a_2.p(),
                ConfigUtils.getOAID(context),
                ConfigUtils.getAndroidId(context));

        MGSZInitManager.getInstance().initSDK(context, appId, () -> {
            AdRequest adRequest = new AdRequest.b_2()
                    .d(slotId)
                    .a();

            // loader is assigned here, so isReady turns true as soon as this callback runs, before
            // any ad has arrived.
            loader = new s(adRequest, loadListener);
            loader.m();
        });
    }

    /**
     * Has no body; the loaded ad reaches callers through adChip instead.
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
    }

    @Override
    public void setAdEventCallback(AdEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Null until onAdLoad succeeds; after a later empty result it still holds the previous
     * wrapper.
     */
    @Override
    public Object adChip() {
        return nativeAdWrapper;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public boolean isReady() {
        // Tracks only the loader reference: true from the init callback until destroy, whatever
        // the load result.
        return loader != null;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getAdName() {
        return tag;
    }

    @Override
    public void destroy() {
        // Clears only loader; nativeAd, nativeAdWrapper and price keep their values, so adChip
        // still returns the last wrapper.
        loader = null;
    }

    @Override
    public AdInfoBean adInfoBean() {
        return adInfo;
    }

    public q loadListener = new q() {
        @Override
        public void a(AdError error) {
            LogUtils.debug(tag, "----onAdError----------:" + error.toString());
            if (bidCallback != null) {
                // The whole AdError string, not just a message, becomes the exception text.
                bidCallback.onError(new RuntimeException(error.toString()));
            }
        }

        @Override
        public void onAdLoad(List<n_2> list) {
            // A null list, an empty list or a null first entry all count as no fill and fail the
            // bid.
            if (list == null || list.isEmpty() || list.get(0) == null) {
                LogUtils.warn(tag, "----onAdLoad----------: empty result");
                if (bidCallback != null) {
                    bidCallback.onError(new RuntimeException("SZ native returned no ad"));
                }
                return;
            }

            LogUtils.debug(tag, "----onAdLoad----------:" + list.size());
            // Only the first ad is used; with three ads the size 3 is logged and the other two are
            // dropped.
            nativeAd = list.get(0);
            // The wrapper is created before interactionListener is attached, so the forwarding to
            // it in those callbacks finds the field set.
            nativeAdWrapper = new MGSZNativeAd(nativeAd);
            nativeAd.f(interactionListener);

            // getPrice gives an integer that widens to double, e.g. 300 becomes 300.0 for both the
            // stored price and the bid.
            price = nativeAd.getPrice();
            if (bidCallback != null) {
                bidCallback.onSuccess(price);
            }
        }
    };

    public m interactionListener = new m() {
        @Override
        public void a(AdError error) {
            // Render failures are only logged; neither the bid nor eventCallback is affected.
            LogUtils.debug(tag, "onAdRenderFail: ");
        }

        @Override
        public void onAdClicked() {
            LogUtils.debug(tag, "onAdClicked: ");
            // The generic callback is told first, then the wrapper's base-class handler; the same
            // order holds for close and exposure.
            if (eventCallback != null) eventCallback.onClick();
            if (nativeAdWrapper != null) {
                nativeAdWrapper.szClick();
            }
        }

        @Override
        public void onAdClose(View view) {
            LogUtils.debug(tag, "onAdClose: ");
            if (eventCallback != null) eventCallback.onDismiss();
            if (nativeAdWrapper != null) {
                nativeAdWrapper.szDismiss();
            }
        }

        @Override
        public void onAdExposed() {
            LogUtils.debug(tag, "onAdExposed: ");
            if (eventCallback != null) eventCallback.onShow();
            if (nativeAdWrapper != null) {
                nativeAdWrapper.szShow();
            }
        }
    };

}
