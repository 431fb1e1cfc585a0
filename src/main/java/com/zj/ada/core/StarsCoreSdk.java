/*
 * Holds the process-wide SDK state (config, callback, context) in a singleton created on first use
 * of InstanceHolder, and drives start-up. initialize stores the settings, then sets up logging,
 * installs the crash handler, loads config, starts the ad cache and queues InitTask. A throwable
 * in these steps is reported, not thrown. setupLogging reads context and config, so it works only
 * after initialize has assigned them.
 */
package com.zj.ada.core;

import android.content.Context;

import com.zj.ada.ErrorReporter;
import com.zj.ada.SdkCallback;
import com.zj.ada.SdkSettings;
import com.zj.ada.core.api.PrivacyConfig;
import com.zj.ada.core.bean.StarsAdsConfig;
import com.zj.ada.core.logging.TimberImpl;
import com.zj.ada.core.util.SAExecutorUtils;
import com.zj.ada.stu.cache.AdCacheStore;
import com.zj.ada.stu.log.FileLogTree;
import com.zj.ada.stu.log.LogcatTree;
import com.zj.ada.stu.log.LoggingDebugException;
import com.zj.ada.stu.log.StarsLog;
import com.zj.ada.stu.service.ConfigLoader;
import com.zj.ada.stu.service.CrashHandler;

import java.io.File;
import java.util.Collections;

public class StarsCoreSdk {

    public final FileLogTree fileTree = new FileLogTree();
    public StarsAdsConfig config;
    public SdkCallback callback;
    public Context context;

    public static class InstanceHolder {
        public static final StarsCoreSdk instance = new StarsCoreSdk();
    }

    public Context getContext() {
        return context;
    }

    /**
     * The assignments come before the try block because setupLogging and InitTask read config,
     * context and callback. appId is stored as text.
     */
    public void initialize(Context context, SdkCallback callback, StarsAdsConfig option) {
        SdkSettings.appKey = option.appKey;
        SdkSettings.channel = option.channel;
        this.config = option;
        this.context = context;
        this.callback = callback;
        SdkSettings.appId = String.valueOf(option.appId);

        try {
            setupLogging();
            // Install the crash handler once, keeping the previous default handler
            CrashHandler crashHandler = CrashHandler.InstanceHolder.instance;
            // The installed flag makes repeated initialize calls leave the handler chain
            // unchanged. The previous default handler is saved in defaultHandler before it is
            // replaced.
            if (!crashHandler.installed) {
                crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                crashHandler.installed = true;
            }
            ConfigLoader.InstanceHolder.instance.load();
            AdCacheStore.InstanceHolder.instance.start();
            // InitTask is queued last, after load and start have been called. It runs on the
            // executor thread, and initialize returns without waiting for it.
            SAExecutorUtils.InstanceHolder.instance.getExecutor().execute(new InitTask(this));
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }

    public static StarsCoreSdk getInstance() {
        return InstanceHolder.instance;
    }

    public String getVersion() {
        // Returns the version string only once a callback has been set by initialize. Before that,
        // or after initialize with a null callback, it returns an empty string.
        return callback != null ? "1.3.504" : "";
    }

    /**
     * Returns null before initialize or when the options carry no privacy config. InitTask treats
     * null as consent disabled and refreshes.
     */
    public PrivacyConfig getConsentConfig() {
        if (config == null) {
            return null;
        }
        return config.privacyConfig;
    }

    public final void setupLogging() {
        TimberImpl timberImpl = TimberImpl.InstanceHolder.instance;
        // Clears both the list and the snapshot under the list's lock. Dispatch reads only the
        // volatile planted array, so a caller sees the old trees, none, or the new ones, never a
        // half-built list.
        synchronized (timberImpl.trees) {
            timberImpl.trees.clear();
            timberImpl.planted = new StarsLog.Tree[0];
        }

        // Logs go to stars/logs inside the app's internal files directory. File treats the child
        // string as a path under the parent despite the leading slash.
        fileTree.directory = new File(InstanceHolder.instance.context.getFilesDir(), "/stars/logs");

        StarsLog.Tree[] restored = {
                new LogcatTree(),
                fileTree
        };

        // Enforces the planting rules: no null tree, and never the dispatcher itself, which would
        // make each call recurse into itself.
        for (int i = 0; i < restored.length; ++i) {
            StarsLog.Tree tree = restored[i];
            if (tree == null) {
                throw new IllegalArgumentException("trees contained null");
            }
            if (tree == TimberImpl.InstanceHolder.instance) {
                throw new IllegalArgumentException("Cannot plant Timber into itself.");
            }
        }

        synchronized (timberImpl.trees) {
            Collections.addAll(timberImpl.trees, restored);
            // The snapshot is rebuilt after the add, so dispatch picks up both trees at once.
            timberImpl.planted = timberImpl.trees.toArray(new StarsLog.Tree[0]);
        }

        // config is dereferenced here, so this method needs initialize to have set it first.
        if (config.debugMode) {
            ErrorReporter.report(new LoggingDebugException());
        }
    }
}
