/*
 * Runs a per-placement ad waterfall. checkCache reads the remote placement rule and the
 * binaryConfig bit flags, looks at the loaders the subclass's cache manager already holds, and
 * then either stops because the cache is full, runs a full load or runs a partial load. A full
 * load fetches a fresh list and classifies it in classifyAds. It then loads each platform group in
 * parallel with the bid branch and falls back to a serial phase if the cache is still not full.
 * Worker threads block on the shared latch while branches count it down as their chains of
 * attempts end; a failed attempt moves on to the next entry of the same list. Loaded loaders go
 * into the cache manager, bid wins and losses are reported, and the external listener is notified
 * through TaskExecutor. The checking flag lets only one round run at a time; finishAlgorithmFlow
 * releases it and, while working, schedules a retry or a 30-second recheck, and timeouts of 50 and
 * 10 seconds release it if a round stalls or work stops.
 */
package ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadExListener;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import app.AppContext;
import bid.BidInfo;
import bidding.BidLossReason;
import ads.cache.CacheManager;
import ads.callback.AdCallback;
import android.util.ArraySet;
import app.config2.AdConfig2;
import app.config2.RemoteConfigManager;
import debug.DebugConfig;
import ecpm.EcpmReporter;
import event.AdEventData;
import ads.lifecycle.AdExecutor;
import placement.AdExtraInfo;
import adextra.AdExtraPlatformInfo;
import ads.loader.AdLoader2;
import probe.ProbeTimeStore;
import executor.TaskExecutor;
import signing.AdEventTracker;
import ads.limit.AdListHelper;
import ads.limit.CloudSmithWaterfall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * T is the loader type the subclass builds in createAdLoader and R the cache manager that stores
 * those loaders per placement id. Most state below is shared between the checking thread, worker
 * threads and ad callbacks, so list edits are wrapped in synchronized blocks on the list being
 * changed.
 */
public abstract class AdCacheLoader<T extends AdLoader2<?>, R extends CacheManager<T>> {

    public static final int MODE_MIX_LITE = ControllerData.STRATEGY_MODE_MIX_LITE;
    public final String tag = AdCacheLoader.class.getSimpleName();
    /**
     * Request list for the placement: the entries from the last full fetch plus bid results merged
     * by onBidComplete. After sorting, index 0 is treated as the top candidate by isCacheFull,
     * notifyLostBidders and onBidComplete.
     */
    public final List<OptAdInfoInner> cachedAds = new ArrayList<>();
    /**
     * Entries that failed with error code -2009. loadPartialAds merges them back into localAds,
     * and while this list is non-empty needFullLoad does not treat the lists as exhausted.
     */
    public final List<OptAdInfoInner> pendingAds = new ArrayList<>();
    /**
     * Entries with bid type 1, filled by classifyAds and copied by startBidLoad for each bid
     * round.
     */
    public final List<OptAdInfoInner> bidAds = new ArrayList<>();
    /**
     * Non-bid entries for the serial phase; when the floor flag is on it excludes AD_MOB entries,
     * which go to admobAds instead.
     */
    public final List<OptAdInfoInner> localAds = new ArrayList<>();
    public final List<OptAdInfoInner> admobAds = new ArrayList<>();
    /**
     * Holds at most one entry: the last entry of admobAds when there are two or more, used by
     * probeAdmobPrice.
     */
    public final List<OptAdInfoInner> probeAds = new ArrayList<>();
    /**
     * One list per platform key for the parallel phase; loadGlobalParallel starts each list as its
     * own branch.
     */
    public final List<List<OptAdInfoInner>> groupedAds = new ArrayList<>();
    /**
     * Platform keys seen by classifyAds, with 1001 standing for all bid entries. isCacheFull
     * treats the cache as covered once its loaders span at least this many keys and the count is
     * two or more.
     */
    public final Set<Integer> platformTypes = new ArraySet<>();
    /**
     * Also used as the cache manager key and as the log tag; set from the constructor argument.
     */
    public String placementId;
    public OptAdLoadListener listener;
    /**
     * Passed to every loader created; set on each check from the placement rule's getExtraType().
     */
    public long timeoutMs;
    public String extraTag;
    /**
     * Auto-refill mode: the cache filter, the show and close callbacks, finishLoadRound and the
     * 30-second recheck act only when it is true. Nothing in this class sets it.
     */
    public boolean prefetch;
    /**
     * Seven minutes. needFullLoad forces a full load once this much time has passed since
     * lastLoadTime.
     */
    public long loadTimeoutMs = 7 * 60 * 1000;
    /**
     * Set when a parallel phase starts; 0 means no full load has run yet, so the first
     * needFullLoad sees the timeout as passed.
     */
    public long lastLoadTime = 0;
    public int extraCount;
    public final Object lock = new Object();
    /**
     * Volatile because callbacks and worker threads read it; loadAdList ends a chain when it finds
     * this false.
     */
    public volatile boolean working = false;
    /**
     * Set by compareAndSet at the start of a round and cleared by finishAlgorithmFlow,
     * finishLoadRound or either timeout; a second checkCache while it is set returns early.
     */
    public final AtomicBoolean checking = new AtomicBoolean(false);
    /**
     * False while a round runs; set again when the round ends or a timeout fires.
     */
    public final AtomicBoolean loadComplete = new AtomicBoolean(false);
    public final UUID sessionId = UUID.randomUUID();
    /**
     * Start of the current request, used to report its duration in finishLoadRound.
     */
    public long loadStartTime = 0;
    public AdExtraInfo extraInfo;
    /**
     * Next synthetic platform key handed to AD_MOB entries by assignExtraPlatformId. classifyAds
     * resets it to 2001, so keys are renumbered on every classification.
     */
    public int nextExtraPlatformId = 2001;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean hasLoaded = false;
    /**
     * Cleared at the start of each check and set by the first successful load, so it means at
     * least one load succeeded in the current round.
     */
    public volatile boolean hasSuccess = false;
    /**
     * First entry that loaded in this round, with firstAdTime as its load time; both are reset by
     * checkCache.
     */
    public volatile OptAdInfoInner firstAd = null;
    public long firstAdTime = 0;
    /**
     * Instance id string of the last placement rule seen; a change forces a full load.
     */
    public String instanceIds = "";
    public int initialCount = 1;
    public int startCount = 1;
    /**
     * Bit flags from the placement setting: bit 0 force reload, bit 1 turns the pair check off
     * when set, bit 2 extra platform keys, bit 3 single cache mode, bit 4 preload mode, bit 5
     * AD_MOB dynamic floor, bit 6 transparent flag for AD_MOB.
     */
    public int binaryConfig = 0;
    /**
     * Count of external checks that arrived while a round was running with prefetch off;
     * finishAlgorithmFlow replays one check per count.
     */
    public int retryCount = 0;
    /**
     * Starts true, so the first check never takes the cache-full shortcut; each check that goes on
     * to load clears it.
     */
    public boolean needReload = false;
    /**
     * Pending 30-second recheck; it is cancelled when a round starts, when work stops and before a
     * new one is scheduled.
     */
    public RunnableScheduledFuture<?> retryTask;
    /**
     * Holds the stopWork timeout rather than a check; checkCache cancels it.
     */
    public RunnableScheduledFuture<?> checkTask;
    /**
     * The 50-second round timeout, cancelled by finishAlgorithmFlow.
     */
    public RunnableScheduledFuture<?> probeTask;
    /**
     * Probe bounds. probeFloorLow is raised to the probed floor on success, probeFloorHigh is
     * lowered to it on failure, and probeFloor is the next floor to try. All three start at 0.01,
     * below the 1.0 threshold that marks a bound as known.
     */
    public double probeFloorLow = 0.01;
    public double probeFloorHigh = 0.01;
    public double probeFloor = 0.01;
    /**
     * Set by updateProbeState after 24 hours without a probe and cleared when the bounds converge.
     */
    public boolean needProbe = false;
    /**
     * Id of the DYNAMIC AD_MOB unit. Its stored price seeds probes, and successful probe floors
     * are saved under it.
     */
    public String dynamicAdId = "";
    /**
     * Shared by every branch of the current phase. Each phase, loadAdmobFallback and
     * loadAdmobSupplement put a new latch here before starting, and releaseLatch counts down
     * whichever latch the field holds when it runs.
     */
    public CountDownLatch latch;

    public interface EcpmCallback {
        void onEcpmResult(double ecpm, int platformId);
    }

    /**
     * Passed to every loader's load call. loadAdList rewrites the arg_transparent_for_admob entry
     * before each load; putExtra adds caller values, and nothing in this class clears them.
     */
    public final Map<String, Object> extraParams = new HashMap<>();

