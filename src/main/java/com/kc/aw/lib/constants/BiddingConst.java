package com.kc.aw.lib.constants;

import iq.a_2;

/**
 * Codes are String constants, so compare them with equals. Their ranges never overlap: networks
 * 101-112 or -1, loss reasons 901-904, loss types 1001-1005.
 */
@a_2
public class BiddingConst {

    /**
     * New network IDs must stay out of the 9xx range, which this interface also uses for auction
     * loss reasons.
     */
    @a_2
    public @interface ADN_ID {
        /*** 穿山甲 ***/
        String CSJ = "101";
        /*** 优量汇 ***/
        String YLH = "102";
        /*** 百度 ***/
        String BD = "103";
        /*** 快手 ***/
        String KS = "104";
        /*** 华为 ***/
        String HW = "105";
        /*** OPPO ***/
        String OPPO = "106";
        /*** VIVO ***/
        String VIVO = "107";
        /*** Admob ***/
        String ADMOB = "108";
        /*** Mintegral ***/
        String MINTEGRAL = "109";
        /*** Sigmob ***/
        String SIGMOB = "110";
        /*** MM ***/
        String MM = "111";
        /*** QM ***/
        String QM = "112";
        /*** 其它 ***/
        String OTHER = "-1";

        //auction_failed_own_adnId_isbidding
        /*** lost to a normal ad in the same adn***/
        String LOSE_TO_NORMAL_IN_SAME_ADN = "901";
        /*** lost to a bidding ad in the same adn***/
        String LOSE_TO_HB_IN_SAME_ADN = "902";

        /*** loss to own adn***/
        String LOSE_TO_OWN_ADN = "903";

        /*** loss to other adn***/
        String LOSE_TO_OTHER_ADN = "904";
    }
    //auction_loss_type
    @a_2
    public @interface BIDDING_LOSS {
        /*** normal广告主未赢得Bidding竞争内对round1 Normal仍有效出价，但
         * 是价格低于 Bidding返回的最高出价时，服务端下发的一种类型（
         * round1出价高，round2出价低）***/
        String WITH_LOW_PRICE_IN_NORMAL = "1001";
        /*** 同上，round2出价高，round1出价低***/
        String WITH_LOW_PRICE_IN_HB = "1002";
        /*** 超时***/
        String WITH_BIDDING_TIMEOUT = "1003";
        /*** round2返回过期***/
        String WITH_EXPIRE = "1004";
        /*** 其它类型***/
        String WITH_OTHER = "1005";
    }
}
