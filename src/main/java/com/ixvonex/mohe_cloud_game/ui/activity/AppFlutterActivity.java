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

/**
 * Activity that runs on the shared engine from FlutterEngineManager and asks it to open the route
 * given in the intent extras.
 */
public final class AppFlutterActivity extends FlutterActivity {
    @NotNull
    public final Map<String, Object> bundleToMap(@Nullable Bundle bundle) {
        // A null bundle gives an empty map. Keys whose values are null are dropped.
        Map linkedHashMap = new LinkedHashMap();
        if (bundle != null) {
            for (String str : bundle.keySet()) {
                Object obj = bundle.get(str);
                if (obj != null) {
                    Intrinsics.checkNotNull(str);
                    linkedHashMap.put(str, obj);
                }
            }
        }
        return linkedHashMap;
    }

    public final void openFlutterPage(String str, Map<String, Object> map) {
        Map linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("route", str);
        linkedHashMap.put("arguments", map);
        // The manager is marked active before the request. With no channel, the request is dropped
        // without error.
        FlutterEngineManager.INSTANCE.setActive(true);
        MethodChannel channel = FlutterEngineManager.INSTANCE.getMethodChannel();
        if (channel != null) {
            channel.invokeMethod("openPage", linkedHashMap);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        FlutterEngineManager.INSTANCE.attach(this);
        Bundle extras = getIntent().getExtras();
        String string = extras != null ? extras.getString("route") : null;
        CharSequence charSequence = string;
        // A missing or empty "route" extra becomes "", so the route sent is never null.
        if (charSequence == null || charSequence.length() == 0) {
            string = "";
        }
        // A missing "arguments" bundle becomes an empty map, not null.
        Map mapBundleToMap = bundleToMap(extras != null ? extras.getBundle("arguments") : null);
        openFlutterPage(string, mapBundleToMap);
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

    /**
     * False keeps the engine alive after this activity is destroyed, because the engine comes from
     * the manager and is shared.
     */
    @Override
    public boolean shouldDestroyEngineWithHost() {
        return false;
    }
}
