/*
 * Runs the SDK's deferred start-up work on a background thread: it enables config reloading,
 * refreshes configuration according to the consent settings, deletes ad cache rows past their
 * timeout, and reconciles stored download tasks with the files on disk. The cache and refresh
 * stages report their own failures through ErrorReporter and let the later stages run. The outer
 * catch of Throwable keeps any other failure from escaping the executor thread.
 */
package com.zj.ada.core;

import android.text.TextUtils;

import com.zj.ada.DownloadTask;
import com.zj.ada.ErrorReporter;
import com.zj.ada.core.api.PrivacyConfig;
import com.zj.ada.stu.cache.AdCacheStore;
import com.zj.ada.stu.service.ConfigManager;
import com.zj.ada.stu.service.ConfigState;

import java.io.File;
import java.util.List;
import java.util.Map;

public class InitTask implements Runnable {

    public InitTask(StarsCoreSdk instance) {
    }

    @Override
    public void run() {
        try {
            List<String> entries = ConfigState.entries;
            ConfigState.Reloader.instance.setEnabled(true);
            Map<String, String> config = ConfigManager.values;

            ConfigManager configManager = ConfigManager.InstanceHolder.instance;

            StarsCoreSdk sdk = StarsCoreSdk.getInstance();

            PrivacyConfig consentConfig = sdk.getConsentConfig();

            // With consent enabled, refresh only if a whitelist is present or neither a remote nor
            // a local config has been loaded yet. With consent off or with no consent config,
            // always refresh.
            if (consentConfig != null && consentConfig.enable) {
                try {
                    String[] whitelistArray = consentConfig.whitelist;
                    if ((whitelistArray != null && whitelistArray.length > 0) || (configManager.remoteConfig == null && configManager.localConfig == null)) {
                        configManager.refresh();
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            } else {
                configManager.refresh();
            }

            // Remove expired ad cache entries
            AdCacheStore adCacheStore = AdCacheStore.InstanceHolder.instance;
            if (adCacheStore.database != null) {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Deletes rows where create_at < now - cache_timeout, that is, rows older than
                    // their own timeout. For example, now 10000, create_at 4000 and timeout 5000
                    // give 4000 < 5000, so the row is deleted. Both columns must be in
                    // milliseconds, matching currentTimeMillis, for this test to hold.
                    adCacheStore.database.delete("ad_cache", "create_at  < (? - cache_timeout)",
                            new String[]{String.valueOf(currentTimeMillis)});
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }

            List<DownloadTask> tasks = AdCacheStore.InstanceHolder.instance.getTasks();
            if (tasks != null && !tasks.isEmpty()) {
                for (DownloadTask task : tasks) {
                    // Tasks with an empty path are skipped and kept in the store.
                    if (TextUtils.isEmpty(task.filePath)) {
                        continue;
                    }
                    File file = new File(task.filePath);
                    // Tasks whose file is gone are removed from the store.
                    if (!file.exists()) {
                        AdCacheStore.InstanceHolder.instance.deleteTask(task.filePath);
                        continue;
                    }


                    // A task with status 0 moves to status 1, and its size and progress are
                    // recomputed from the file's real length. For example, 2500 of 10000 bytes
                    // gives (2500*100)/10000 = 25. A zero total gives 0 instead of dividing by
                    // zero, and a file longer than totalSize gives a value above 100.
                    if (task.status == 0) {
                        long newDownloadedSize = file.length();
                        long newTotalSize = task.totalSize;
                        long newProgress = newTotalSize == 0 ? 0 : (newDownloadedSize * 100) / newTotalSize;
                        task.status = 1;
                        task.downloadedSize = newDownloadedSize;
                        task.progress = (int) newProgress;
                        AdCacheStore.InstanceHolder.instance.updateTask(task);
                    }
                }

            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }
    }
}
