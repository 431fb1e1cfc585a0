/*
 * Wraps a loaded n_2 as a BaseNativeAd. The view and eCPM come from the SDK object, the bid
 * outcome is sent back to it as a win or loss map, and the sz methods let the bid source trigger
 * the base class's click, dismiss and show handling.
 */
package com.elrinor.core.natives;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import xn.n_2;

public class MGSZNativeAd extends BaseNativeAd<n_2> {

    public final n_2 sdkAd;

    public MGSZNativeAd(@NonNull n_2 sdkAd) {
        super(sdkAd);
        this.sdkAd = sdkAd;
    }

    @Override
    public View getAdView() {
        return sdkAd.getFeedView();
    }

    @Override
    public int getAdEcpm() {
        return sdkAd != null ? sdkAd.getPrice() : 0;
    }

    @Override
    public void setBindingResult(boolean isWin, int adEcpm, int cpmSecond, int secondChannel) {
        // Example: a win with adEcpm 500 and cpmSecond 450 sends {expectCostPrice=500,
        // highestLossPrice=450}, while a loss with adEcpm 600 sends {winPrice=600, lossReason=1}.
        Map<String, Object> map = new HashMap<>();
        if (isWin) {
            // adEcpm：我方最终报价，cpmSecond：对手最高价
            map.put("expectCostPrice", adEcpm);
            map.put("highestLossPrice", cpmSecond);
            sdkAd.sendWinNotification(map);
        } else {
            // adEcpm：胜出方真实价
            map.put("winPrice", adEcpm);
            map.put("lossReason", 1);
            sdkAd.sendLossNotification(map);
        }
    }

    /**
     * 暴露给下游处理点击事件
     */
    public void szClick() {
        onClick();
    }

    /**
     * 暴露给下游处理关闭事件
     */
    public void szDismiss() {
        onDismiss();
    }

    /**
     * 暴露给下游处理曝光事件
     */
    public void szShow() {
        onShow();
    }

}