    /**
     * Registers a filter with the cache manager for this placement. The filter answers true only
     * while prefetching and working, and only for platforms other than TRADPLUS; in that case it
     * also posts a recheck to the main looper so the cache is topped up after use.
     */
    public AdCacheLoader(String tag) {
        this.needReload = true;
        this.placementId = tag;

        // getCacheManager is called before the subclass constructor body has run, so it must not
        // depend on subclass instance fields.
        getCacheManager().addPlatformFilter(tag, new CacheManager.PlatformFilter() {
            @Override
            public boolean isAvailable(int platformType) {
                if (prefetch && working && platformType != OptAdPlatform.AdPlatFormId.TRADPLUS) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (DebugConfig.enabled) {
                                AdLog.d("algorithm", "[" + placementId + "] 缓存被用，准备重新检查");
                            }
                            scheduleCheck(true);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 创建具体的广告加载器（由子类实现）
     */
    public abstract T createAdLoader(Context context, long timeoutMs, String extraTag, String tag,
                                     OptAdInfoInner adInfo, AdCallback callback);

    /**
     * 获取缓存管理器（由子类实现）
     */
    public abstract R getCacheManager();

    /**
     * 入口
     * @param fromInternal
     */
    public void checkCache(Context context, boolean fromInternal) {

        // A pending stopWork timeout is cancelled so it cannot clear the flags of the round that
        // starts here.
        if (checkTask != null) {
            AdExecutor.cancel(checkTask);
        }
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 调用检查缓存方法checkCache[自动模式-Lite]");
        }

        // Stopped loaders ignore checks; startWork sets working before it schedules one.
        if (!working) {
            return;
        }

        // Only one round may run at a time; the flag is released by finishAlgorithmFlow,
        // finishLoadRound or a timeout.
        if (!checking.compareAndSet(false, true)) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 缓存模组检查缓存中断，在运行中");
            }
            if (!fromInternal) {
                // 主线程回调
                TaskExecutor.getInstance().post(this::notifyLoadingInProgress);
            }
            // External calls with prefetch off are counted so the running round replays them in
            // finishAlgorithmFlow.
            if (!fromInternal && !prefetch) {
                retryCount++;
            }
            return;
        }
        // loadComplete stays false until the round ends.
        loadComplete.set(false);

        // A pending recheck is dropped because this round replaces it.
        if (retryTask != null) {
            AdExecutor.cancel(retryTask);
        }

        if (probeTask != null) {
            AdExecutor.cancel(probeTask);
        }

        // Safety net: if the round has not finished within 50 seconds, onProbeTimeout clears
        // checking so later checks are no longer blocked. finishAlgorithmFlow cancels it.
        probeTask = AdExecutor.schedule(this::onProbeTimeout, 50, TimeUnit.SECONDS);

        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 开始检测缓存");
        }
        // Per-round success state is reset before any branch can load.
        hasSuccess = false;
        firstAd = null;
        firstAdTime = 0;
        try {
            AdPlacementData.AdPlacementRule placementRule = RemoteConfigManager.getInstance().getPlacementRule(context, placementId);
            // Without a rule nothing can be loaded. The round ends and the listener hears of
            // failure, because hasSuccess was just cleared.
            if (placementRule == null) {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 获取配置异常");
                }
                finishAlgorithm(context, true);
                return;
            }
            // timeoutMs and extraTag come from the placement's extra info and apply to loaders
            // created from now on.
            timeoutMs = placementRule.getAdExtraInfo().getExtraType();
            extraTag = placementRule.getAdExtraInfo().getExtraString();
            this.extraInfo = placementRule.getAdExtraInfo();
            if (placementRule.getSetting() != null) {
                // The flags keep their previous value when the rule has no setting.
                binaryConfig = placementRule.getSetting().getBinaryConfig();
            }
            // 清除过期缓存
            clearLoadCache(context);

            // 预加载模式
            if (isPreloadMode() && !prefetch && !fromInternal) {
                // This branch runs only when bit 4 is set and the call is external with prefetch
                // off; it refetches the whole list however full the cache is.
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 预载模式");
                }
                needReload = false;
                loadFullAdList(context, placementRule);
            } else if (isCacheFull() && !needReload) {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 检测缓存时缓存已满，不进行加载，直接结束");
                }
                // A full cache ends the round as a success (cacheFull true), and the listener is
                // notified only for external calls.
                finishAlgorithmFlow(context, !fromInternal, true);
            } else if (needFullLoad(placementRule)) {
                // needFullLoad is evaluated only on this path, and it also records new instance
                // ids as a side effect.
                needReload = false;
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要完整加载");
                }
                loadFullAdList(context, placementRule);
            } else {
                needReload = false;
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要局部加载补充");
                }
                // The existing localAds and bidAds are reused without fetching a new list.
                loadPartialAds(context, placementRule);
            }

        } catch (Throwable t) {
            t.printStackTrace();
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 算法流程报错：" + ThrowableLogHelper.exception(t));
            }
            // Any failure in the flow still ends the round, so checking is released.
            finishAlgorithm(context, true);
        }
    }

    /**
     * Runs checkCache on AdExecutor with the application context. fromInternal true marks rechecks
     * started by this class rather than by a caller.
     */
    public void scheduleCheck(boolean fromInternal) {
        Context context = AppContext.getInstance().getContext();
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkCache(context, fromInternal);
            }
        });
    }

    public void attachCacheCallback(AdLoadCallback callback) {
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Sets working and schedules a check. immediate is passed on as fromInternal, so an internal
     * start is never counted as a retry and never triggers the loading-in-progress notice.
     */
    public void startWork(boolean immediate) {
        synchronized (lock) {
            if (!working) {
                working = true;
            }
            if (immediate) {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 内部startWork");
                }
            } else if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 外部startWork");
            }
            scheduleCheck(immediate);
        }
    }

    /**
     * Clears working and the recheck timer, so running chains stop at their next loadAdList call
     * and no further rounds are scheduled. The 10-second task then clears checking and marks the
     * load complete in case the current round never finishes; the next checkCache cancels it.
     */
    public void stopWork() {
        checkTask = AdExecutor.schedule(this::onStopWorkTimeout, 10, TimeUnit.SECONDS);
        synchronized (lock) {
            if (working) {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] stopWork");
                }
                if (retryTask != null) {
                    AdExecutor.cancel(retryTask);
                }
                retryTask = null;
                working = false;
            }
        }
    }

    public void putExtra(String key, Object value) {
        extraParams.put(key, value);
    }

    public boolean isAutoLoad() {
        return prefetch;
    }

    public void destroy() {
        // 只释放外部监听，缓存不受影响
        listener = null;
    }

    public boolean isLoadComplete() {
        return loadComplete.get();
    }

    private void loadPartialAds(Context context, AdPlacementData.AdPlacementRule placementRule) {
        // 1. 把待补充的广告并回本地列表并重新排序
        if (!pendingAds.isEmpty()) {
            // pendingAds are added back without duplicates and the whole list is re-sorted by
            // weight and platform.
            synchronized (localAds) {
                for (OptAdInfoInner adInfo : pendingAds) {
                    if (!localAds.contains(adInfo)) {
                        localAds.add(adInfo);
                    }
                }
                CloudSmithWaterfall.sortByWeightWithPlatform(localAds, isAdmobFloorEnabled());
            }
            pendingAds.clear();
        } else {
            synchronized (localAds) {
                CloudSmithWaterfall.sortByWeightWithPlatform(localAds, isAdmobFloorEnabled());
            }
        }

        // With nothing left in either the local or the bid list, the round ends at once.
        if (localAds.isEmpty() && bidAds.isEmpty()) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 局部加载，没有可用的广告list");
            }
            finishAlgorithm(context, true);
            return;
        }

        // Indexes are renumbered over the cachedAds order, not over localAds.
        int index = 0;
        for (OptAdInfoInner adInfoInner : cachedAds) {
            adInfoInner.setIndex(index++);
        }

        // 数据上报
        AdEventTracker.trackRequestStart(extraInfo);
        // Request timing starts here and is reported in finishLoadRound.
        loadStartTime = System.currentTimeMillis();
        dispatchSerialLoad(context, placementRule);
    }

    /**
     * Asynchronous: the list arrives in onFullListLoaded, which continues the round, and checking
     * stays set meanwhile.
     */
    private void loadFullAdList(Context context, AdPlacementData.AdPlacementRule placementRule) {
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 完整加载，开始获取加载列表");
        }

        AdListHelper.fetchAdList(context, placementRule, adList -> onFullListLoaded(context, placementRule, adList));
    }

    /**
     * Under the cachedAds lock it replaces the request list with the fetched one and rebuilds all
     * derived lists through classifyAds, then starts the parallel phase.
     */
    private void onFullListLoaded(Context context,AdPlacementData.AdPlacementRule placementRule,  List<OptAdInfoInner> adList) {
        synchronized (cachedAds) {
            // pendingAds is dropped because a full fetch supersedes earlier -2009 failures.
            pendingAds.clear();
            cachedAds.clear();
            // When isMetaEnabled() is false, FACEBOOK entries are removed before they reach any
            // list.
            if (!AdConfig2.getInstance().isMetaEnabled()) {
                Iterator<OptAdInfoInner> iterator = adList.iterator();
                while (iterator.hasNext()) {
                    OptAdInfoInner adInfoInner = iterator.next();
                    if (adInfoInner.getPlatformId() == OptAdPlatform.AdPlatFormId.FACEBOOK) {
                        // 有Meta平台 --> 移除
                        if (DebugConfig.enabled) {
                            AdLog.d("algorithm", "[" + placementId + "] Meta平台不启用, 移除Meta实例：" + adInfoInner.getAdId());
                        }
                        iterator.remove();
                    }
                }
            }
            cachedAds.addAll(adList);
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 完整加载，获取加载列表成功");
            }

            // An empty list ends the round as a failure, unless a load already succeeded in this
            // round.
            if (cachedAds.isEmpty()) {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 完整加载，加载列表为空");
                }
                finishAlgorithm(context, true);
                return;
            }
            // Each entry gets its position in the fetched order.
            int index = 0;
            for (OptAdInfoInner adInfoInner : cachedAds) {
                adInfoInner.setIndex(index++);
            }
            classifyAds();

            // Probe state is refreshed only when bit 5 is set, because probing applies only to the
            // AD_MOB floor.
            if (isAdmobFloorEnabled()) {
                updateProbeState();
            }
        }
        AdEventTracker.trackRequestStart(extraInfo);
        loadStartTime = System.currentTimeMillis();
        dispatchGlobalLoad(context, placementRule);
    }

    /**
     * Decides needProbe. When not probing, it starts probing again if more than 24 hours have
     * passed since the stored probe time. When probing, it stops once both bounds exceed 1.0 and
     * are within 10% of each other, and saves the time. Example: low 2.0 and high 2.15 give (2.15
     * - 2.0) / 2.0 = 0.075, which is below 0.1, so probing ends.
     */
    public final void updateProbeState() {
        if (!needProbe) {
            long lastProbeTime = ProbeTimeStore.getProbeTime(placementId);
            long dayInMillis = 24 * 60 * 60 * 1000;
            if (System.currentTimeMillis() - lastProbeTime > dayInMillis) {
                needProbe = true;
                if (DebugConfig.enabled) {AdLog.d("admob探测", "[" + placementId + "] 需要探测");}
            } else {
                needProbe = false;
                if (DebugConfig.enabled) {AdLog.d("admob探测", "[" + placementId + "] 不需要探测");}
            }
        } else {
            if (DebugConfig.enabled) {AdLog.d("admob探测", "[" + placementId + "] 需要探测");}
            if (probeFloorHigh > 1.0 && probeFloorLow > 1.0) {
                // 相邻价格太近，结束探测
                double threshold = 0.1;
                double price_relatively = (probeFloorHigh - probeFloorLow) / probeFloorLow;
                boolean isRelatively = price_relatively < threshold;
                if (isRelatively) {
                    needProbe = false;
                    ProbeTimeStore.saveProbeTime(placementId, System.currentTimeMillis());
                    if (DebugConfig.enabled)
                        AdLog.d("admob探测", "[" + placementId + "] 探测价格相邻太近结束，不需要探测");
                }
            }
        }
    }

    /**
     * Loads the AD_MOB list with bidEcpm as the minimum floor input; loadAdList raises the floor
     * to the top cached eCPM when that is higher.
     */
    private void loadAdmobWithFloor(Context context, AdPlacementData.AdPlacementRule placementRule, double bidEcpm) {
        loadAdList(context, admobAds, bidEcpm, false, false);
    }

    /**
     * 没有缓存时补充请求Admob
     */
    private void loadAdmobFallback(Context context, AdPlacementData.AdPlacementRule placementRule) {
        // Puts a one-count latch in place and blocks the caller until the AD_MOB chain ends. -2 is
        // above -3, so loadAdList prices the floor from the cache instead of probing.
        latch = new CountDownLatch(1);
        loadAdList(context, admobAds, -2, false, false);
        try {
            latch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts one probe load on probeAds with ecpm -3, which makes loadAdList use the probe floor.
     * It needs bit 5, a probe entry, needProbe, a known dynamic unit id, and a reported price
     * above 0.01 for that id (0.7 is passed as the default). Nothing waits on a latch here, and
     * probe results only move the bounds in handleLoadResult.
     */
    public final void probeAdmobPrice(Context context) {
        if (!isAdmobFloorEnabled())
            return;

        if (probeAds.isEmpty()) return;

        if (needProbe && !dynamicAdId.isEmpty()
                && EcpmReporter.getInstance().getPriceOrDefault(dynamicAdId, 0.7) > 0.01) {
            // 有统计价格
            if (DebugConfig.enabled) {
                AdLog.d("admob探测", "[" + placementId + "] 准备开始探测，探测单元ID:" + probeAds.get(0).getAdId());
            }
            loadAdList(context, probeAds, -3, false, false);
            return;
        }

        if (DebugConfig.enabled) {
            AdLog.d("admob探测", "[" + placementId + "] 探测条件不符合");
        }
    }

    /**
     * Decides whether the round may skip loading, checking rules in this order. More than 22
     * loaders is full. A bid entry that beats every available cached eCPM, or that has too few
     * available loaders behind it, is not full. In single cache mode only the top entry being
     * cached counts. Otherwise the cache is full with two loaders at or above the top entry's
     * weight eCPM, with the top two entries cached, with an all-preferred list and any loader, or
     * with loaders covering every platform key.
     */
    private boolean isCacheFull() {
        List<T> cacheList = getCacheManager().getAdList(placementId);
        if (cacheList != null && DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] isCacheFull count: " + cacheList.size());
        }

        // 防止意外，库存大于22个
        if (cacheList != null && cacheList.size() > 22) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] isCacheFull 防止意外，库存大于22个，满: " + placementId);
            }
            return true;
        }

        double firstEcpm;
        synchronized (cachedAds) {
            CloudSmithWaterfall.sortByWeightWithPlatform(cachedAds, isAdmobFloorEnabled());
            List<OptAdInfoInner> adInfoList = new ArrayList<>(cachedAds);
            boolean hasBid = false;
            double bidEcpm = -1;
            OptAdInfoInner bidAdInfo = null;
            int bidIndex = 0;
            // firstEcpm is -1 for an empty list, so every loader then counts toward countAbove.
            firstEcpm = !adInfoList.isEmpty() ? adInfoList.get(0).getWeightEcpm() : -1;
            // Only the highest-ranked bid entry is considered.
            for (int i = 0; i < adInfoList.size(); i++) {
                OptAdInfoInner adInfoInner = adInfoList.get(i);
                if (adInfoInner.getBidType() != 0) {
                    bidAdInfo = adInfoInner;
                    bidIndex = i;
                    hasBid = true;
                    bidEcpm = adInfoInner.getWeightBidEcpm();
                    break;
                }
            }
            double maxCacheEcpm = -1;
            int availableCount = 0;
            for (T loader : cacheList) {
                // 统计可用个数和最高价
                if (!loader.isAvailable())
                    continue;
                if (loader.getEcpm() > maxCacheEcpm) {
                    maxCacheEcpm = loader.getEcpm();
                }
                availableCount++;
            }
            // Example: a bid weight eCPM of 3.0 with available cached eCPMs 2.0 and 2.5 gives not
            // full, since 3.0 > 2.5. With 4.0 cached and the bid ranked first, one available
            // loader is still not enough unless the bid entry is a preferred type.
            if (hasBid && bidEcpm > -1) {
                if (bidEcpm > maxCacheEcpm) {
                    return false;
                }
                if (bidIndex == 0 && (availableCount < 2 && !isPreferredAd(bidAdInfo))) {
                    if (DebugConfig.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] isCacheFull Bid 缓存不满，有Bid，Bid是第一名，需要两个Bid");
                    }
                    return false;
                } else if (availableCount < 1){
                    if (DebugConfig.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] isCacheFull Bid 缓存不满，有Bid，Bid不是第一名，需要一个Bid");
                    }
                    return false;
                }
            }
        }
        // Single cache mode (bit 3) returns inside this block in every case, skipping the pair,
        // count and platform rules.
        if (isSingleCacheMode()) {

            // 单缓存模式：第一名在缓存中才算满
            synchronized (cacheList) {
                if (cacheList.size() >= 1) {
                    for (T loader : cacheList) {
                        OptAdInfoInner adInfo = loader.getAdUnit();
                        if (cachedAds.size() > 0 && cachedAds.get(0).getAdId() != null
                                && cachedAds.get(0).getAdId().equals(adInfo.getAdId())) {
                            if (DebugConfig.enabled) {
                                AdLog.d("algorithm", "[" + placementId + "] isCacheFull " +
                                        "开启单一缓存模式，第一名在缓存中，缓存满:" + cacheList.size() +", 第一名是："+ cachedAds.get(0).getAdId());
                            }
                            return true;
                        }
                    }
                }
            }

            if (cachedAds.size() > 0 && cachedAds.get(0).getAdId() != null) {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] isCacheFull " +
                            "开启单一缓存模式，第一名不在缓存中，缓存不满，第一名是："+ cachedAds.get(0).getAdId());
                }
            } else {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] isCacheFull " +
                            "开启单一缓存模式，第一名不在缓存中，缓存不满");
                }
            }

            return false;
        }

        Set<Integer> seenPlatforms = new ArraySet<>();
        synchronized (cacheList) {
            // The pair check runs only when bit 1 is clear and both lists hold at least two items.
            if (isPairCheckEnabled() && cacheList.size() >= 2 && cachedAds.size() >= 2) {
                boolean findFirst = false;
                boolean findSecond = false;
                for (T loader : cacheList) {
                    OptAdInfoInner adInfo = loader.getAdUnit();

                    // A second loader with the top id also sets findSecond, so two copies of the
                    // top entry count as a full pair.
                    if (cachedAds.get(0).getAdId() != null && cachedAds.get(0).getAdId().equals(adInfo.getAdId())) {
                        if (findFirst) {
                            // 两个相同第一名
                            findSecond = true;
                        }
                        findFirst = true;
                    }
                    if (cachedAds.get(1).getAdId() != null && cachedAds.get(1).getAdId().equals(adInfo.getAdId())) {
                        findSecond = true;
                    }

                    if (findFirst && findSecond) {
                        if (DebugConfig.enabled) {
                            AdLog.d("algorithm", "[" + placementId + "] isCacheFull " +
                                    "非必要不请求，待请求列表前两名，或者两个第一名在缓存里");
                        }
                        return true;
                    }
                }
            }

            // 缓存中不低于待请求第一名的个数
            int countAbove = 0;

            // Example: a top weight eCPM of 1.5 and loaders at 2.0, 1.0 and 1.8 reach countAbove 2
            // at the third loader and return full. A loader's platform key is recorded only after
            // this test.
            for (T loader : cacheList) {
                if (loader.getEcpm() >= firstEcpm) {
                    countAbove++;
                }

                if (countAbove >= 2) {
                    if (DebugConfig.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] isCacheFull 检测库存，已满，同一平台有两个");
                    }
                    return true;
                }

                int platformId = getPlatformKey(loader);
                seenPlatforms.add(platformId);
            }

            // 待请求的全是优先类型广告时，有缓存即满
            if (!cachedAds.isEmpty()) {
                // Preferred types are judged by isPreferredAd; when all are preferred, one cached
                // loader of any kind is enough.
                boolean allPreferred = true;
                for (OptAdInfoInner adInfoInner: cachedAds) {
                    if (!isPreferredAd(adInfoInner)) {
                        allPreferred = false;
                        break;
                    }
                }
                if (allPreferred && cacheList.size() >= 1) {
                    return true;
                }
            }
        }
        // Example: platformTypes {3, 7, 1001} needs loaders covering three distinct keys. A single
        // required key never makes the cache full here.
        int requiredPlatformCount = platformTypes.size();
        if (seenPlatforms.size() >= requiredPlatformCount && requiredPlatformCount >= 2) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] isCacheFull 检测库存，已满，每个平台均有一个");
            }
            return true;
        }
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] isCacheFull 检测库存，库存不够");
        }
        return false;
    }

    private boolean isCacheEmpty() {
        List<T> cacheList = getCacheManager().getAdList(placementId);
        // True for a missing or empty loader list; loadLocalSerial uses it to trigger the AD_MOB
        // fallback.
        return cacheList == null || cacheList.size() <= 0;
    }

    /**
     * 判断是否在主线程
     * 主线程上的加载流程会转到子线程执行
     * @return true 如果在主线程
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 是否启用追加平台 key
     * 用于为每个 Admob 实例分配独立的平台 key
     */
    private boolean isExtraPlatformEnabled() {
        // Bit 2. Example: binaryConfig 36 (binary 100100) has bits 2 and 5 set, so it enables both
        // this and the AD_MOB floor.
        return ((this.binaryConfig >> 2) & 1) == 1;
    }

    /**
     * 是否启用 Admob 动态底价
     * 用于控制 Admob 底价算法和分离逻辑
     */
    private boolean isAdmobFloorEnabled() {
        // Bit 5 gates the admobAds split, floor pricing, probing and the extra latch count.
        return ((this.binaryConfig >> 5) & 1) == 1;
    }

    /**
     * 是否对 Admob 启用透明参数
     * 用于设置加载参数 arg_transparent_for_admob
     */
    private boolean isTransparentForAdmob() {
        // Bit 6, written to extraParams before every load.
        return ((this.binaryConfig >> 6) & 1) == 1;
    }

    /**
     * 是否启用强制重载
     * 用于 needFullLoad 中强制完整加载
     */
    private boolean isForceReload() {
        // Bit 0.
        return (this.binaryConfig & 1) == 1;
    }

    /**
     * 是否启用配对检测
     * 用于 isCacheFull 中 head2 比较
     */
    private boolean isPairCheckEnabled() {
        // Inverted: the check is on when bit 1 is 0, so a binaryConfig of 0 enables it.
        return ((this.binaryConfig >> 1) & 1) == 0;
    }

    /**
     * 是否启用单一缓存模式
     * 用于 isCacheFull 中仅检查第一名
     */
    private boolean isSingleCacheMode() {
        // Bit 3.
        return ((this.binaryConfig >> 3) & 1) == 1;
    }

    /**
     * 是否启用预加载模式
     * 用于 checkCache 中的预加载刷新
     */
    private boolean isPreloadMode() {
        // Bit 4.
        return ((this.binaryConfig >> 4) & 1) == 1;
    }

    /**
     * 分发全局加载(并发)流程
     * 在主线程时转到子线程执行
     */
    private void dispatchGlobalLoad(Context context, AdPlacementData.AdPlacementRule placementRule) {
        // loadGlobalParallel blocks on latch.await, so it must not run on the main looper thread.
        if (!isMainThread()) {
            loadGlobalParallel(context, placementRule);
        } else {
            AdExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loadGlobalParallel(context, placementRule);
                }
            });
        }
    }

    /**
     * 全局并发加载
     * 该分支包含 Bid 线程回调与并发加载流程
     */
    private void loadGlobalParallel(Context context, AdPlacementData.AdPlacementRule placementRule) {
        // Resets the full-load timer, so needFullLoad will not force another full load for seven
        // minutes from here.
        loadTimeoutMs = 7 * 60 * 1000;
        lastLoadTime = System.currentTimeMillis();
        // An array, so the bid callback can report that it already started the AD_MOB load; the
        // supplement after the wait is then skipped.
        final boolean[] admobLoaded = {false};

        int groupedCount = groupedAds.size();
        // One count per platform group plus one for the bid branch, and one more for the bid
        // callback's AD_MOB decision when bit 5 is set. Example: three groups with bit 5 set give
        // 5.
        int latchCount = groupedCount + 1;
        if (isAdmobFloorEnabled()) {
            latchCount = groupedCount + 2; // 多一个Admob分支
        }

        // groupedCount is never negative, so latchCount is at least 1 and this branch always runs.
        if (latchCount > 0) {
            latch = new CountDownLatch(latchCount);
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 开始全局并发，bid分支");
            }

            // 开启Bid线程回调Admob
            loadGlobalBidCallback(context, placementRule, admobLoaded);

            // Every group starts at once, and each chain tries its entries in order until one
            // loads.
            for (List<OptAdInfoInner> adList : groupedAds) {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 开始全局并发，非bid分支");
                }
                loadAdList(context, adList, -1, true, false);
            }

            try {
                latch.await();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        // Runs after the wait, and only if the bid callback did not already request AD_MOB.
        if (isAdmobFloorEnabled() && !admobLoaded[0]) {
            if (hasDuplicateAdmob()) {
                if (DebugConfig.enabled) {AdLog.d("admob动态底价", "[" + placementId + "] 并行阶段后置非Bid类型Admob平台有两个了，Pass");}
            } else {
                if (DebugConfig.enabled) {
                    AdLog.d("admob动态底价", "[" + placementId + "] 并行阶段后置请求Admob，开始");
                }
                loadAdmobSupplement(context, placementRule);
                if (DebugConfig.enabled) {
                    AdLog.d("admob动态底价", "[" + placementId + "] 并行阶段后置请求Admob，结束");
                }
            }
        }

        if (DebugConfig.enabled) {
            AdLog.d("admob动态底价", "[" + placementId + "] 并行阶段结束");
        }
        // 库存不满时进入串行
        if (!isCacheFull()) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 全局并发结束，库存不够，开始串行(bid独立)");
            }
            dispatchSerialLoad(context, placementRule);
        } else {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 全局并发结束，库存够了或者非auto，结束");
            }
            // Ending here skips the serial phase; probing is tried once the round is finished.
            finishLoadRound(context);
            probeAdmobPrice(context);
        }
    }

    /**
     * 分发串行加载流程
     * 在主线程时转到子线程执行
     */
    private void dispatchSerialLoad(Context context, AdPlacementData.AdPlacementRule placementRule) {
        // Same rule as dispatchGlobalLoad, because loadLocalSerial also blocks on the latch.
        if (!isMainThread()) {
            loadLocalSerial(context, placementRule);
        } else {
            AdExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    loadLocalSerial(context, placementRule);
                }
            });
        }
    }

    /**
     * 局部串行加载
     * Bid 分支与非Bid 分支同时进行，并等待完成
     */
    private void loadLocalSerial(Context context, AdPlacementData.AdPlacementRule placementRule) {
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 开始局部串行(bid独立)");
        }
        if (isAdmobFloorEnabled()) {
            // The counts are the bid branch and the local list, plus the bid callback's AD_MOB
            // request when bit 5 is set.
            latch = new CountDownLatch(3);
        } else {
            latch = new CountDownLatch(2);
        }

        // Bid单独执行
        startBidLoad(context, placementRule, new EcpmCallback() {
            @Override
            public void onEcpmResult(double ecpm, int platformId) {

                // Without bit 5 the callback adds nothing, which matches the latch count of 2.
                if (!isAdmobFloorEnabled()) {
                    return ;
                }

                if (hasDuplicateAdmob()) {
                    if (DebugConfig.enabled) {
                        AdLog.d("admob动态底价", "[" + placementId + "] 串行阶段前置非Bid类型Admob平台有两个了，Pass");
                    }
                    releaseLatch(context);
                } else {

                    // The floor input is the top local entry's real eCPM when that beats the bid
                    // eCPM, otherwise the bid eCPM. Example: a local top of 2.0 and a bid of 1.5
                    // use 2.0; an empty localAds with no bids (ecpm -1) uses -1.
                    if (!localAds.isEmpty() && localAds.get(0).getRealEcpm() > ecpm) {
                        if (DebugConfig.enabled)
                            AdLog.d("admob动态底价", "[" + placementId + "] 串行阶段前置请求Admob，开始。  使用列表,bidEcpm：" + ecpm);
                        loadAdmobWithFloor(context, placementRule, localAds.get(0).getRealEcpm());
                        if (DebugConfig.enabled) {AdLog.d("admob动态底价", "[" + placementId + "] 串行阶段前置请求Admob，结束"); }
                    } else {
                        if (DebugConfig.enabled)
                            AdLog.d("admob动态底价", "[" + placementId + "] 串行阶段前置请求Admob，开始。  使用bid,bidEcpm：" + ecpm);
                        loadAdmobWithFloor(context, placementRule, ecpm);
                        if (DebugConfig.enabled) { AdLog.d("admob动态底价", "[" + placementId + "] 串行阶段前置请求Admob，结束"); }
                    }
                }
            }
        });

        // 缓存中非Bid类型同一平台已有两个时，不再请求非Bid类型
        if (hasDuplatePlaform()) {
            if (DebugConfig.enabled)
                AdLog.d("algorithm", "[" + placementId + "] 非Bid类型同一平台有两个了，无需请求非Bid类型: " + placementId);
            // The local branch is skipped when two unavailable cached loaders already share a
            // platform key.
            releaseLatch(context);
        } else {
            if (DebugConfig.enabled)
                AdLog.d("algorithm", "[" + placementId + "] 非Bid 总列表：" + AdListHelper.toLogString(localAds));
            loadAdList(context, localAds, -1, false, false);
        }

        try {
            latch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // After both branches end, an empty cache gets one more AD_MOB attempt before the round
        // closes.
        if (isAdmobFloorEnabled()) {
            if (isCacheEmpty()) {
                if (DebugConfig.enabled) {
                    AdLog.d("admob动态底价", "[" + placementId + "] 没缓存，串行阶段补充请求Admob，开始");
                }
                loadAdmobFallback(context, placementRule);
                if (DebugConfig.enabled) {
                    AdLog.d("admob动态底价", "[" + placementId + "] 没缓存，串行阶段补充请求Admob，结束");
                }
            }
        }

        if (DebugConfig.enabled) {AdLog.d("admob动态底价", "[" + placementId + "] 串行阶段结束");}


        if (DebugConfig.enabled)
            AdLog.d("algorithm", "[" + placementId + "] 局部串行结束");
        // Closes the round even if no load succeeded; finishLoadRound reports the outcome.
        finishLoadRound(context);
        probeAdmobPrice(context);
    }


    /**
     * 加载列表中的第一个广告，失败时继续加载下一个
     */
    private void loadAdList(Context context, List<OptAdInfoInner> adInfoList, double ecpm, boolean loadInternal, boolean bidLoad) {

        // Every early exit counts the latch down, which ends the branch that owns this list; an
        // empty list is how a chain finishes after its last failure.
        if (adInfoList == null || adInfoList.isEmpty() || !working) {
            releaseLatch(context);
            return;
        }
        OptAdInfoInner adInfo = adInfoList.get(0);
        // Only parallel-phase loads skip an entry that two cached loaders already match or beat.
        if (loadInternal && isBidBeatingCache(adInfo)) {
            // 缓存中已有两个更高价，无需加载
            releaseLatch(context);
            return;
        }
        // Bid entries whose status is "not init" are not loaded.
        if (adInfo.getBidInfo() != null && adInfo.getBidInfo().getStatus() != null && adInfo.getBidInfo().getStatus().equals("not init")) {
            releaseLatch(context);
            return;
        }

        if (isTransparentForAdmob()) {
            extraParams.put("arg_transparent_for_admob", Boolean.TRUE);
        } else {
            extraParams.put("arg_transparent_for_admob", Boolean.FALSE);
        }

        // MAX entries get a floor from the cache: the second loader's eCPM when there are two or
        // more, otherwise the first loader's, otherwise 0.
        if (adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX) {
            List<T> adList = getCacheManager().getAdList(placementId);
            double ecpmAdjust = 0;
            if (adList.size() > 1) {
                ecpmAdjust = adList.get(1).getEcpm();
            } else if (adList.size() > 0) {
                ecpmAdjust = adList.get(0).getEcpm();
            }
            adInfo.setCpmValueForFloor(ecpmAdjust);
        } else if (adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.AD_MOB && isAdmobFloorEnabled()) {
            // Remembers the unit id whose stored price drives probing.
            if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC) {
                dynamicAdId = adInfo.getAdId();
            }

            // ecpm -3 marks a probe load; -1 and -2 both price a normal floor.
            if (ecpm > -3) { // 非探测
                // 动态追价
                double adFloor;
                List<T> cachedList = getCacheManager().getAdList(placementId);
                // Example: a cache top of 2.0 with ecpm -1 gives 2.0 * 1.15 = 2.3, and a cache top
                // of 60.0 gives 66.0. An empty cache with ecpm -1 gives 0, which falls through to
                // the stored price.
                double cacheFloor = cachedList.size() > 0 ? cachedList.get(0).getEcpm() : 0.0;
                cacheFloor = (ecpm > cacheFloor) ? ecpm : cacheFloor;

                // 1.15/1.1 相当于价格增加 15/10 个百分点
                if (cacheFloor < 50.0) {
                    adFloor = cacheFloor * 1.15;
                    if (DebugConfig.enabled) {
                        AdLog.d("admob动态底价", "缓存中的底价：" + adFloor);
                    }
                } else {
                    adFloor = cacheFloor * 1.1;
                    if (DebugConfig.enabled) {
                        AdLog.d("admob动态底价", "缓存中的底价：" + adFloor);
                    }
                }

                boolean lastUsed = false;
                if (adFloor > 0.0) {
                    // 上次最高报价更高时使用上次最高价，不再进入动态系数
                    double lastPrice = EcpmReporter.getInstance().getLastPrice(adInfo.getAdId());
                    // Example: a floor of 2.3 and a last price of 3.0 give 3.0, and the dynamic
                    // weight below is then skipped.
                    if (lastPrice > adFloor) {
                        adFloor = lastPrice;
                        lastUsed = true;
                    }
                } else {
                    // 使用统计价格
                    adFloor = EcpmReporter.getInstance().getPriceOrDefault(adInfo.getAdId(), 0.7);
                }

                // The floor never goes below 0.01.
                if (adFloor < 0.01) {
                    adFloor = 0.01;
                }

                // Example: a floor of 2.3 with weight 0.9 becomes 2.07; a weight at or near zero
                // leaves the floor unchanged.
                if (adFloor > 0.01 && !lastUsed
                        && adInfo.getAdmobDynamicWeight() > 1e-10) {
                    adFloor = adFloor * adInfo.getAdmobDynamicWeight(); // 进行动态决策
                    if (DebugConfig.enabled) {
                        AdLog.d("admob动态底价", "动态底价系数：" + adInfo.getAdmobDynamicWeight() + " 乘上系数后的底价：" + adFloor);
                    }
                }
                adInfo.setCpmValueForFloor(adFloor);

            } else {
                // 探测
                if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    // Only DYNAMIC_TEST entries are probed; any other AD_MOB entry in a probe load
                    // gets the minimum floor of 0.01.
                    if (probeFloorLow > 1.0 && probeFloorHigh > 1.0) {
                        // 已有上下限，继续二分探测
                        double threshold = 0.1;
                        // Example: low 1.4 and high 3.0 give (3.0 - 1.4) / 1.4 ≈ 1.14, which is at
                        // least 0.1, so the next probe floor is the midpoint 2.2.
                        double price_relatively = (probeFloorHigh - probeFloorLow) / probeFloorLow;
                        boolean isRelatively = price_relatively >= threshold;
                        if (isRelatively) {
                            probeFloor = (probeFloorHigh + probeFloorLow) / 2.0;
                            if (DebugConfig.enabled) {
                                AdLog.d("admob探测",
                                        "[" + placementId + "] 开始探测，阶段1，探测到最高价，开始二分探测，探测单元ID:" + adInfo.getAdId() + " 探测价格：" + probeFloor);
                            }
                            adInfo.setCpmValueForFloor(probeFloor);
                        } else {
                            if (DebugConfig.enabled) {
                                AdLog.d("admob探测", "[" + placementId + "] 探测结束===============");
                            }
                            // 探测结束
                            ProbeTimeStore.saveProbeTime(placementId, System.currentTimeMillis());
                            // Bounds within 10% of each other end probing, and this load uses the
                            // lower bound.
                            needProbe = false;
                            probeFloor = probeFloorLow;
                            adInfo.setCpmValueForFloor(probeFloor);
                        }
                    } else if (probeFloorLow > 1.0) {
                        // 未探测到最高价，上拉探测上限, 同时更新下限
                        double price = EcpmReporter.getInstance().getPriceOrDefault(dynamicAdId, 0.7);
                        // probeFloorHigh is still at or below 1.0 here. Example: low 3.0 and a
                        // stored price of 2.0 keep low at 3.0, probe at 4.5 and then set low to
                        // 2.1.
                        if (price > probeFloorLow) {
                            probeFloorLow = price;
                        }
                        double low = probeFloorLow;
                        probeFloor = low * 1.5; // 上拉上限
                        probeFloorLow = low * 0.7; // 更新下限
                        if (DebugConfig.enabled) {
                            AdLog.d("admob探测",
                                    "[" + placementId + "] 开始探测，阶段1，还未探测到最高价，探测单元ID:" + adInfo.getAdId() + " 探测价格：" + probeFloor + " 探测下限修改：" + probeFloorLow);
                        }
                        adInfo.setCpmValueForFloor(probeFloor);
                    } else {
                        // First probe. Example: a stored price of 2.0 gives low 1.4 and a probe
                        // floor of 3.0; a price of 0.01 or less skips probing with the minimum
                        // floor.
                        double price = EcpmReporter.getInstance().getPriceOrDefault(dynamicAdId, 0.7);
                        if (price > 0.01) {
                            // 初始化探测价格区间
                            probeFloorLow = 0.7 * price;
                            probeFloor = price * 1.5;
                            if (DebugConfig.enabled) {
                                AdLog.d("admob探测",
                                        "[" + placementId + "] 开始探测，阶段0，还未有数据，探测单元ID:" + adInfo.getAdId() + " 探测价格：" + probeFloor + " 初始价格：" + probeFloorLow);
                            }
                            adInfo.setCpmValueForFloor(probeFloor);
                        } else {
                            if (DebugConfig.enabled) {
                                AdLog.d("admob探测", "[" + placementId + "] 开始探测，阶段0，还未有数据，未有初始价格，不探测");
                            }
                            adInfo.setCpmValueForFloor(0.01);
                        }
                    }
                } else {
                    adInfo.setCpmValueForFloor(0.01);
                }
            }
        }

        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 准备开始加载广告：" + adInfo.getInstanceId());
        }

        // This local copy shadows the field, so each callback measures the duration of its own
        // load.
        long loadStartTime = System.currentTimeMillis();
        if (AppContext.getInstance().isTrackedPlatform(adInfo.getPlatformId())) {
            AdEventTracker.trackLoadStart(adInfo);
        }

        // The loader is created without a callback; the listener is attached just before load.
        T adLoader = createAdLoader(context, timeoutMs, extraTag, placementId, adInfo, null);

        AdCallback adCallback = new AdCallback() {

            @Override
            public void onAdConsumed() {
            }

            @Override
            public void onAdLoaded(int progress, String url, OptAdInfoInner adInfoResult, ActualAd ad) {
                if (AppContext.getInstance().isTrackedPlatform(adInfoResult.getPlatformId())) {
                    long loadTime = System.currentTimeMillis() - loadStartTime;
                    AdEventTracker.trackLoadEnd(adInfo, loadTime, true);
                }
                // A success goes to handleLoadResult, which caches the loader and counts the latch
                // down.
                handleLoadResult(context, adInfoResult, adLoader, adInfoList, true, loadInternal, 0, 0, "", bidLoad);
            }

            @Override
            public void onAdFailed(int progress, int errorCode, int extraCode, String message, String subcode) {
                if (AppContext.getInstance().isTrackedPlatform(adInfo.getPlatformId())) {
                    long loadTime = System.currentTimeMillis() - loadStartTime;
                    AdEventTracker.trackLoadEnd(adInfo, loadTime, false);
                }
                // loss Bid事件
                BidInfo bidInfo = adInfo.getBidInfo();
                // Bid losses are reported unless the error code is -2009. The runner-up passed is
                // the next list entry, or null when this is the last one.
                if (bidInfo != null && bidInfo.getBidListener() != null && errorCode != -2009) {
                    if (adInfoList.size() > 1) {
                        bidInfo.getBidListener().notifyLoss(adInfo, adInfoList.get(1), BidLossReason.AD_LOAD_FAIL);
                    } else {
                        bidInfo.getBidListener().notifyLoss(adInfo, null, BidLossReason.AD_LOAD_FAIL);
                    }
                }

                // Failures continue the chain through handleLoadResult, which may load the next
                // entry.
                handleLoadResult(context, adInfo, null, adInfoList, false, loadInternal, errorCode, extraCode, message, bidLoad);

            }

            @Override
            public void onAdLandingOpened(OptAdInfoInner adInfoResult, ActualAd ad) {

            }

            @Override
            public void onAdPrepared(OptAdInfoInner adInfoResult, ActualAd ad) {

            }

            @Override
            public void onAdClosed(int order, OptAdInfoInner adInfoResult, ActualAd ad) {
                // While prefetching, closing an ad of type 4 on MAX triggers a recheck so the slot
                // is refilled.
                if (prefetch && working && adInfoResult.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX
                        && adInfoResult.getAdType() == 4) {
                    if (DebugConfig.enabled) {AdLog.d("algorithm",adInfoResult.getPlacementId() + " 关闭Max Reward，准备重新检查");}
                    TaskExecutor.getInstance().post(this::recheckOnMaxRewardClose);
                }

            }

            @Override
            public void onAdClicked(int order, OptAdInfoInner adInfoResult, ActualAd ad) {

            }

            @Override
            public void onAdRewarded(int order, OptAdInfoInner adInfoResult, ActualAd ad, int amount) {

            }

            @Override
            public void onAdShowFail(int order, OptAdInfoInner adInfoResult, ActualAd ad, int errorCode, int subCode, String message) {
                // While prefetching, TRADPLUS show failures, and MAX show failures for ad type 4,
                // each trigger a recheck.
                if (prefetch && working && adInfoResult.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS) {
                    if (DebugConfig.enabled) {AdLog.d("algorithm",adInfoResult.getPlacementId() + " 展示失败Tradplus，准备重新检查");}
                    TaskExecutor.getInstance().post(this::recheckOnTradplusShowFailed);
                }
                if (prefetch && working && adInfoResult.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX
                        && adInfoResult.getAdType() == 4) {
                    if (DebugConfig.enabled) {AdLog.d("algorithm",adInfoResult.getPlacementId() + " 展示失败Max Reward，准备重新检查");}
                    TaskExecutor.getInstance().post(this::recheckOnMaxShowFailed);
                }
            }

            @Override
            public void onAdShown(int order, OptAdInfoInner adInfo, ActualAd ad) {
                // A TRADPLUS show also rechecks, since the cache filter never schedules a recheck
                // for TRADPLUS.
                if (prefetch && working && adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS) {
                    if (DebugConfig.enabled) {AdLog.d("algorithm",adInfo.getPlacementId() + " 展示成功Tradplus，准备重新检查");}
                    TaskExecutor.getInstance().post(this::recheckOnTradplusShown);
                }

                // win Bid事件
                if (adInfo != null) {
                    BidInfo bidInfo = adInfo.getBidInfo();
                    if (bidInfo != null && bidInfo.getBidListener() != null) {
                        if (adInfoList.size() > 1) {
                            bidInfo.getBidListener().notifyWin(adInfo, adInfoList.get(1));
                        } else {
                            bidInfo.getBidListener().notifyWin(adInfo, null);
                        }
                        AdEventTracker.trackPlayed(adInfo);
                    } else {
                        if (AppContext.getInstance().isTrackedPlatform(adInfo.getPlatformId())) {
                            AdEventTracker.trackPlayed(adInfo);
                        }
                    }
                }
            }

            @Override
            public void onAdLateLoaded() {
                // The loader of an ad that loaded after its timeout is put back into the cache manager.
                getCacheManager().addToCache(placementId, adLoader);
            }

            @Override
            public void onBidEnded(double ecpm) {

            }

            @Override
            public void onAdPlatformEvent(AdEventData eventData, OptAdInfoInner adInfo, ActualAd ad) {

            }

            @Override
            public void onBidFailed(int platformId) {}

            @Override
            public void onBidFilled(double ecpm, int platformId) {}

            private void recheckOnTradplusShown() {
                scheduleCheck(true);
            }

            private void recheckOnTradplusShowFailed() {
                scheduleCheck(true);
            }


            private void recheckOnMaxRewardClose() {
                scheduleCheck(true);
            }

            private void recheckOnMaxShowFailed() {
                scheduleCheck(true);
            }
        };

        // bid先配置价格，后续load
        if (adInfo.getBidType() != 0) {
            // Bid loaders get their price before load; non-bid, non-AD_MOB loaders get it on
            // success in recordLoadResult.
            adLoader.setEcpm(adInfo.getWeightEcpm());
        }
        // Loaders from bid rounds start as available and all others as unavailable, which matters
        // to hasDuplatePlaform, countAdsAbove and isCacheFull.
        adLoader.setAvailable(bidLoad);
        adLoader.setListener(adCallback);
        adLoader.load(extraParams);
    }

    /**
     * True, meaning the bid list should be loaded, when fewer than two available cached loaders
     * are at or above bidEcpm or when bidEcpm beats the top request entry. Example: a bid of 3.0
     * with available loaders at 4.0 and 3.5 and a top entry of 5.0 gives false, so the bid is not
     * loaded.
     */
    private boolean isEcpmNotCompetitive(double bidEcpm, double otherEcpm) {
        return countAdsAbove(bidEcpm) < 2 || bidEcpm > otherEcpm;
    }

    /**
     * 并行阶段的 Bid 分支，Meta 竞价成功时前置请求 Admob
     */
    private void loadGlobalBidCallback(Context context, AdPlacementData.AdPlacementRule placementRule, boolean[] admobLoaded) {
        // Passes an EcpmCallback that acts only when bit 5 is set. It either counts the latch
        // down, or, when the top bid came from FACEBOOK with a positive price, starts an AD_MOB
        // load floored at that bid eCPM, whose chain then does the count-down instead.
        startBidLoad(context, placementRule, new EcpmCallback() {
            @Override
            public void onEcpmResult(double ecpm, int platformId) {
                if (!isAdmobFloorEnabled()) {
                    return;
                }
                if (hasDuplicateAdmob()) {
                    if (DebugConfig.enabled) {
                        AdLog.d("admob动态底价", "[" + placementId + "] 并行阶段前置非Bid类型Admob平台有两个了，Pass");
                    }
                    latch.countDown();
                } else {
                    // Example: a FACEBOOK bid at 2.5 starts AD_MOB with a floor input of 2.5 and
                    // sets admobLoaded. A bid from another platform, or the -1 sent when there are
                    // no bids, only counts down.
                    if (platformId == OptAdPlatform.AdPlatFormId.FACEBOOK && ecpm > 0) {
                        admobLoaded[0] = true;
                        if (DebugConfig.enabled)
                            AdLog.d("admob动态底价", "[" + placementId + "] 并行阶段前置请求Admob，开始。  bidEcpm：" + ecpm);
                        loadAdmobWithFloor(context, placementRule, ecpm);
                        if (DebugConfig.enabled) {AdLog.d("admob动态底价", "[" + placementId + "] 并行阶段前置请求Admob，结束");}
                        return ;
                    } else {
                        if (DebugConfig.enabled)
                            AdLog.d("admob动态底价", "[" + placementId + "] 并行阶段非Meta竞价成功，放弃前置请求");
                        latch.countDown();
                    }
                }
            }
        });

    }

    /**
     * Counts down whichever latch the field holds at call time; context is not used.
     */
    private void releaseLatch(Context context) {
        latch.countDown();
    }

    /**
     * Rebuilds bidAds, localAds, admobAds, probeAds, groupedAds and platformTypes from cachedAds.
     * Any entry whose platform key already has an equal or higher eCPM in the cache is left out of
     * the groups.
     */
    private void classifyAds() {

        if (cachedAds.isEmpty()) {
            return;
        }

        // 1. 扫描缓存，记录每个平台缓存中的最高价
        Map<Integer, Double> highestCacheEcpmMap = new HashMap<>();

        // Highest cached eCPM per platform key; for example, loaders on key 3 at 4.5 and 2.0 give
        // {3: 4.5}.
        List<T> cacheList = getCacheManager().getAdList(placementId);
        synchronized (cacheList) {
            for (T loader : cacheList) {
                int platformKey = getPlatformKey(loader);
                double ecpm = loader.getEcpm();
                if (highestCacheEcpmMap.containsKey(platformKey)) {
                    Double existing = highestCacheEcpmMap.get(platformKey);
                    if (existing != null && ecpm > existing) {
                        highestCacheEcpmMap.put(platformKey, ecpm);
                    }
                } else {
                    highestCacheEcpmMap.put(platformKey, ecpm);
                }
            }
        }

        // 2. 清空列表和平台，恢复默认
        nextExtraPlatformId = 2001;
        groupedAds.clear();
        platformTypes.clear();
        bidAds.clear();
        localAds.clear();
        admobAds.clear();
        probeAds.clear();

        // 3. 按平台分组
        Map<Integer, Integer> platformKeyToIndex = new HashMap<>();
        synchronized (cachedAds) {
            List<OptAdInfoInner> copy = new ArrayList<>(cachedAds);
            int groupIndex = 0;
            for (OptAdInfoInner adInfo : copy) {

                if (adInfo == null) continue;
                // Bid entries all share key 1001 and never join a group; they load through
                // startBidLoad.
                if (adInfo.getBidType() == 1) {
                    platformTypes.add(1001);
                    bidAds.add(adInfo);
                    continue;
                }
                int platformId;
                // Without bit 5 every non-bid entry is local, and with bit 2 set each AD_MOB entry
                // gets a key of its own.
                if (!isAdmobFloorEnabled()) {
                    localAds.add(adInfo);
                    platformId = assignExtraPlatformId(adInfo);
                } else {
                    platformId = adInfo.getPlatformId();
                    if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC) {
                            dynamicAdId = adInfo.getAdId();
                        }

                        // 动态价格单元，单独加入
                        adInfo.setAdmobDynamicFloor(true);
                        admobAds.add(adInfo);
                        if (DebugConfig.enabled)
                            AdLog.d("admob动态底价", "[" + placementId + "] 分离Admob，id:" + adInfo.getAdId());
                    } else {
                        localAds.add(adInfo);
                    }
                }

                platformTypes.add(platformId);
                // Example: with {3: 4.5} cached, a key-3 entry at 5.0 joins a group but one at 4.0
                // is skipped; it stays in localAds for the serial phase.
                if (highestCacheEcpmMap.containsKey(platformId)) {
                    Double cacheEcpm = highestCacheEcpmMap.get(platformId);
                    // 缓存中同平台已有不低于它的价格，跳过
                    if (cacheEcpm != null && adInfo.getWeightEcpm() <= cacheEcpm) {
                        continue;
                    }
                }

                // Admob 走单独的分支
                if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB && isAdmobFloorEnabled()) {
                    // With bit 5 set, AD_MOB entries stay out of the groups and load through the
                    // floor paths.
                    continue;
                }
                // Groups keep the order of cachedAds, one list per key in the order keys are first
                // seen.
                if (!platformKeyToIndex.containsKey(platformId)) {
                    platformKeyToIndex.put(platformId, groupIndex);
                    List<OptAdInfoInner> adInfoList = new ArrayList<>();
                    groupedAds.add(adInfoList);
                    adInfoList.add(adInfo);
                    groupIndex++;
                    continue;
                }
                Integer index = platformKeyToIndex.get(platformId);
                if (index != null && index < groupedAds.size()) {
                    groupedAds.get(index).add(adInfo);
                }
            }

            // 从Admob中选出最后一个用于探测
            if (isAdmobFloorEnabled() && admobAds.size() > 1) {
                // Example: admobAds [a, b, c] puts c in probeAds; with only one AD_MOB entry there
                // is no probe.
                probeAds.add(admobAds.get(admobAds.size() - 1));
            }
        }

    }


    /**
     * True once two cached loaders are AD_MOB entries, available or not; used to skip further
     * AD_MOB requests.
     */
    private boolean hasDuplicateAdmob() {
        List<T> cacheList = getCacheManager().getAdList(placementId);
        Set<Integer> seenPlatformIds = new ArraySet<>();
        for (T adLoader : cacheList) {
            OptAdInfoInner adInfo = adLoader.getAdUnit();
            int platformId = adInfo.getPlatformId();
            if (platformId != OptAdPlatform.AdPlatFormId.AD_MOB) {
                continue;
            }

            if (!seenPlatformIds.contains(platformId)) {
                seenPlatformIds.add(platformId);
            } else {
                // Admob有两个了
                return true;
            }
        }
        return false;
    }

    /**
     * 缓存中不可用的广告是否有相同平台的
     */
    private boolean hasDuplatePlaform() {

        // Only unavailable loaders count, and two of them with the same key return true; bid
        // loaders all share key 1001.
        List<T> cacheList = getCacheManager().getAdList(placementId);

        Set<Integer> seenPlatformIds = new ArraySet<>();
        for (T adLoader : cacheList) {
            if (adLoader.isAvailable())
                continue;
            int platformKey = getPlatformKey(adLoader);
            if (!seenPlatformIds.contains(platformKey)) {
                seenPlatformIds.add(platformKey);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Key used for platform comparisons. Bid entries with bid info map to 1001; while bit 2 is
     * set, AD_MOB entries that carry extra platform info use its id; anything else uses its
     * platform id. Example: an AD_MOB loader assigned 2002 is keyed as 2002, not AD_MOB.
     */
    private int getPlatformKey(T loader) {
        OptAdInfoInner adInfo = loader.getAdUnit();
        int platformId = adInfo.getPlatformId();
        if (isExtraPlatformEnabled() && platformId == OptAdPlatform.AdPlatFormId.AD_MOB && adInfo.getAdExtraPlatformInfo() != null) {
            platformId = adInfo.getAdExtraPlatformInfo().getPlatformId();
        }
        // Bid 统一使用同一个 key，不进行平台对比
        if (adInfo.getBidInfo() != null && (adInfo.getBidType() != 0)) {
            platformId = 1001;
        }
        return platformId;
    }


    /**
     * Because && binds tighter than ||, MINTEGRAL counts only for ad types 2, 4 or 5 and MAX only
     * for ad type 4. The other listed platforms count for any type, and null never counts.
     */
    private boolean isPreferredAd(OptAdInfoInner adInfo) {
        if (adInfo == null) return false;
        return adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.UNITY_ADS
                || adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.HELIUM
                || adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.VUNGLE
                || adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS
                || adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.IRON
                || adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.HI_SAVANA
                || adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.FYBER
                || adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.TOPON
                || adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.MINTEGRAL &&
                        (adInfo.getAdType() == 2 ||
                        adInfo.getAdType() == 4 ||
                        adInfo.getAdType() == 5)
                || adInfo.getAdType() == 4 &&
                adInfo.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX;
    }

    /**
     * 缓存中是否已有两个不低于该广告价格的广告
     */
    private boolean isBidBeatingCache(OptAdInfoInner adInfo) {
        // A null entry is treated as beaten, so it is skipped; with the pair check off (bit 1 set)
        // nothing is skipped.
        if (adInfo == null) return true;
        if (!isPairCheckEnabled()) {
            return false;
        }

        List<T> cacheList = getCacheManager().getAdList(placementId);
        if (cacheList.size() < 2) {
            return false;
        }

        // Example: a weight eCPM of 2.0 with cached loaders at 2.5, 1.0 and 2.0 reaches two
        // matches at the third loader and returns true.
        int countHigher = 0;
        for (T loader : cacheList) {
            if (adInfo.getWeightEcpm() <= loader.getEcpm()) {
                countHigher++;
            }
            if (countHigher > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the result, then decides how the list's chain continues. A success counts the latch
     * down, a failure drops the entry and tries the next one, and probe results only move the
     * probe bounds. Any exception counts the latch down so the waiting phase can go on.
     */
    private void handleLoadResult(Context context, OptAdInfoInner adInfo, T adLoader,
                                  List<OptAdInfoInner> adInfoList, boolean success, boolean loadInternal,
                                  int errorCode, int extraCode, String msg, boolean bidLoad) {

        try {
            recordLoadResult(context, adInfo, adLoader, success, errorCode, extraCode, msg);

            if (success) {
                // Probe loads return without counting the latch down. Example: a probe at 3.0 that
                // succeeds sets low to 3.0 and stores 3.0 as the dynamic unit's price.
                if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    // 探测成功，提高下限
                    probeFloorLow = probeFloor;
                    if (DebugConfig.enabled) {
                        AdLog.d("admob探测", "[" + placementId + "] 开始探测，探测成功，探测单元ID:" + adInfo.getAdId() + " 探测价格：" + probeFloor);
                    }
                    // 存储探测价格
                    if (!dynamicAdId.isEmpty()) {
                        EcpmReporter.getInstance().savePrice(dynamicAdId, probeFloor);
                    }
                    return;
                }
                releaseLatch(context);
            } else {

                // Example: a failed probe at 3.0 sets the upper bound to 3.0 and stores nothing.
                if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
                    // 探测失败，降低上限
                    probeFloorHigh = probeFloor;
                    if (DebugConfig.enabled) {
                        AdLog.d("admob探测", "[" + placementId + "] 开始探测，探测失败，探测单元ID:" + adInfo.getAdId() + " 探测价格：" + probeFloor + " 初始价格：" + probeFloorLow);
                    }
                    return;
                }

                // Entries found in neither list are not processed further.
                if (cachedAds.contains(adInfo) || adInfoList.contains(adInfo)) {

                    synchronized (localAds) {
                        localAds.remove(adInfo);
                    }

                    synchronized (cachedAds) {
                        cachedAds.remove(adInfo);
                    }
                    // With bit 5 set, AD_MOB entries are kept in their list, and the chain ends
                    // below instead of trying another AD_MOB unit.
                    if (isAdmobFloorEnabled()) {
                        // 只有非Admob移除
                        if (adInfo.getPlatformId() != OptAdPlatform.AdPlatFormId.AD_MOB) {
                            adInfoList.remove(adInfo);

                        }
                    } else {
                        adInfoList.remove(adInfo);
                    }

                    // -2009 failures are kept for the next partial load.
                    if (errorCode == -2009 && !pendingAds.contains(adInfo)) {
                        pendingAds.add(adInfo);
                    }
                    // 失败后继续加载列表中的下一个
                    if (!adInfoList.isEmpty() && (adInfo.getPlatformId() != OptAdPlatform.AdPlatFormId.AD_MOB || !isAdmobFloorEnabled())) {
                        loadAdList(context, adInfoList, -1, loadInternal, bidLoad);
                    } else {
                        releaseLatch(context);
                    }
                }
            }
        } catch (Exception e) {
            releaseLatch(context);
        }
    }

    /**
     * Applies a non-probe result to the cache and the listener. A success stores the loader, posts
     * the first-load notice once per round and posts per-instance notices for extended listeners.
     * A failure notifies extended listeners and may show a toast in test mode. Invalid ads are
     * purged afterwards in both cases.
     */
    private void recordLoadResult(Context context, OptAdInfoInner adInfo, T adLoader, boolean success, int errorCode, int extraCode, String msg) {
        if (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST) {
            return;
        }
        if (success) {
            // 非Bid、非admob
            if (adInfo.getBidType() == 0  && adInfo.getPlatformId() != OptAdPlatform.AdPlatFormId.AD_MOB) {
                adLoader.setEcpm(adInfo.getWeightEcpm());
            }
            getCacheManager().addToCache(placementId, adLoader);

            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 加载广告成功：" + adInfo.getInstanceId());
            }

            hasLoaded = true;

            // 首次广告加载完成
            if (!hasSuccess) {
                // hasSuccess is read before it is set below, so only the first success of a round
                // posts onAdLoadFirst.
                OptAdInfo optAdInfo = adLoader.getAd().getOptAdInfo();
                TaskExecutor.getInstance().post(() -> notifyFirstAdLoaded(optAdInfo));
            }

            if (listener instanceof OptAdLoadExListener) {
                OptAdInfo optAdInfo = adLoader.getAd().getOptAdInfo();
                TaskExecutor.getInstance().post(() -> notifyInstanceLoaded(optAdInfo));
            }

            hasSuccess = true;

            if (firstAd == null) {
                firstAd = adInfo;
                firstAdTime = System.currentTimeMillis();
            }
        } else {
            if (listener instanceof OptAdLoadExListener) {
                OptAdInfo optAdInfo = new OptAdInfo();
                optAdInfo.setValueFromInner(adInfo);
                TaskExecutor.getInstance().post(() -> notifyInstanceFailed(optAdInfo, errorCode, extraCode, msg));
            }

            // 测试模式下提示错误
            GlobalConfig config = RemoteConfigManager.getInstance().getGlobalConfig();
            // The toast is shown only for platform ids listed in the global config's test-mode
            // list.
            if (config != null && config.getTestModeAdnId() != null && config.getTestModeAdnId().contains(adInfo.getPlatformId())) {
                Toast.makeText(context, "type:" + adInfo.getAdType()
                        + " platform:" + adInfo.getPlatformId() + " error:" + msg, Toast.LENGTH_LONG).show();
            }

            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 加载广告失败：" + adInfo.getInstanceId());
            }
        }

        // 移除失效广告
        getCacheManager().removeInvalidAds();
    }

    /**
     * Same as loadAdmobFallback but with ecpm -1. It runs after the parallel wait when the bid
     * callback did not start an AD_MOB load and fewer than two AD_MOB loaders are cached.
     */
    private void loadAdmobSupplement(Context context, AdPlacementData.AdPlacementRule placementRule) {
        latch = new CountDownLatch(1);
        loadAdList(context, admobAds, -1, false, false);
        try {
            latch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

    }
    /**
     * 完成本轮加载
     * 通知落选的Bid、写埋点、必要时补刷新
     */
    private void finishLoadRound(Context context) {
        // need is true when prefetching, the round had a success, and the cache is still neither
        // full nor holding two unavailable loaders of one key. In that case the round is closed
        // and a new check is scheduled at the end to keep filling.
        boolean need = this.hasSuccess
                && this.prefetch
                && !isCacheFull()
                && !hasDuplatePlaform();

        // The flags are released before scheduleCheck, so the follow-up round can pass
        // compareAndSet.
        if (need) {
            this.loadComplete.set(true);
            this.checking.set(false);
        }

        notifyLostBidders();

        // Request timing is tracked, and the listener notified, only when work was not stopped
        // during the round.
        if (working) { // 在加载过程中没有停止
            AdEventTracker.trackRequestEnd(System.currentTimeMillis() - loadStartTime, hasSuccess, extraInfo);
            finishAlgorithm(context, true);
        } else {
            finishAlgorithm(context, false);
        }

        if (need) {
            scheduleCheck(true);
        }
    }

    /**
     * Every bid entry after the first in cachedAds is told it lost to the first; errors are
     * swallowed so the round can still finish.
     */
    private void notifyLostBidders() {
        try {
            synchronized (cachedAds) {
                if (cachedAds.isEmpty()) {
                    return;
                }
                OptAdInfoInner first = null;
                int idx = 0;
                for (OptAdInfoInner ad : cachedAds) {
                    if (ad == null) continue;
                    if (idx == 0) {
                        first = ad;
                    } else {
                        BidInfo bidInfo = ad.getBidInfo();
                        if (bidInfo != null && bidInfo.getBidListener() != null) {
                            bidInfo.getBidListener().notifyLoss(ad, first, BidLossReason.LOST_TO_HIGHER_BIDDER);
                        }
                    }
                    idx++;
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Ends the round with success meaning only hasSuccess.
     */
    private void finishAlgorithm(Context context, boolean notifyListener) {
        finishAlgorithmFlow(context, notifyListener, false);
    }

    /**
     * 算法结束流程
     * 释放检查锁、回调加载结果，并安排下一次检查
     */
    private void finishAlgorithmFlow(Context context, boolean notifyListener, boolean cacheFull) {
        try {
            if (DebugConfig.enabled) {AdLog.d("algorithm", "[" + placementId + "] 算法流程结束，结束");}
            if (DebugConfig.enabled) {AdLog.d("algorithm", "[" + placementId + "] =========================");}

            // cacheFull lets the cache-full shortcut report success without any load.
            boolean success = this.hasSuccess || cacheFull;

            checking.set(false);
            loadComplete.set(true);

            if (probeTask != null) {
                AdExecutor.cancel(probeTask);
            }
            // The listener gets success or failure; notifyLoadEndSuccess still reports failure if
            // the cache turns out to be empty.
            if (notifyListener) {
                if (success) {
                    TaskExecutor.getInstance().post(this::notifyLoadEndSuccess);
                } else {
                    TaskExecutor.getInstance().post(this::notifyLoadEndFailed);
                }
            }

            if (working) {
                if (retryTask != null) {
                    AdExecutor.cancel(retryTask);
                }
                // Example: with prefetch on and no retries pending, recheckCache is scheduled in
                // 30 seconds. With retryCount 2, one retry is used up and an external-style check
                // is scheduled now, whatever the prefetch setting.
                if (prefetch && retryCount == 0) {
                    retryTask = AdExecutor.schedule(this::recheckCache, 30, TimeUnit.SECONDS);
                } else if (retryCount > 0) {
                    retryCount--;
                    retryCount = retryCount < 0 ? 0 : retryCount;
                    scheduleCheck(false);
                }
            }
            firstAdTime = 0;
        } catch (Throwable throwable) {

        }
    }

    private void recheckCache() {
        scheduleCheck(true);
    }

    /**
     * Scheduled by checkCache. It clears checking and marks the load complete without notifying
     * the listener, so a stalled round no longer blocks new checks.
     */
    private void onProbeTimeout() {
        checking.set(false);
        loadComplete.set(true);
        if (DebugConfig.enabled) {AdLog.d("algorithm", "[" + placementId + "] 50s后直接结束瀑布流");}
    }

    /**
     * Scheduled by stopWork and stored in checkTask; it releases the flags the same way as the
     * 50-second timeout.
     */
    private void onStopWorkTimeout() {
        checking.set(false);
        loadComplete.set(true);
        if (DebugConfig.enabled) {AdLog.d("algorithm", "[" + placementId + "] stopWork10s后结束瀑布流");}
    }


    /**
     * True when any of these holds: localAds and pendingAds are both empty, bit 0 is set, the
     * seven-minute load timeout has passed, CloudSmithWaterfall reports a flag for this placement,
     * the cache is empty, or the rule's instance ids differ from the last ones seen.
     */
    private boolean needFullLoad(AdPlacementData.AdPlacementRule placementRule) {
        boolean argIsReloadAll = localAds.isEmpty() && pendingAds.isEmpty();

        // 配置要求强制完整加载
        if (isForceReload()) {
            argIsReloadAll = true;
        }

        if (System.currentTimeMillis() - lastLoadTime > loadTimeoutMs) {
            argIsReloadAll = true;
        }
        // consumeFlag is always called, even when an earlier condition has already forced a full
        // load.
        if (CloudSmithWaterfall.consumeFlag(placementId)) {
            argIsReloadAll = true;
        }

        // 缓存池为空
        if (getCacheManager().getAdList(placementId).size() == 0) {
            argIsReloadAll = true;
        }
        // 实例配置变化
        if (instanceIds != null && !instanceIds.equals(placementRule.getInstanceIds() == null ? "" : placementRule.getInstanceIds())) {
            // Null instance ids are stored and compared as "".
            argIsReloadAll = true;
            if (placementRule.getInstanceIds() == null) {
                instanceIds = "";
            } else {
                instanceIds = placementRule.getInstanceIds();
            }
        }

        return argIsReloadAll;
    }


    /**
     * Each notifier reads listener once into a local, so destroy() clearing the field in between
     * cannot lead to a call on null.
     */
    private void notifyLoadingInProgress() {
        OptAdLoadListener loadListener = listener;
        if (loadListener != null) {
            loadListener.cannotConcurrencyLoadByPlacementIsLoading();
        }
    }

    /**
     * Only extended listeners receive per-instance results.
     */
    private void notifyInstanceFailed(OptAdInfo info, int errorCode, int extraCode, String msg) {
        OptAdLoadListener loadListener = listener;
        if (loadListener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, info, new OptAdError(errorCode, extraCode, msg));
        }
    }

    private void notifyFirstAdLoaded(OptAdInfo info) {
        OptAdLoadListener loadListener = listener;
        if (loadListener != null) {
            loadListener.onAdLoadFirst(info);
        }
    }

    private void notifyInstanceLoaded(OptAdInfo info) {
        OptAdLoadListener loadListener = listener;
        if (loadListener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, info, null);
        }
    }

    /**
     * Success reports the ad info of the first cached loader; an empty cache turns it into the
     * no-ad failure.
     */
    private void notifyLoadEndSuccess() {
        List<T> cacheList = getCacheManager().getAdList(placementId);
        if (cacheList != null && cacheList.size() != 0) {
            OptAdLoadListener loadListener = listener;
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, cacheList.get(0).getAd().getOptAdInfo(), null);
            }
        } else {
            OptAdLoadListener loadListener = listener;
            if (loadListener != null) {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                        new OptAdError(error.getCode(), 0, error.getMsg()));
            }
        }
    }

    /**
     * Used when hasSuccess is false and the cache was not found full.
     */
    private void notifyLoadEndFailed() {
        OptAdLoadListener loadListener = listener;
        if (loadListener != null) {
            OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                    new OptAdError(error.getCode(), 0, error.getMsg()));
        }
    }


    /**
     * With bit 2 set, each AD_MOB entry gets the next key from 2001 upward, stored in its extra
     * platform info, so two AD_MOB units count as different platforms for grouping and fullness
     * checks. Example: three units get 2001, 2002 and 2003. Other entries keep their platform id.
     */
    private int assignExtraPlatformId(OptAdInfoInner adInfo) {
        int platformId = adInfo.getPlatformId();
        if (isExtraPlatformEnabled() && platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
            if (adInfo.getAdExtraPlatformInfo() == null) {
                adInfo.setAdExtraPlatformInfo(new AdExtraPlatformInfo());
            }
            platformId = this.nextExtraPlatformId;
            adInfo.getAdExtraPlatformInfo().setPlatformId(this.nextExtraPlatformId);
            this.nextExtraPlatformId++;
        }
        return platformId;
    }

    /**
     * Counts the available loaders at or above ecpm and returns the count as a double.
     */
    private double countAdsAbove(double ecpm) {
        List<T> cacheList = getCacheManager().getAdList(placementId);
        int countAbove = 0;
        synchronized (cacheList) {
            for (T loader : cacheList) {
                if (loader.isAvailable() && loader.getEcpm() >= ecpm) {
                    countAbove++;
                }
            }
        }
        return (double) countAbove;
    }

    /**
     * With bid entries present and working set, a copy of bidAds is loaded asynchronously and
     * onBidComplete continues. Otherwise the callback gets (-1, -1) and the bid branch counts the
     * latch down at once.
     */
    public final void startBidLoad(Context context, AdPlacementData.AdPlacementRule placementRule, final EcpmCallback ecpmCallback) {
        if (!bidAds.isEmpty() && working) {

            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] Bid 前Bid列表：" + AdListHelper.toLogString(bidAds));
            }

            List<OptAdInfoInner> bidList = new ArrayList<>(bidAds);
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] bid分支，开始bid");
            }
            AdListHelper.loadBidList(context, placementRule, bidList,
                    loadedList -> onBidComplete(bidList, ecpmCallback, context, loadedList));
            return;
        }

        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] bid分支，无bid类型广告");
        }
        if (ecpmCallback != null) {
            ecpmCallback.onEcpmResult(-1, -1);
        }
        releaseLatch(context);
    }

    public final void onBidComplete(List<OptAdInfoInner> bidList, EcpmCallback ecpmCallback, Context context, List<OptAdInfoInner> loadedList) {
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] bid分支，bid完成");
        }
        // When no bids come back, every bid-type entry leaves cachedAds and the branch ends.
        if (bidList.isEmpty()) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] bid分支，bid完成，加载列表为空");
            }
            // 移除所有Bid类型
            synchronized (cachedAds) {
                Iterator<OptAdInfoInner> iterator = cachedAds.iterator();
                while (iterator.hasNext()) {
                    OptAdInfoInner cachedAd = iterator.next();
                    if (cachedAd.getBidType() != 0) {
                        iterator.remove();
                    }
                }
            }
            if (ecpmCallback != null) {
                ecpmCallback.onEcpmResult(-1, -1);
            }
            releaseLatch(context);
            return;
        }

        // 替换老Bid
        synchronized (cachedAds) {
            // Old bid entries missing from this result are dropped and new ones added once, then
            // the list is re-sorted so bids compete on weight eCPM.
            Iterator<OptAdInfoInner> iterator = cachedAds.iterator();
            while (iterator.hasNext()) {
                OptAdInfoInner cachedAd = iterator.next();
                if (cachedAd.getBidType() != 0
                        && !bidList.contains(cachedAd)) {
                    iterator.remove();
                }
            }
            for (OptAdInfoInner newAd : bidList) {
                if (!cachedAds.contains(newAd)) {
                    cachedAds.add(newAd);
                }
            }
            // 待请求排序
            CloudSmithWaterfall.sortByWeightWithPlatform(cachedAds, isAdmobFloorEnabled());
        }

        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] Bid 后总列表：" + AdListHelper.toLogString(cachedAds));
            AdLog.d("algorithm", "[" + placementId + "] Bid 后Bid列表：" + AdListHelper.toLogString(bidList));
        }

        // The callback runs before the bid list is loaded, with the top bid's weight eCPM and
        // platform.
        if (ecpmCallback != null) {
            ecpmCallback.onEcpmResult(bidList.get(0).getWeightEcpm(), bidList.get(0).getPlatformId());
        }

        // 是否有资格可加载
        if (isEcpmNotCompetitive(bidList.get(0).getWeightEcpm(), cachedAds.get(0).getWeightEcpm())) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] Bid 需要执行Bid类型加载并缓存");
            }
            // bidLoad true marks these loaders as available.
            loadAdList(context, bidList, -1,
                    false, true);
        } else {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] Bid 不 需要执行Bid类型加载并缓存 线程结束");
            }
            releaseLatch(context);
        }
    }

    /**
     * Only purges invalid ads from the cache manager; the request lists are left untouched.
     */
    private void clearLoadCache(Context context) {
        getCacheManager().removeInvalidAds();
    }
}
