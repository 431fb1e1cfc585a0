/*
 * Offers one interstitial slot to the bid manager through AllBidSource. loadADFun stores the bid
 * callback and ad info, waits for MGSZInitManager to set up the SDK, then builds a request for
 * slotId, resets loaded and creates interstitialAd with adListener. On load success the listener
 * reads the price, sets loaded and reports onSuccess; on a load error it reports onError. Click,
 * show and close go to eventCallback, and show() passes the activity to interstitialAd.
 */
package com.elrinor.core.interstitial;

import android.app.Activity;
import android.content.Context;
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

import xn.k_2;
import xn.l_2;

/**
 * Bid source for one interstitial slot. isReady is true only once a load has succeeded.
 */
public class MGSZInterstitialBidSource implements AllBidSource {

    public final String appId;
    public final String slotId;

    public AdBidManager.AdBidCallback bidCallback;
    public AdInfoBean adInfo;

    /**
     * getClass() is evaluated per instance, so a subclass would log and report under its own
     * simple name.
     */
    public final String tag = "MgSDK_BID " + getClass().getSimpleName();
    public k_2 interstitialAd;
    public double price;
    /**
     * Set false before each new ad object is created and true only in the load-success callback.
     */
    public boolean loaded;

    public AdEventCallback eventCallback;

    public MGSZInterstitialBidSource(String appId, String slotId) {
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

            // Reset before the new ad is built, so a success flag from an earlier load cannot make
            // the new, still-loading ad look ready.
            loaded = false;
            interstitialAd = new k_2(adRequest, adListener);
            interstitialAd.n();
        });
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Needs interstitialAd to exist; called before the init callback has run or after destroy,
        // the null field throws.
        interstitialAd.o(activity);
    }

    @Override
    public void setAdEventCallback(AdEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * This is a field initializer, so the listener exists before loadADFun passes it to k_2. Its
     * callbacks read the outer fields when they fire.
     */
    public l_2 adListener = new l_2() {
        @Override
        public void a(AdError error) {
            LogUtils.debug(tag, "onInterstitialAdLoadError: " + error.getErrorCode() + " msg: " + error.getMessage());
            if (bidCallback != null) {
                // Only the message goes into the exception; the error code is kept in the log line
                // alone.
                bidCallback.onError(new RuntimeException(error.getMessage()));
            }
        }

        @Override
        public void b(AdError error) {
            // Show errors are only logged; no callback is told.
            LogUtils.warn(tag, "onInterstitialAdShowError: " + error.getMessage());
        }

        @Override
        public void onInterstitialAdClick() {
            LogUtils.debug(tag, "onInterstitialAdClick: ");
            if (eventCallback != null) {
                eventCallback.onClick();
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            LogUtils.debug(tag, "onInterstitialAdClosed: ");
            if (eventCallback != null) {
                eventCallback.onDismiss();
            }
        }

        @Override
        public void onInterstitialAdLoadCached() {
            // A cached event is only logged; readiness and the bid wait for
            // onInterstitialAdLoadSuccess.
            LogUtils.debug(tag, "onInterstitialAdLoadCached: ");
        }

        @Override
        public void onInterstitialAdLoadSuccess() {
            LogUtils.debug(tag, "onInterstitialAdLoadSuccess: ");

            // destroy() may have dropped the ad before this callback arrives; the bid then fails
            // instead of reading a price from null.
            if (interstitialAd == null) {
                if (bidCallback != null) {
                    bidCallback.onError(new IllegalStateException("SZ interstitial is null after load"));
                }
                return;
            }

            // The price is stored and loaded is set before onSuccess fires, so a caller reacting
            // to it sees matching values. For example, c() returning 8.0 gives getPrice 8.0 and
            // isReady true.
            price = interstitialAd.c();
            loaded = true;
            if (bidCallback != null) {
                bidCallback.onSuccess(price);
            }
        }

        @Override
        public void onInterstitialAdPlayEnd() {
            // Play end is only logged; eventCallback has no matching event.
            LogUtils.debug(tag, "onInterstitialAdPlayEnd: ");
        }

        @Override
        public void onInterstitialAdShow() {
            LogUtils.debug(tag, "onInterstitialAdShow: ");
            if (eventCallback != null) {
                eventCallback.onShow();
            }
        }
    };

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public boolean isReady() {
        // This is false while the load is pending, after it failed and after destroy.
        return interstitialAd != null && loaded;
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
        // Only the reference is dropped and loaded keeps its value, but isReady still turns false
        // because it also needs interstitialAd.
        interstitialAd = null;
    }

    @Override
    public AdInfoBean adInfoBean() {
        return adInfo;
    }

}
