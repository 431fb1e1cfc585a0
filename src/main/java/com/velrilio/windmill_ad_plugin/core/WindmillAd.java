package com.velrilio.windmill_ad_plugin.core;

import android.app.Activity;

import com.velrilio.sdk.WindMillAdRequest;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The ads of one type, by the "uniqId" Dart gave each. A new ad gets its request from the
 * arguments "placementId", "userId" and "options", and its own channel
 * "com.velrilio/<type>/<uniqId>" for its events.
 */
public class WindmillAd<T extends WindmillBaseAd> {
    public enum AdType {
        Interstitial
    }

    private final Map<String, T> instances = new HashMap<>();

    public T getAdInstance(String uniqId) {
        return instances.get(uniqId);
    }

    @SuppressWarnings("unchecked")
    public T createAdInstance(Class<? extends T> adClass, Map<String, Object> arguments,
                              FlutterPlugin.FlutterPluginBinding binding, AdType adType, Activity activity) {
        String uniqId = (String) arguments.get("uniqId");
        T ad;
        try {
            ad = adClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + adClass.getName(), e);
        }
        MethodChannel adChannel = new MethodChannel(binding.getBinaryMessenger(),
                "com.velrilio/" + adType.name().toLowerCase() + "/" + uniqId);
        WindMillAdRequest request = new WindMillAdRequest((String) arguments.get("placementId"),
                (String) arguments.get("userId"), (Map<String, Object>) arguments.get("options"));
        ad.setup(adChannel, request, activity);
        instances.put(uniqId, ad);
        return ad;
    }
}
