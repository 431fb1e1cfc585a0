/*
 * Hosts Flutter pages on a shared engine: the activity asks the engine manager for its engine
 * instead of creating one, and it keeps that engine alive after the activity is destroyed. On
 * creation it sends an openPage call with the route and arguments taken from its launch intent.
 */
package com.ixvonex.mohe_cloud_game.ui.activity;

import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import utils.FlutterEngineManager;

public final class AppFlutterActivity extends FlutterActivity {
    @NotNull
    public final Map<String, Object> bundleToMap(@Nullable Bundle bundle) {
        // Copies each non-null value of the bundle under its key; a null bundle gives an empty
        // map.
        Map<String, Object> map = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    Intrinsics.checkNotNull(key);
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * The manager is marked active before the channel is read, and when there is no channel the
     * request is dropped while the active flag stays set.
     */
    public final void openFlutterPage(String route, Map<String, Object> arguments) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("route", route);
        request.put("arguments", arguments);
        FlutterEngineManager.INSTANCE.setActive(true);
        MethodChannel channel = FlutterEngineManager.INSTANCE.getMethodChannel();
        if (channel != null) {
            channel.invokeMethod("openPage", request);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Attaches this activity to the manager right after the super call, before the page
        // request that goes over the manager's channel.
        FlutterEngineManager.INSTANCE.attach(this);
        Bundle extras = getIntent().getExtras();
        String route = extras != null ? extras.getString("route") : null;
        // A missing or empty route is sent as an empty string, never as null.
        if (route == null || route.length() == 0) {
            route = "";
        }
        Map<String, Object> arguments = bundleToMap(extras != null ? extras.getBundle("arguments") : null);
        openFlutterPage(route, arguments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Nullable
    public FlutterEngine provideFlutterEngine(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return FlutterEngineManager.INSTANCE.getEngine();
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        // False keeps the shared engine running when this activity is destroyed.
        return false;
    }
}
