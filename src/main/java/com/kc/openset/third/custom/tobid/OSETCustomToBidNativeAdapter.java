/*
 * Picks one of two OSETToBidNativeAd implementations based on the custom_info JSON, starts its
 * load, and relays results to the WMCustomNativeAdapter callbacks. The adapter passes itself to
 * that object's constructor. As its AdListener, it receives load outcomes in onNativeAdFailToLoad
 * and onNativeAdLoadSuccess. Readiness, ad data, bidding results and destroy calls are forwarded
 * to mOsetNativeAd.
 */
package com.kc.openset.third.custom.tobid;

import android.content.Context;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OSETCustomToBidNativeAdapter extends WMCustomNativeAdapter implements OSETToBidNativeAd.AdListener {

    private OSETToBidNativeAd mOsetNativeAd;

    @Override
    public void destroyAd() {
        if(mOsetNativeAd != null){
            mOsetNativeAd.destroy();
            mOsetNativeAd = null;
        }
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        if(mOsetNativeAd != null){
            return mOsetNativeAd.getNativeAdDataList();
        }

        // Returns null, not an empty list, when no ad has been created or after destroyAd.
        return null;
    }

    //是否C2C竞价
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public boolean isReady() {
        if(mOsetNativeAd != null){
            return mOsetNativeAd.isReady();
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> info, Map<String, Object> customServiceObjects) {
        try{
            String posId = (String) customServiceObjects.get("placementId");
            String customInfo = (String) customServiceObjects.get("custom_info");
            boolean isExpressAd = false;

            // Without custom_info, or when the key is absent, optBoolean gives false and the
            // unified ad is used. Malformed JSON throws and becomes a load failure.
            if(customInfo != null){
                JSONObject jsonObject = new JSONObject(customInfo);
                isExpressAd = jsonObject.optBoolean("isExpressAd");
            }

            if(isExpressAd){
                //渲染信息流
                mOsetNativeAd = new OSETToBidNativeExpressAd(context,this,this);
            }else{
                mOsetNativeAd = new OSETToBidNativeUnifiedAd(context,this,this);
            }

            // The ad is assigned before loading, so isReady and destroyAd can reach it even if the
            // load later fails.
            mOsetNativeAd.loadAd(posId,info,customServiceObjects);
        }catch (Exception e){
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean win, String winnerPrice, Map<String, Object> info) {
        if(mOsetNativeAd != null){
            mOsetNativeAd.notifyBiddingResult(win,winnerPrice,info,getChannelId());
        }
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        callLoadFail(error);
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> list, int ecpm) {
        // Under client bidding, the int ECPM is sent first (for example, 150 becomes BidPrice
        // "150"), and then the list is reported.
        if(isClientBidding()){
            //客户端HB
            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
        }
        callLoadSuccess(list);
    }
}
