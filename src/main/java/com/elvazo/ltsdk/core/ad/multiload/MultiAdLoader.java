/*
 * Loads ads from several sources in parallel, waits until all of them answer or a timeout passes,
 * then picks one ad and reports the outcome to one outside listener. loadAll submits one
 * AdFetchTask per source to a fixed pool. Each task builds an AdInstance whose success or failure
 * puts the ad or its error into shared concurrent queues and counts down a shared latch. A waiter
 * task on the same pool and a delayed task on the scheduler both call finishLoad, and an atomic
 * flag lets only the first of them act. finishLoad shuts both executors down and, if any ad
 * loaded, posts message 101 to a main-thread handler that picks an ad by highest ECPM or by
 * arrival order, stores it as loadedAd and may show it. show, request, getECPM and the other
 * controller calls act on loadedAd once it is set.
 */
package com.elvazo.ltsdk.core.ad.multiload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多源广告加载器（对外统一入口，实现 AdController）
 * 封装多广告源加载、竞价选优、自动展示、资源管理等核心逻辑
 */
public class MultiAdLoader implements AdController, AdEventListener {
    // ===================== 核心成员 =====================
    /** 竞价模式标记 */
    public boolean isBiddingMode;

    /** 主线程消息处理器（弱引用持有 MultiAdLoader） */
    public LoadHandler handler;

    /** 广告源列表 */
    public List<AdSource> adSources;

    /** 广告容器（用于展示广告） */
    public ViewGroup container;

    /** 广告事件监听器（构造时传入，用于向外分发事件） */
    public AdEventListener listener;

    /** Activity 弱引用，防止 Activity 泄漏 */
    public  WeakReference<Activity> activityRef;

    // ===================== 多源加载核心 =====================
    /** 任务完成计数器（CountDownLatch） */
    public CountDownLatch latch;

    /** 广告成功队列（线程安全） */
    public ConcurrentLinkedQueue<AdInstance> adQueue;

    /** 广告错误队列（线程安全） */
    public ConcurrentLinkedQueue<AdError2> errorQueue;

    /** 加载完成标记（线程安全，防止重复执行 finishLoad 逻辑） */
    public AtomicBoolean finished;

    /** 加载超时（毫秒） */
    public  int timeoutMillis;

    /** 加载线程池 */
    public ExecutorService loadExecutor;

    /** 调度线程池 */
    public ScheduledExecutorService timeoutExecutor;

    /**
     * Ad chosen by LoadHandler; it stays null until a load succeeds, and the methods that delegate
     * to it check it for null first.
     */
    public AdInstance loadedAd;
    /**
     * When true, the handler shows the chosen ad right after it reports event 101.
     */
    public boolean autoShow;

