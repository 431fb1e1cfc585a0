/*
 * Initializes the OSET SDK when the mediation SDK asks for this network, and keeps OSET's privacy
 * settings in step with the mediation SDK's. initializeADN reads the appId from the JSON in the
 * custom_info server extra, applies the privacy settings, then calls OSETSDK.init. isInit is set
 * only in the success callback, so later calls are skipped only after a successful init.
 * notifyPrivacyStatusChange applies the same privacy mapping again, and initPrivacy does nothing
 * when the shared WindMillAd, its config or its custom controller is missing.
 */
package com.kc.openset.third.custom.tobid;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.util.Log;

import com.kc.openset.config.OSETSDK;
import com.kc.openset.config.controller.OSETCustomController;
import com.kc.openset.listener.OSETInitListener;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * ToBid 聚合SDK 初始化自定义适配器
 */
public class OSETCustomToBidInitAdapter extends WMCustomAdapterProxy {
    private static final String TAG = "OSETCustomToBidInitAdapter";
    /**
     * This flag is true only after a successful init, so a failed init can be tried again; a
     * second call made while the first is still pending is not blocked.
     */
    private boolean isInit = false;

    /**
     * 初始化网络SDK
     *
     * @param context          上下文
     * @param serverExtra      服务端参数
     */
    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtra) {
        if (isInit) {
            Log.d(TAG, "initializeADN: 重复初始化");
            return;
        }

        try {
            callInitBefore(null);

            // A null context fails here, and the catch below reports init failure 70008 with the
            // exception message.
            Application application = (Application) context.getApplicationContext();
            String config = (String) serverExtra.get("custom_info");
            // A missing custom_info makes the JSON parse fail, which is caught below as failure
            // 70008; when the key is absent, optString gives an empty appId.
            JSONObject jsonObject = new JSONObject(config == null ? "" : config);
            String appID = jsonObject.optString("appId");
            Log.d(TAG, "initializeADN: appId=" + appID + ", serverExtra=" + serverExtra);

            // Privacy is applied before OSETSDK.init, so OSET already has the controller when
            // initialization runs.
            initPrivacy();
            //初始化第三方SDK
            OSETSDK.getInstance().init(application, appID, new OSETInitListener() {
                @Override
                public void onError(String msg) {
                    Log.e(TAG, "initializeADN onError: " + msg);
                    //初始化失败,建议回传能参考的详细信息
                    callInitFail(70008, msg);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "initializeADN onSuccess");
                    isInit = true;

                    //初始化成功,建议回传能参考的详细信息
                    callInitSuccess();
                }
            });
        } catch (Exception e) {
            //初始化失败,建议回传能参考的详细信息
            callInitFail(70008, e.getMessage());
        }

    }


    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        initPrivacy();
    }

    /**
     * 更新 OSETSDK 隐私状态
     */
    private void initPrivacy() {
        final WindMillAd windMillAd = WindMillAd.sharedAds();
        if (windMillAd == null) {
            return;
        }

        final WMAdConfig adConfig = windMillAd.getAdConfig();
        if (adConfig == null) {
            return;
        }

        final WMCustomController customController = adConfig.getCustomController();
        if (customController != null) {
            // Each method asks the captured mediation controller, or WindMillAd for personalized
            // ads, at call time instead of copying values now.
            OSETSDK.getInstance().setCustomController(new OSETCustomController() {

                @Override
                public boolean canReadLocation() {
                    return customController.isCanUseLocation();
                }

                @Override
                public boolean canUsePersonalizedAd() {
                    return windMillAd.isPersonalizedAdvertisingOn();
                }

                @Override
                public boolean canUseStoragePermission() {
                    return customController.isCanUseWriteExternal();
                }

                @Override
                public boolean canUseOaid() {
                    return customController.isCanUseOaid();
                }

                @Override
                public String getOaid() {
                    return customController.getDevOaid();
                }

                @Override
                public String getAndroidId() {
                    return customController.getAndroidId();
                }

                @Override
                public Location getLocation() {
                    return customController.getLocation();
                }

                @Override
                public boolean canReadInstalledPackages() {
                    return customController.isCanUseAppList();
                }

                @Override
                public List<String> getInstalledPackages() {
                    // A null list gives an empty result and null entries are skipped, so two
                    // packages plus a null give two names.
                    List<PackageInfo> packageInfoList = customController.getInstalledPackages();
                    List<String> result = new ArrayList<>();
                    if (packageInfoList != null) {
                        for (PackageInfo packageInfo : packageInfoList) {
                            if (null == packageInfo) {
                                continue;
                            }
                            result.add(packageInfo.packageName);
                        }
                    }
                    return result;
                }

            });
        }
    }


    /**
     * 返回网络SDK版本号
     *
     * @return 网络SDK版本
     */
    @Override
    public String getNetworkSdkVersion() {
        return OSETSDK.getInstance().getVersionName();
    }

}
