/*
 * Copies the fields of a loaded OSET native ad into a mediation custom native ad so the mediation
 * layer can render it. setAdInfo stops early with only a debug log if the wrapper or its inner
 * OSETQDNativeViewAd is null. Otherwise it copies text, icon, source and action text, then the app
 * info and interaction type, then either video or image material. getMediationNativeAdAppInfo
 * builds the app details block, and deriveImageMode picks the image mode from the image count.
 */
package com.kc.openset.third.custom.gm;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.kc.openset.ad.native_view.OSETNativeViewAd;
import com.kc.openset.bean.QDImages;
import com.kc.openset.sdk.adv.OSETQDNativeViewAd;
import com.kc.openset.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OSETCustomerGmUtils {
    private static final String TAG = "OSETCustomerGmUtils";

    public static void setAdInfo(MediationCustomNativeAd mediationCustomNativeAd, OSETNativeViewAd viewAd) {
        LogUtils.d(TAG, "setInfo");

        if (viewAd == null) {
            LogUtils.d(TAG, "setInfo-error OSETNativeAd is null!");
            return;
        }

        OSETQDNativeViewAd ad = viewAd.getQDNativeViewAd();
        if (ad == null) {
            LogUtils.d(TAG, "setInfo-error OSETQDNativeViewAd is null!");
            return;
        }

        LogUtils.d(TAG, "setInfo: title=" + ad.getAdTitle() + ", content=" + ad.getAdContent());
        mediationCustomNativeAd.setTitle(ad.getAdTitle());
        mediationCustomNativeAd.setDescription(ad.getAdContent());
        mediationCustomNativeAd.setIconUrl(ad.getAdIcon());

        mediationCustomNativeAd.setSource(ad.getAdSource());

        mediationCustomNativeAd.setActionText(ad.getAdActionText());

        // The interaction type starts at 3 and becomes 4 only when the ad exposes app info, and in
        // that case the app details and package name are set as well.
        int interactionType = 3;
        if (ad.isAppInfoVisibility()) {
            mediationCustomNativeAd.setNativeAdAppInfo(getMediationNativeAdAppInfo(ad));
            mediationCustomNativeAd.setPackageName(ad.getPackageName());
            interactionType = 4;
        }
        mediationCustomNativeAd.setInteractionType(interactionType);

        // Video material uses image mode 5 and sets the cover as the image only when its URL is
        // non-empty; this path sets no width or height.
        if (ad.isVideoMaterial()) {
            mediationCustomNativeAd.setAdImageMode(5);
            String coverImgUrl = ad.getVideoCoverImageUrl();
            if (!TextUtils.isEmpty(coverImgUrl)) {
                mediationCustomNativeAd.setImageUrl(coverImgUrl);
            }
        } else {
            // The mode stays -1 when the image list is null or empty.
            int imageMode = -1;
            List<QDImages> images = ad.getAdImageUrls();
            if (images != null && !images.isEmpty()) {
                List<String> imageList = new ArrayList<>();
                for (QDImages image : images) {
                    // Null entries are skipped, so the first non-null image supplies the width,
                    // height and main URL; e.g. for [null, A, B], A is the main image and the list
                    // holds two URLs.
                    if (image == null) {
                        continue;
                    }
                    imageList.add(image.getUrl());
                    if (imageList.size() == 1) {
                        mediationCustomNativeAd.setImageWidth(image.getWidth());
                        mediationCustomNativeAd.setImageHeight(image.getHeight());
                        mediationCustomNativeAd.setImageUrl(image.getUrl());
                    }
                }
                mediationCustomNativeAd.setImageList(imageList);
                // The mode comes from the count of non-null images, not the raw list size, so
                // [null, A, B, C] gives 3 images and mode 4.
                imageMode = deriveImageMode(ad, imageList.size());
            }
            mediationCustomNativeAd.setAdImageMode(imageMode);
        }
        LogUtils.d(TAG, "setInfo: finish");
    }

    /**
     * 获取应用信息对象
     */
    private static MediationNativeAdAppInfo getMediationNativeAdAppInfo(OSETQDNativeViewAd ad) {
        MediationNativeAdAppInfo appInfo = new MediationNativeAdAppInfo();
        appInfo.setAppName(ad.getAppName());
        appInfo.setAuthorName(ad.getAppDeveloper());
        appInfo.setVersionName(ad.getAppVersion());
        appInfo.setPermissionsUrl(ad.getPermissionInfoUrl());
        appInfo.setPrivacyAgreement(ad.getAppPrivacyInfoUrl());
        appInfo.setFunctionDescUrl(ad.getIntroductionInfoUrl());
        return appInfo;
    }

    /**
     * 获取图集展现形式：视频为5，3张及以上图片为4，否则为3
     */
    private static int deriveImageMode(OSETQDNativeViewAd ad, int imageSize) {
        // When called from setAdInfo this point is reached only for non-video ads, so the result
        // there is 3 or 4.
        if (ad.isVideoMaterial()) {
            return 5;
        }
        // If every entry was null the count is 0, and the mode is still 3 with an empty image
        // list.
        if (imageSize >= 3) {
            return 4;
        }
        return 3;
    }
}