    /**
     * 构造方法（初始化核心资源）
     *
     * @param activity 当前 Activity（弱引用）
     * @param config   广告加载配置（封装源列表、超时时间等）
     */
    public MultiAdLoader(Activity activity, AdLoadConfig config, ViewGroup container, View adView, boolean autoShow, AdEventListener adEventListener) {
        this.container = container;
        this.adSources = config.sources;
        this.timeoutMillis = config.timeout;
        this.listener=adEventListener;
        // Only mode 3 turns on bidding; any other value makes pickAd take ads in arrival order.
        this.isBiddingMode = config.mode == 3; // 核心判断：竞价模式标记
        this.autoShow = autoShow;
        // Bound to the main looper, so the pick and any auto-show happen on the UI thread even
        // though finishLoad runs on a worker thread.
        handler = new LoadHandler(this);
        activityRef = new WeakReference<>(activity);
        // 按广告源数量计数，每个任务完成（成功或失败）时减一
        latch = new CountDownLatch(adSources.size());
        // 线程安全集合：支持多线程并发写入
        adQueue = new ConcurrentLinkedQueue<>();
        errorQueue = new ConcurrentLinkedQueue<>();
        // 原子布尔值：线程安全的标记状态，防止重复完成（CAS 机制）
        finished = new AtomicBoolean(false);
        adQueue.clear();
        errorQueue.clear();

        // 线程池大小至少为 1，广告源为空时也能正常创建
        int poolSize = Math.max(1, Math.min(adSources.size(), Runtime.getRuntime().availableProcessors() * 2));
        // With 3 sources on a 4-core device the pool gets min(3, 8) = 3 threads; with 20 sources
        // it is capped at 8, and with no sources it still gets 1.
        loadExecutor = Executors.newFixedThreadPool(poolSize);
        // One thread is enough because it only runs the single timeout task per load.
        timeoutExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    // ===================== AdController 实现 =====================

    /**
     * 是否就绪（委托给已选中的广告实例）
     */
    @Override
    public boolean isReady() {
        // False until the handler has chosen an ad; after that it is the chosen ad's own
        // readiness.
        return loadedAd != null && loadedAd.isReady();
    }

    /**
     * 控制广告加载（多源并发拉取）
     */
    @Override
    public void loadAll() {
        // With no sources nothing is submitted and no timeout is scheduled, so finishLoad never
        // runs and the listener receives no event for this call.
        if (adSources == null || adSources.isEmpty()) {
            return;
        }

        // Every task shares the same latch and queues, and gets this loader as its listener so the
        // ad's later events come back through onEvent.
        for (AdSource source : adSources) {
            // 提交任务到线程池（执行子线程拉取）
            loadExecutor.submit(new AdFetchTask(
                    activityRef,
                    source,
                    container,
                    latch,
                    adQueue,
                    errorQueue,
                    MultiAdLoader.this
            ));
        }

        // 启动超时调度（确保整体有超时）
        timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // Passing true makes an empty queue report the timeout error instead of a source's
                // error; if the waiter reached finishLoad first, the atomic flag turns this call
                // into a no-op.
                runFinish(MultiAdLoader.this,activityRef, isBiddingMode, adQueue, errorQueue,
                        listener, finished, loadExecutor, timeoutExecutor, true);
            }
        }, timeoutMillis, TimeUnit.MILLISECONDS);

        // 等待所有广告源任务完成（最多等待超时时间）后结束加载
        loadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ends when every source has counted down or after timeoutMillis, whichever
                    // comes first. Example: three sources answering at 200, 500 and 900 ms with a
                    // 3000 ms timeout end the wait at 900 ms.
                    latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and runFinish still runs below so the load
                    // always ends.
                    Thread.currentThread().interrupt();
                }
                runFinish(MultiAdLoader.this,activityRef, isBiddingMode, adQueue, errorQueue,
                        listener, finished, loadExecutor, timeoutExecutor, false);
            }
        });
    }

    /**
     * 控制广告展示
     * 委托给内部 AdInstance 实例执行
     */
    @Override
    public void show() {
        // Does nothing until the handler has chosen an ad.
        if(loadedAd != null){
            loadedAd.show();
        }
    }

    /**
     * 控制广告重新加载（重新走多源加载流程）
     */
    @Override
    public void reload() {
        // A finished load has shut its executors down and spent its latch and finished flag, so
        // these are made afresh as in the constructor. The ads it left unchosen are destroyed and
        // its ads and errors cleared, so they are not picked or reported again. A reload while a
        // load is still running adds its sources to that load.
        if (finished.get()) {
            adQueue.remove(loadedAd);
            destroyAds(adQueue);
            adQueue.clear();
            errorQueue.clear();
            // Sized by adSources.size() again, so the count matches the number of tasks the
            // following loadAll submits.
            latch = new CountDownLatch(adSources.size());
            finished = new AtomicBoolean(false);
            loadExecutor = Executors.newFixedThreadPool(Math.max(1, Math.min(adSources.size(), Runtime.getRuntime().availableProcessors() * 2)));
            timeoutExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        loadAll();
    }

    /**
     * 控制广告资源销毁
     */
    @Override
    public void destroy() {
        if (loadedAd != null) {
            loadedAd.destroy();
        }

        // 清理主线程 Handler 消息（防止内存泄漏）
        if (handler != null) {
            // Drops a pick that finishLoad posted but the main thread has not handled yet, so a
            // destroyed loader does not set loadedAd or auto-show.
            handler.removeMessages(101);
        }

        // 清空队列资源
        if (adQueue != null) {
            // The chosen ad was destroyed above; every other loaded ad is destroyed here.
            adQueue.remove(loadedAd);
            destroyAds(adQueue);
            adQueue.clear();
        }
        if (errorQueue != null) {
            errorQueue.clear();
        }

        // 清理弱引用
        if (activityRef != null) {
            activityRef.clear();
            // A load still in flight then ends in finishLoad with the cancellation error instead
            // of a pick.
            activityRef = null;
        }
    }

    @Override
    public int getECPM() {
        // 0 stands for no chosen ad.
        return loadedAd != null ? loadedAd.getECPM() : 0;
    }

    @Override
    public void setBidECPM(int bidPrice) {

    }

    @Override
    public void notifyResult() {

    }

    @Override
    public void notifyResult(int code, int value) {

    }

    @Override
    public void notifyResult(int code, int value, String extra) {

    }

    /**
     * 设置下载确认监听器
     * - 委托给内部 AdInstance（实际广告实例）
     */
    @Override
    public void setDownloadConfirmListener(AdEventListener listener) {
        // If this is called before an ad is chosen, the listener is dropped and not applied later.
        if (loadedAd != null) {
            loadedAd.setDownloadConfirmListener(listener);
        }
    }

    // ===================== AdEventListener 实现 =====================

    /**
     * 广告事件回调处理（转发到外部监听器）
     * <p>
     * 加载成功/失败事件（101/102）由加载流程自行上报，这里不转发
     */
    @Override
    public void onEvent(AdEvent event) {
        if (event == null) return;
        // Only these five types are passed on, each as a new event holding just its type, plus the
        // data for 112; 101, 102 and any other type stop here. The AdFetchTask listeners forward
        // these same five types into this method, so they reach the outside listener in two hops.
        switch (event.getType()) {
            case 103:
                if (listener != null) {
                    listener.onEvent(new AdEventImpl.AdEventBuilder(103).build());
                }
                break;
            case 104:
                if (listener != null) {
                    listener.onEvent(new AdEventImpl.AdEventBuilder(104).build());
                }
                break;
            case 105:
                if (listener != null) {
                    listener.onEvent(new AdEventImpl.AdEventBuilder(105).build());
                }
                break;
            case 114:
                if (listener != null) {
                    listener.onEvent(new AdEventImpl.AdEventBuilder(114).build());
                }
                break;
            case 112:
                if (listener != null) {
                    listener.onEvent(new AdEventImpl.AdEventBuilder(112).setData(event.getData()).build());
                }
                break;
        }
    }

    /**
     * 监听器由构造方法传入，这里不做处理
     */
    @Override
    public void setEventListener(AdEventListener listener) {
    }

    @Override
    public void request(AdRequest2 request) {
        // Dropped if no ad has been chosen yet.
        if (loadedAd != null) {
            loadedAd.request(request);
        }
    }

    // ===================== 内部辅助类 =====================

    /**
     * 广告拉取任务（单源单实例，在子线程执行）
     * 通过构造方法传入依赖对象，通过队列/计数器回传结果
     */
    public static class AdFetchTask implements Runnable {
        public final WeakReference<Activity> activityRef;
        public final AdSource adSource;
        public final CountDownLatch latch;
        public final ConcurrentLinkedQueue<AdInstance> adQueue;
        public final ConcurrentLinkedQueue<AdError2> errorQueue;
        public final AdEventListener listener;
        /**
         * Assigned before loadAll runs so the 101 callback can queue this instance; it stays null
         * if the constructor throws.
         */
        public AdInstance ad;
        public ViewGroup container;

        public AdFetchTask(WeakReference<Activity> activityRef, AdSource adSource, ViewGroup container, CountDownLatch latch, ConcurrentLinkedQueue<AdInstance> adQueue, ConcurrentLinkedQueue<AdError2> errorQueue, AdEventListener listener) {
            this.activityRef = activityRef;
            this.adSource = adSource;
            this.latch = latch;
            this.adQueue = adQueue;
            this.errorQueue = errorQueue;
            this.listener = listener;
            this.container = container;
        }

        @Override
        public void run() {
            // An Activity that has already been collected ends this task as a failure without
            // building an ad.
            Activity activity = activityRef.get();

            if (activity != null) {
                try {
                    // 创建广告实例
                    ad = new AdInstance(activity, adSource, container, null, false, new AdEventListener() {
                        @Override
                        public void onEvent(AdEvent event) {
                            if (event != null) {
                                switch (event.getType()) {
                                    case 101:
                                        // 101 queues this instance and 102 queues its error; both
                                        // count the latch down by one, so three sources need three
                                        // such events to release the waiter.
                                        adQueue.offer(ad);
                                        latch.countDown();
                                        break;
                                    case 102:
                                        errorQueue.offer(event.getError());
                                        latch.countDown();
                                        break;
                                    case 103:
                                        if (listener != null)
                                            listener.onEvent(new AdEventImpl.AdEventBuilder(103).build());
                                        break;
                                    case 104:
                                        if (listener != null)
                                            listener.onEvent(new AdEventImpl.AdEventBuilder(104).build());
                                        break;
                                    case 105:
                                        if (listener != null)
                                            listener.onEvent(new AdEventImpl.AdEventBuilder(105).build());
                                        break;
                                    case 114:
                                        if (listener != null)
                                            listener.onEvent(new AdEventImpl.AdEventBuilder(114).build());
                                        break;
                                    case 112:
                                        if (listener != null)
                                            listener.onEvent(new AdEventImpl.AdEventBuilder(112).setData(event.getData()).build());
                                        break;
                                }
                            }
                        }

                        @Override
                        public void setEventListener(AdEventListener listener) {

                        }
                    });
                    ad.loadAll();
                } catch (Exception e) {
                    // A throw from the constructor or from loadAll counts as this source's answer,
                    // so the latch can still reach zero.
                    errorQueue.offer(new AdError2(20005, "请求异常："));
                    latch.countDown();
                }
            } else {
                // Counting down here too keeps a missing Activity from holding the waiter until
                // the timeout.
                errorQueue.offer(new AdError2(20005, "加载错误: 请求取消"));
                latch.countDown();
            }
        }
    }

    /**
     * 主线程消息处理器（静态内部类，使用弱引用持有 MultiAdLoader 实例）
     */
    public static class LoadHandler extends Handler {
        /**
         * A weak reference, so a message still queued does not keep a discarded loader alive.
         */
        public WeakReference<MultiAdLoader> ownerRef;

        public LoadHandler(MultiAdLoader loader) {
            // The main looper makes handleMessage, and with it show, run on the UI thread.
            super(Looper.getMainLooper());
            ownerRef  = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 检查弱引用是否有效，防止 MultiAdLoader 释放后继续处理消息
            if (ownerRef == null) return;
            MultiAdLoader loader = ownerRef.get();
            if (loader == null) return;

            // 101：有广告加载成功
            if (msg.what ==  101) {
                if(loader.handler != null) {
                    // Removes any further 101 still queued, so one finished load leads to one
                    // pick.
                    loader.handler.removeMessages(101);
                }

                // In bidding mode the chosen ad stays in adQueue, while in order mode it is taken
                // out; reload and destroy therefore remove loadedAd themselves before destroying
                // the rest.
                AdInstance ad = pickAd(loader, loader.adQueue, loader.isBiddingMode);

                if (ad != null) {
                    loader.loadedAd = ad;
                    if(loader.listener != null) {
                        loader.listener.onEvent(new AdEventImpl.AdEventBuilder(101).build());
                    }
                    if (loader.autoShow) {
                        loader.show();
                    }
                } else {
                    // pickAd found no ad; reported with the same 102 event shape that finishLoad
                    // uses for failures.
                    if(loader.listener != null) {
                        loader.listener.onEvent(new AdEventImpl.AdEventBuilder(102)
                                .setError(new AdError2(50004, "广告返回为空！")).build());
                    }
                }
            }
        }
    }


    /**
     * 广告选取策略
     * <p>
     * 1. 竞价模式：选择 ECPM 最高的广告（不从队列中移除）
     * 2. 非竞价模式：取出队列中最早加入的广告
     *
     * @param adQueue      广告队列
     * @param isBidding    是否为竞价模式（true: 选 ECPM 最高, false: 按队列顺序取第一个）
     * @return 选出的广告实例，队列为空时返回 null
     */
    public static AdInstance pickAd(MultiAdLoader loader, ConcurrentLinkedQueue<AdInstance> adQueue, boolean isBidding) {
        // 队列空时返回 null（由调用方判断处理）
        if (adQueue.isEmpty()) {
            return null;
        }

        // Starting at -1 lets an ad with ECPM 0 win, and the strict > keeps the earliest ad on
        // ties, so ECPMs 120, 300, 300 pick the second ad. Order mode polls the head, which is the
        // first source to report 101.
        if (isBidding) {
            // 竞价模式：遍历选出 ECPM 最高的广告
            AdInstance best = null;
            long bestECPM = -1L;
            for (AdInstance ad : adQueue) {
                long ecpm = ad.getECPM();
                if (ecpm > bestECPM) {
                    bestECPM = ecpm;
                    best = ad;
                }
            }
            return best;
        } else {
            // 非竞价模式：取队列中最早加入的广告
            return adQueue.poll();
        }
    }

    /**
     * 结束加载（转交给 loader 的 finishLoad）
     *
     * @param loader       加载器实例
     * @param activityRef  Activity 弱引用
     * @param isBidding    是否为竞价模式
     * @param adQueue      广告队列
     * @param errorQueue   错误队列
     * @param listener     广告事件监听器（用于发送错误事件）
     * @param finished     完成标记（防止重复处理）
     * @param loadExecutor 加载线程池
     * @param timeoutExecutor 超时调度线程池
     * @param timedOut     是否发生超时
     */
    public static void runFinish(MultiAdLoader loader, WeakReference<Activity> activityRef, boolean isBidding, ConcurrentLinkedQueue<AdInstance> adQueue, ConcurrentLinkedQueue<AdError2> errorQueue, AdEventListener listener, AtomicBoolean finished, ExecutorService loadExecutor, ScheduledExecutorService timeoutExecutor, boolean timedOut) {
        // Only forwards to the instance method; all its arguments come from the loader's fields at
        // the time of the call.
        loader.finishLoad(activityRef, isBidding, adQueue, errorQueue,
                listener, finished, loadExecutor, timeoutExecutor, timedOut);
    }

    /**
     * 完成加载（CAS 判断已完成，防止重复调用）
     *
     * @param activityRef  Activity 弱引用
     * @param isBidding    是否为竞价模式
     * @param adQueue      广告队列
     * @param errorQueue   错误队列（用于读取错误信息）
     * @param listener     广告事件监听器
     * @param finished     完成标记
     * @param loadExecutor 加载线程池
     * @param timeoutExecutor 超时调度线程池
     * @param timedOut     是否发生超时
     */
    public final void finishLoad(WeakReference<Activity> activityRef, boolean isBidding, ConcurrentLinkedQueue<AdInstance> adQueue, ConcurrentLinkedQueue<AdError2> errorQueue, AdEventListener listener, AtomicBoolean finished, ExecutorService loadExecutor, ScheduledExecutorService timeoutExecutor, boolean timedOut) {
        // 原子标记 CAS：防止重复处理，无锁线程安全
        if (finished.compareAndSet(false, true)) {
            // Only the first caller gets here; stopping both executors ends the other finishing
            // path, and this thread may block up to 100 ms per executor.
            shutdownExecutor(loadExecutor);
            shutdownExecutor(timeoutExecutor);
            // 检查 Activity 有效性，防止 Activity 中途销毁
            // destroy() nulls activityRef, which counts as the Activity being gone.
            Activity activity = activityRef != null ? activityRef.get() : null;
            // A finishing Activity is treated like a collected one, so no ad is picked for a
            // screen that is closing.
            if (activity == null || activity.isFinishing()) {
                // Activity 失效时，通过listener发送错误事件
                if (listener != null) {
                    listener.onEvent(new AdEventImpl.AdEventBuilder(102)
                            .setError(new AdError2(20005, "加载错误: 加载取消")).build());
                }
                // 销毁已加载的广告资源
                destroyAds(adQueue);
                // The queue is not cleared here; reload and destroy clear it later.
                return;
            }
            
            // Any loaded ad wins over errors and over the timeout: if 1 of 3 sources loaded when
            // time ran out, success is still posted.
            if (!adQueue.isEmpty()) {
                // 队列不空：有广告就通知加载成功，不管超时与否
                // 通过 handler 切到主线程处理
                handler.sendEmptyMessage(101);
            } else {
                // 队列空：根据超时情况返回不同的错误
                AdError2 res;
                // With an empty queue a timeout reports 30002 even when errors were queued;
                // otherwise the first queued error is reported, or 50004 if none was recorded.
                if (timedOut) {
                        res = new AdError2(30002, "请求超时!加载广告超时");
                } else {
                    res = errorQueue.isEmpty() ?
                            new AdError2(50004, "广告加载失败") :
                            errorQueue.poll();
                }

                if (listener != null) {
                    listener.onEvent(new AdEventImpl.AdEventBuilder(102).setError(res).build());
                }
            }
        }
    }

    /**
     * 关闭单个线程池
     */
    public final void shutdownExecutor(ExecutorService executor) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        // shutdown lets running and queued tasks finish; if they take longer than 100 ms,
        // shutdownNow interrupts them and drops those not yet started, such as a pending timeout
        // task.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                // 100ms 内线程仍未终止，强制关闭
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            // 当前等待被中断，立即关闭线程池
            executor.shutdownNow();
            // Restores the interrupt flag that the caught exception cleared, so callers further up
            // can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 销毁所有广告实例
     *
     * @param adQueue 要处理的广告队列
     */
    public final void destroyAds(ConcurrentLinkedQueue<AdInstance> adQueue) {
        // Iteration over the concurrent queue is weakly consistent, so ads added meanwhile may or
        // may not be seen; the queue itself is not emptied here, so callers clear it.
        for (AdInstance ad : adQueue) {
            if (ad != null) {
                try {
                    // A failing destroy is swallowed so the remaining ads are still destroyed.
                    ad.destroy();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
