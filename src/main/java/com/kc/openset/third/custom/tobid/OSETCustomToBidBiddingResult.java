/*
 * Turns the mediation SDK's bid outcome into a BidAdInfo and passes it to an OSET ad's bidSuccess
 * or bidFail. Any exception is swallowed, including a null adImp or result maps that are not
 * HashMaps, and in that case the ad is not notified.
 */
package com.kc.openset.third.custom.tobid;

import android.text.TextUtils;

import com.kc.openset.ad.base.BaseOSETAdImp;
import com.kc.openset.ad.bid.BidAdInfo;
import com.kc.openset.util.NumberFormatUtils;
import com.velrilio.sdk.base.WMBidUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class OSETCustomToBidBiddingResult {

    /**
     * 竞价结果通知
     */
    public static void notifyBidingResult(boolean isWin, Map<String, Object> adInfo, BaseOSETAdImp adImp, int channelId) {
        HashMap<String, String> biddingResult = null;
        try {
            //统一获取竞价结果信息
            biddingResult = (HashMap<String, String>) WMBidUtil.getBidInfoToOut(isWin, adInfo);
            // 优先使用带渠道的竞价信息
            HashMap<String, String> bidInfoWithChannel = (HashMap<String, String>) WMBidUtil.getBidInfoWithChannel(channelId, isWin, adInfo, biddingResult);
            BidAdInfo bidAdInfo;
            // Channel-specific info is used when the helper returns it; otherwise the general
            // result is used.
            if (bidInfoWithChannel != null) {
                bidAdInfo = castBiddingInfo(isWin, bidInfoWithChannel);
            } else {
                bidAdInfo = castBiddingInfo(isWin, biddingResult);
            }

            if(isWin){
                adImp.bidSuccess(bidAdInfo);
            }else {
                adImp.bidFail(bidAdInfo);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 结果返回的信息转换为AdInfo
     */
    private static BidAdInfo castBiddingInfo(boolean isWin, Map<String, String> biddingResult) {
        // Each field is read in turn inside the try, so a failure part way still returns the info,
        // keeping the fields set before the failure and leaving the rest at their defaults.
        BidAdInfo info = new BidAdInfo();
        try {
            info.setAdnName(biddingResult.get(WMBidUtil.ADN));

            //BID_TYPE 为 "3" 时视为竞价
            info.setBidding(Objects.equals(biddingResult.get(WMBidUtil.BID_TYPE), "3"));

            info.setReason(biddingResult.get(WMBidUtil.REASON));

            //胜出时取 LOSS_ECPM，否则取 ECPM，为空时回退到 WIN_ECPM
            String price;
            if(isWin){
                price = biddingResult.get(WMBidUtil.LOSS_ECPM);
            }else {
                price = biddingResult.get(WMBidUtil.ECPM);
                if(TextUtils.isEmpty(price)){
                    price = biddingResult.get(WMBidUtil.WIN_ECPM);
                }
            }
            info.setPrice(NumberFormatUtils.formatDouble(price));
        }catch (Exception e){

        }
        return info;
    }
}
