/*
 * Connects a Flutter method channel to the SDK's interstitial ad. One instance, built with an
 * activity and the plugin binding, listens on the shared "com.velrilio/interstitial" channel. For
 * each call it finds or creates a per-uniqId instance through a WindmillAd registry and passes the
 * call to that instance's excuted. Each per-ad instance gets its WMInterstitialAd and listeners in
 * setup. showAd, load, isReady and the other ad methods use interstitialAd without a null check,
 * so setup must run first.
 */
package com.velrilio.windmill_ad_plugin.interstitial;

import android.app.Activity;

import com.velrilio.sdk.WMAdFilter;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.windmill_ad_plugin.core.IWMAdAutoLoad;
import com.velrilio.windmill_ad_plugin.core.IWMAdSourceStatus;
import com.velrilio.windmill_ad_plugin.core.WindmillAd;
import com.velrilio.windmill_ad_plugin.core.WindmillBaseAd;
import com.velrilio.windmill_ad_plugin.utils.WindmillUtils;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterstitialAd extends WindmillBaseAd implements MethodChannel.MethodCallHandler {

    private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
    private Activity activity;
    /**
     * Registry mapping each uniqId to its own per-ad instance; only the two-argument constructor
     * fills it, so the channel-facing object must be built with that constructor.
     */
    private WindmillAd<WindmillBaseAd> ad;
    private MethodChannel channel; // 全局 channel
    /**
     * Per-ad channel passed in by setup, which destroy later detaches.
     */
    private MethodChannel adChannel;

    public InterstitialAd() {
    }

    public InterstitialAd(Activity activity, FlutterPlugin.FlutterPluginBinding binding) {
        this.activity = activity;
        this.flutterPluginBinding = binding;
        this.ad = new WindmillAd<WindmillBaseAd>();
    }

    /**
     * Created only in setup.
     */
    private WMInterstitialAd interstitialAd;

    /**
     * Reset by load, so getAdInfo returns null until a new value is assigned.
     */
    protected AdInfo adInfo;

    @Override
    public void onAttachedToEngine() {
        Log.d("ToBid", "onAttachedToEngine");
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.velrilio/interstitial");
        channel.setMethodCallHandler(this);
    }

    public void onDetachedFromEngine() {
        Log.d("ToBid", "onDetachedFromEngine");
        if (channel != null) {
            // Only the handler is removed; the channel reference itself is kept.
            channel.setMethodCallHandler(null);
        }
    }

    @Override
    public WindmillBaseAd getAdInstance(String instanceId) {
        return ad.getAdInstance(instanceId);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d("ToBid", "-- onMethodCall: " + call.method + ", arguments: " + call.arguments);
        String uniqId = call.argument("uniqId");
        WindmillBaseAd windmillBaseAd = ad.getAdInstance(uniqId);
        if (windmillBaseAd == null) {
            // When no instance is registered for this uniqId, a new one is built from the call's
            // arguments.
            windmillBaseAd = ad.createAdInstance(InterstitialAd.class,
                    getArguments(call.arguments),
                    flutterPluginBinding, WindmillAd.AdType.Interstitial,
                    activity);
        }
        // "initRequest" only creates the instance and returns here without dispatching it.
        if (call.method.equals("initRequest")) {
            result.success(null);
            return;
        }
        // If creation also yields null, the call is not dispatched.
        if (windmillBaseAd != null) {
            windmillBaseAd.excuted(call, result);
        }
    }

    private Object destroy(MethodCall call) {
        // The null checks let destroy run even if setup never completed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (adChannel != null) {
            adChannel.setMethodCallHandler(null);
        }
        return null;
    }

    private Object showAd(MethodCall call) {
        // options must be present, since get is called on it directly. Its keys are renamed for
        // the SDK; for example {AD_SCENE_ID: "s1"} becomes {scene_id: "s1", scene_desc: null}.
        HashMap options = call.argument("options");
        String adSceneDesc = (String) options.get("AD_SCENE_DESC");
        String adSceneId = (String) options.get("AD_SCENE_ID");
        HashMap<String, String> map = new HashMap<>();
        map.put("scene_id", adSceneId);
        map.put("scene_desc", adSceneDesc);
        interstitialAd.show(activity, map);
        return null;
    }

    public Object addFilter(MethodCall call) {
        List<HashMap> modelList = call.argument("modelList");
        // A null filter from the conversion leaves the ad's current filter unchanged.
        WMAdFilter adFilter = WindmillUtils.getCurrentFilter((ArrayList) modelList);
        if (adFilter != null) {
            interstitialAd.setFilter(adFilter);
        }
        return null;
    }

    public Object getAdInfo(MethodCall call) {
        if (adInfo != null) {
            return adInfo.toString();
        }
        return null;
    }

    public Object getCacheAdInfoList(MethodCall call) {
        // Each cached AdInfo is sent as its toString text so the list can cross the channel; a
        // null list from the SDK is returned as null.
        List<AdInfo> infos = interstitialAd.checkValidAdCaches();
        if (infos != null) {
            List<String> localInfos = new ArrayList<String>(infos.size());
            for (AdInfo adInfo : infos) {
                localInfos.add(adInfo.toString());
            }
            return localInfos;
        }
        return null;
    }

    @Override
    public Object isReady(MethodCall call) {
        return interstitialAd.isReady();
    }

    @Override
    public Object load(MethodCall call) {
        // Clearing first keeps getAdInfo from reporting the previously loaded ad while the new
        // load is pending.
        adInfo = null;
        interstitialAd.loadAd();
        return null;
    }

    public Object setCustomGroup(MethodCall call) {
        HashMap customGroup = call.argument("customGroup");
        interstitialAd.setCustomGroup(customGroup);
        return null;
    }

    @Override
    public void setup(MethodChannel adChannel, WindMillAdRequest adRequest, Activity activity) {
        super.setup(adChannel, adRequest, activity);
        this.adChannel = adChannel;
        this.activity = activity;
        WMInterstitialAdRequest request;

        // Copies placement id, user id and options from the generic request into the
        // interstitial-specific one.
        request = new WMInterstitialAdRequest(
                adRequest.getPlacementId(),
                adRequest.getUserId(),
                adRequest.getOptions());

        interstitialAd = new WMInterstitialAd(activity, request);
        // Every listener reports through adChannel, so events reach only this instance's Dart
        // counterpart.
        interstitialAd.setInterstitialAdListener(new IWMInterstitialAdListener(this, adChannel));
        interstitialAd.setAdSourceStatusListener(new IWMAdSourceStatus(adChannel));
        interstitialAd.setAutoLoadListener(new IWMAdAutoLoad(adChannel));
    }

}
