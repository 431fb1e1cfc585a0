/*
 * Application entry point whose onCreate creates the Flutter engine group, runs the app
 * initializer and pre-initializes UMConfigure, in that order. The engine group is held in a
 * Kotlin-style late-initialized property whose getter throws until onCreate has set it.
 */
package com.zalvedor.gameforum;

import android.app.Application;

import bootstrap.AppInitializer;

import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.engine.FlutterEngineGroup;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MoheApp extends Application {
    public FlutterEngineGroup engineGroup;

    @NotNull
    public final FlutterEngineGroup getEngineGroup() {
        FlutterEngineGroup flutterEngineGroup = this.engineGroup;
        if (flutterEngineGroup != null) {
            return flutterEngineGroup;
        }
        // Throws UninitializedPropertyAccessException, so the null return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("engineGroup");
        return null;
    }

    public final void setEngineGroup(@NotNull FlutterEngineGroup flutterEngineGroup) {
        // A null argument is rejected with an exception instead of being stored.
        Intrinsics.checkNotNullParameter(flutterEngineGroup, "<set-?>");
        this.engineGroup = flutterEngineGroup;
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        setEngineGroup(new FlutterEngineGroup(this));
        String umengChannel = "Umeng";
        AppInitializer.INSTANCE.initialize(this);
        if (Intrinsics.areEqual("production", "production")) {
            UMConfigure.preInit(this, "", umengChannel);
        } else {
            UMConfigure.preInit(this, "", umengChannel);
        }
    }
}
