/*
 * Offers one banner slot to the bid manager as an AllBidSource. loadADFun stores the bid callback
 * and an AdInfoBean, then asks MGSZInitManager to set up the SDK for appId; in the callback it
 * gets, it builds a request for slotId and creates bannerAd with adListener. adListener turns load
 * results into bidCallback.onSuccess(price) or onError, and forwards click, show and close to
 * eventCallback. bannerAd is the shared state: getBannerView, isReady and destroy all read it, and
 * destroy clears it.
 */
package com.elrinor.core.banner;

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

import xn.e_2;
import xn.f_2;

public final class MGSZBannerBidSource implements AllBidSource {

    public final String appId;
    public final String slotId;

    public AdBidManager.AdBidCallback bidCallback;
    public AdInfoBean adInfo;

    /**
     * The same string serves as the log tag and as the name returned by getAdName.
     */
    public final String tag = "MgSDK_BID " + MGSZBannerBidSource.class.getSimpleName();
    public e_2 bannerAd;
    /**
     * Holds 0.0 until the first successful load; a failed reload leaves the last reported price in
     * place.
     */
    public double price;

    public AdEventCallback eventCallback;

    public MGSZBannerBidSource(String appId, String slotId) {
        this.appId = appId;
        this.slotId = slotId;
    }

    @Override
    public void loadADFun(Context context, AdBidManager.AdBidCallback bidCallback) {
        this.bidCallback = bidCallback;

        // Assigned before the SDK setup starts, so adInfoBean() has a value even if no load result
        // ever arrives.
        adInfo = new AdInfoBean(slotId,
                AdChannel.szyd,
                appId,
                a_2.p(),
                ConfigUtils.getOAID(context),
                ConfigUtils.getAndroidId(context));

        // bannerAd is created only inside this callback, so on a first load it stays null, and
        // isReady stays false, until initSDK runs the callback.
        MGSZInitManager.getInstance().initSDK(context, appId, () -> {
            AdRequest adRequest = new AdRequest.b_2()
                    .d(slotId)
                    .a();

            bannerAd = new e_2(
                    adRequest,
                    adListener,
                    true,
                    true
            );

            bannerAd.m();
        });
    }

    /**
     * Has no body; callers get the banner's view from getBannerView instead.
     */
    @Override
    public void show(Activity activity, ViewGroup container) {
    }

    @Override
    public void setAdEventCallback(AdEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * This is a field initializer, so the listener exists before loadADFun hands it over. Its
     * callbacks read bidCallback, eventCallback and bannerAd at the moment they fire.
     */
    public f_2 adListener = new f_2() {
        @Override
        public void a(AdError error) {
            LogUtils.debug(tag, "onBannerAdLoadError: " + error.getErrorCode() + " " + error.getMessage());
            if (bidCallback != null) {
                // Only the message goes into the exception; the error code appears in the log line
                // alone.
                bidCallback.onError(new RuntimeException(error.getMessage()));
            }
        }

        @Override
        public void b(AdError error) {
            // Show errors are only logged; neither callback hears about them.
            LogUtils.warn(tag, "onBannerAdShowError: " + error.getErrorCode() + " " + error.getMessage());
        }

        @Override
        public void onBannerAdClick() {
            if (eventCallback != null) eventCallback.onClick();
        }

        @Override
        public void onBannerAdClosed() {
            if (eventCallback != null) eventCallback.onDismiss();
        }

        @Override
        public void onBannerAdLoadSuccess() {
            // destroy() may have cleared bannerAd before this callback arrives; the bid then fails
            // instead of reading a price from null.
            if (bannerAd == null) {
                if (bidCallback != null) {
                    bidCallback.onError(new IllegalStateException("SZ banner is null after load"));
                }
                return;
            }
            // The value from c() becomes both the stored price and the bid: 12.5 is passed to
            // onSuccess and returned later by getPrice.
            price = bannerAd.c();
            if (bidCallback != null) {
                bidCallback.onSuccess(price);
            }
        }

        @Override
        public void onBannerAdShow() {
            if (eventCallback != null) eventCallback.onShow();
        }
    };

    @Override
    public View getBannerView() {
        // Needs a bannerAd created by a started load, with no destroy since then; otherwise
        // dereferencing the null field throws.
        return bannerAd.k();
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public boolean isReady() {
        // Both a created ad and its own l() result are required, so this is false before the init
        // callback runs and after destroy.
        return bannerAd != null && bannerAd.l();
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
        if (bannerAd != null) {
            // j() is called before the reference is dropped; the null check makes a repeated
            // destroy do nothing.
            bannerAd.j();
            bannerAd = null;
        }
    }

    @Override
    public AdInfoBean adInfoBean() {
        return adInfo;
    }

}
