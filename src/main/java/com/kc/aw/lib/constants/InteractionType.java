/*
 * Integer codes naming what an ad interaction leads to, such as app download or a landing page.
 */
package com.kc.aw.lib.constants;

import iq.a_2;

@a_2
public class InteractionType {

    /**
     * Negative, so it stays apart from the known types numbered from zero.
     */
    public final static int UNKNOWN = -1; // 未知
    public final static int APP_DOWNLOAD = 0; // App下载
    public final static int LANDING_PAGE = 1; // 落地页
    public final static int WECHAT_MINI_PROGRAM = 2; // 微信小程序
    public final static int PHONE_CALL = 3; // 电话拨打
    public final static int ONLY_SHOW = 4; // 纯展示（不可点击）
}
