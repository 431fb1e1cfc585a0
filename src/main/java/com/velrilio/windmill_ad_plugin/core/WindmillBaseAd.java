package com.velrilio.windmill_ad_plugin.core;

import android.app.Activity;

import com.velrilio.sdk.WindMillAdRequest;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * An ad of the plugin. A call from Dart runs the ad's method of the same name that takes the
 * MethodCall, and what it returns is the answer; a name with no such method is not implemented.
 */
public abstract class WindmillBaseAd {

    public abstract void onAttachedToEngine();

    public abstract WindmillBaseAd getAdInstance(String instanceId);

    public abstract Object isReady(MethodCall call);

    public abstract Object load(MethodCall call);

    /**
     * Called once a per-ad instance is made: its own channel answers Dart too.
     */
    public void setup(MethodChannel adChannel, WindMillAdRequest adRequest, Activity activity) {
        adChannel.setMethodCallHandler(this::excuted);
    }

    public void excuted(MethodCall call, MethodChannel.Result result) {
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            Method method;
            try {
                method = type.getDeclaredMethod(call.method, MethodCall.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                method.setAccessible(true);
                result.success(method.invoke(this, call));
            } catch (InvocationTargetException e) {
                result.error(call.method, String.valueOf(e.getCause()), null);
            } catch (IllegalAccessException e) {
                result.error(call.method, e.getMessage(), null);
            }
            return;
        }
        result.notImplemented();
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> getArguments(Object arguments) {
        return arguments instanceof Map ? (Map<String, Object>) arguments : new HashMap<>();
    }
}
