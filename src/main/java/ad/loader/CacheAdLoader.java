/*
 * Runs the load algorithm for one placement. checkCache picks a path: a full load (loadFull,
 * onFullLoadResult, buildCacheGroups, then loadConcurrent and maybe loadSerial) or a local
 * supplement (loadLocalSupplement, then loadSerial). Each phase sets loadLatch to its number of
 * branches, starts loads through loadAd and blocks until handleLoadResult, runBidAds or
 * onBidResult count it down. Bid ads are priced through BidRequester, and settingFlags bit 5 turns
 * on an AD_MOB dynamic floor that splits those instances out. completeLoad and finishAlgorithm
 * close a round, notify loadListener and schedule retries. Subclasses supply createAd and
 * getAdCache.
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

import ads.callback.AdCallback;
import ads.cache.CacheManager;
import ads.limit.BidRequester;
import ads.limit.CloudSmithWaterfall;
import ads.limit.LimitManager;
import ads.lifecycle.AdExecutor;
import ads.loader.AdLoader2;

import placement.AdExtraInfo;
import adextra.AdExtraPlatformInfo;

import app.config2.AdConfig2;
import app.config2.RemoteConfigManager;

import app.AppContext;

import bid.BidInfo;
import bidding.BidLossReason;

import debug.DebugConfig;

import ecpm.EcpmReporter;

import event.AdEventData;

import executor.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import android.util.ArraySet;

import signing.AdEventTracker;

/**
 * T is the per-instance loader held in the cache, and R is the cache manager returned by
 * getAdCache, which keys its lists by placementId.
 */
public abstract class CacheAdLoader<T extends AdLoader2<?>, R extends CacheManager<T>> {
    public static final int MIX_STRATEGY_MODE = ControllerData.STRATEGY_MODE_MIX;
    public final String tag;
    public String placementId;
    /**
     * Together with working, this turns on rechecks from the cache filter and from show or close
     * events, and lets finishAlgorithm schedule a 30 s retry.
     */
    public boolean autoMode;
    public int cacheLimit;
    public OptAdLoadListener loadListener;
    public long sceneId;
    public String extraInfo;
    public AdExtraInfo adExtraInfo;
    /**
     * Replaced at the start of each phase with one count per branch the phase waits for. Every
     * branch must count it down exactly once, or the phase thread stays blocked in await.
     */
    public CountDownLatch loadLatch;
    /**
     * Created by loadAd for a TOPON load in the dynamic-floor concurrent phase. The TOPON bid
     * callbacks count it down, and AdmobFloorRunnable waits on it for at most 9 s.
     */
    public CountDownLatch bidLatch;

    /**
     * The 30 s auto retry scheduled by finishAlgorithm; a new check round or stopWork cancels it.
     */
    public RunnableScheduledFuture<?> retryTask;
    /**
     * The 10 s stop-work timeout set by stopWork; checkCache cancels it when a check starts.
     */
    public RunnableScheduledFuture<?> cacheCheckTask;
    /**
     * The 50 s limit for a whole check round; finishAlgorithm cancels it when the round ends.
     */
    public RunnableScheduledFuture<?> cacheTimeoutTask;
    /**
     * The 9 s timer from attachCacheCallback that forces refreshBidPrice; refreshBidPrice cancels
     * it each time it runs.
     */
    public RunnableScheduledFuture<?> customAssistTask;

    /**
     * Ordered list from the last full load, locked by synchronizing on itself. isCacheFull,
     * notifyBidLosers and onBidResult treat index 0 as the top candidate.
     */
    public final List<OptAdInfoInner> allAds;//全部

    /**
     * Instances that failed with error -2009. loadLocalSupplement moves them back into
     * waterfallAds and clears this list. While it is non-empty, isCacheFull skips its
     * two-at-top-price rule.
     */
    public final List<OptAdInfoInner> noFillAds;

    public final List<OptAdInfoInner> bidAds;//全部的bid

    /**
     * Rebuilt by buildCacheGroups; a failed load removes its entry from here and from allAds.
     */
    public final List<OptAdInfoInner> waterfallAds;//全部的非bid

    /**
     * Filled only in dynamic-floor mode, with every non-bid AD_MOB instance in allAds order.
     * loadAdmobByPrice and loadAdmobFallback load from this list.
     */
    public final List<OptAdInfoInner> admobAds;//admob底价bidding时使用

    /**
     * Holds the last AD_MOB instance when there are at least two. When it is non-empty,
     * loadAdmobSupplement loads it with a floor of 0, and loadAd's history factor drops from 0.75
     * to 0.6.
     */
    public final List<OptAdInfoInner> admobFallbackAds;//admob底价bidding时使用

    /**
     * One list per platform key for non-bid ads, in order of first appearance. loadConcurrent
     * starts one load chain per group.
     */
    public final List<List<OptAdInfoInner>> adGroups; // 每个platform一个list

    /**
     * Every key seen in the last build, with 1001 standing for all bid ads. isCacheFull compares
     * its size with the number of keys found in the cache.
     */
    public final Set<Integer> platformIds; // 每个平台的平台id
    /**
     * The next key given to an AD_MOB instance by assignBidPlatformId. It restarts at 2001 on each
     * build, so the first two AD_MOB ads get 2001 and 2002.
     */
    public int nextBidPlatformId;

    /**
     * Set through setToponBidEcpm and reset to 0 by loadConcurrent. refreshBidPrice sends it in
     * place of a lower cached ecpm.
     */
    public Double toponBidEcpm;
    /**
     * The highest AD_MOB bid price reported by the bid callbacks in this round; loadConcurrent
     * resets it to 0.
     */
    public Double admobBidEcpm;

    /**
     * 420000 ms is 7 minutes. needFullLoad forces a full load once lastLoadTime is older than
     * this.
     */
    public long cacheMaxAgeMillis;
    public long lastLoadTime;
    /**
     * Held by startWork and stopWork while they change working.
     */
    public final Object workLock;//工作lock
    /**
     * After stopWork this is false. loadAd and runBidAds then start nothing and only release the
     * latch, and checkCache returns without loading.
     */
    public volatile boolean working;
    /**
     * Lets only one check run at a time. It is cleared by finishAlgorithm, by completeLoad before
     * a recheck, by finishCheckTimeout after 50 s and by onStopWorkTimeout 10 s after stopWork.
     */
    public final AtomicBoolean checkingCache;
    /**
     * False while a check round runs. finishAlgorithm, completeLoad and both timeouts set it to
     * true, and isLoadComplete exposes it.
     */
    public final AtomicBoolean loadComplete;
    public final UUID requestId;
    /**
     * Set when a request phase starts; completeLoad reports the elapsed time to AdEventTracker.
     */
    public long fetchStartTime;
    public volatile boolean hasLoadedAd;//是否加载广告
    /**
     * checkCache resets this at the start of each round, so it means an ad loaded in this round.
     * finishAlgorithm uses it to choose between notifyLoadEnd and notifyLoadFailed.
     */
    public volatile boolean hasFirstLoaded;//是否加载了第一个广告
    public volatile OptAdInfoInner firstLoadedAd;//第一次加载完成的广告对象
    public long firstLoadTime;
    /**
     * needFullLoad compares this with the rule's instance ids, treating null as the empty string,
     * and stores the new ids when they differ.
     */
    public String lastInstanceIds;//最后一次instance ids

    public int bidMode;
    public int waterfallMode;
    /**
     * Bits read by the is* helpers: 0 skips the cache check, 1 set turns concurrent load off, 2
     * assigns AD_MOB keys, 3 is single cache, 4 is preload, 5 is the AD_MOB dynamic floor and 6 is
     * transparent for AD_MOB. E.g. 36 (0b100100) turns on bits 2 and 5.
     */
    public int settingFlags;//setting 拆分出来的开关

    /**
     * Counts manual checks refused while a round was running. Each finishAlgorithm that runs while
     * working consumes one and starts a new manual check.
     */
    public int retryCount;//retry 数量
    /**
     * While true, the next accepted checkCache loads even if isCacheFull reports the cache full.
     */
    public boolean firstCheck;//是否第一次检查

    /**
     * Receives one bid price from refreshBidPrice and is cleared after onAdConsumed.
     */
    public AdLoadCallback cacheCallback;

    /**
     * Passed to every adapter's load. loadAd rewrites arg_transparent_for_admob before each load.
     */
    public final Map<String, Object> extraParams;//额外的参数
    public Handler mainHandler;

    /**
     * getAdCache is called from this constructor, so a subclass's getAdCache must work before the
     * subclass's own field initializers have run.
     */
    public CacheAdLoader(String placementId) {
        this.tag = CacheAdLoader.class.getSimpleName();
        this.nextBidPlatformId = 2001;

        this.allAds = new ArrayList<>();
        this.noFillAds = new ArrayList<>();
        this.bidAds = new ArrayList<>();
        this.waterfallAds = new ArrayList<>();
        this.admobAds = new ArrayList<>();
        this.admobFallbackAds = new ArrayList<>();
        this.adGroups = new ArrayList<>();
        this.platformIds = new ArraySet<>();

        this.toponBidEcpm = admobBidEcpm = 0.0;

        this.cacheMaxAgeMillis = 420000L;
        this.lastLoadTime = 0L;

        this.workLock = new Object();
        this.working = false;
        this.checkingCache = new AtomicBoolean(false);
        this.loadComplete = new AtomicBoolean(false);
        this.requestId = UUID.randomUUID();
        this.fetchStartTime = 0L;

        this.hasLoadedAd = false;
        this.hasFirstLoaded = false;

        this.firstLoadedAd = null;
        this.firstLoadTime = 0L;

        this.lastInstanceIds = "";
        this.bidMode = 1;
        this.waterfallMode = 1;
        this.settingFlags = 0;
        this.retryCount = 0;
        this.firstCheck = false;
        this.cacheCallback = null;
        this.extraParams = new HashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Set after the default above, so the first accepted check always loads.
        this.firstCheck = true;
        this.placementId = placementId;

        getAdCache().addPlatformFilter(placementId, new CacheManager.PlatformFilter() {
            @Override
            public boolean isAvailable(int platformId) {
                // While auto mode is on and the loader is working, any platform except TRADPLUS
                // makes the filter post a recheck to the main thread and return true. Otherwise it
                // returns false and posts nothing. TRADPLUS rechecks come from onAdShown and
                // onAdShowFail instead.
                if (autoMode && working && platformId != OptAdPlatform.AdPlatFormId.TRADPLUS) {
                    // Recreated if it was cleared, so the post below always has a main-looper
                    // handler.
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (DebugConfig.debug) {
                                AdLog.d("algorithm", "[" + placementId + "] 缓存被用，准备重新检查");
                            }
                            CacheAdLoader.this.scheduleCheckCache(true);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * These static pass-throughs give callers that hold a raw CacheAdLoader, such as
     * AdmobFloorRunnable, access to loader state and methods. They add no checks of their own.
     */
    public static void handleLoadResultStatic(CacheAdLoader loader, Context context, OptAdInfoInner adData, AdLoader2 adAdapter,
                                              List fallbackAds, boolean success, boolean checkTop, int error, int extra,
                                              String msg, boolean bidType) {
        loader.handleLoadResult(context, adData, adAdapter, fallbackAds, success, checkTop, error, extra, msg, bidType);
    }

    public static void refreshBidPriceStatic(CacheAdLoader loader) {
        loader.refreshBidPrice();
    }

    public static AdLoadCallback getCacheCallback(CacheAdLoader loader) {
        return loader.cacheCallback;
    }

    /**
     * Returns the value just stored, like an assignment expression.
     */
    public static AdLoadCallback setCacheCallback(CacheAdLoader loader, AdLoadCallback callback) {
        loader.cacheCallback = callback;
        return callback;
    }

    public static Double setToponBidEcpm(CacheAdLoader loader, Double ecpm) {
        loader.toponBidEcpm = ecpm;
        return ecpm;
    }

    public static boolean isAdmobDynamicFloorOf(CacheAdLoader loader) {
        return loader.isAdmobDynamicFloor();
    }

    public static boolean hasDuplicateAdmobOf(CacheAdLoader loader) {
        return loader.hasDuplicateAdmob();
    }

    public static CountDownLatch getLoadLatch(CacheAdLoader loader) {
        return loader.loadLatch;
    }

    public static List getAdmobAds(CacheAdLoader loader) {
        return loader.admobAds;
    }

    public static CountDownLatch getBidLatch(CacheAdLoader loader) {
        return loader.bidLatch;
    }

    public static void releaseBidLatchStatic(CacheAdLoader loader) {
        loader.releaseBidLatch();
    }

    public static Double getAdmobBidEcpm(CacheAdLoader loader) {
        return loader.admobBidEcpm;
    }

    public static Double setAdmobBidEcpm(CacheAdLoader loader, Double ecpm) {
        loader.admobBidEcpm = ecpm;
        return ecpm;
    }

    public static boolean isWorkingOf(CacheAdLoader loader) {
        return loader.working;
    }

    public static void loadConcurrentStatic(CacheAdLoader loader, Context context, AdPlacementData.AdPlacementRule rule) {
        loader.loadConcurrent(context, rule);
    }

    public static void loadAdmobByPriceStatic(CacheAdLoader loader, Context context, AdPlacementData.AdPlacementRule rule,
                                              double bidEcpm) {
        loader.loadAdmobByPrice(context, rule, bidEcpm);
    }

    public static void loadLocalSerialStatic(CacheAdLoader loader, Context context, AdPlacementData.AdPlacementRule rule) {
        loader.loadLocalSerial(context, rule);
    }

    public static List getWaterfallAds(CacheAdLoader loader) {
        return loader.waterfallAds;
    }

    public boolean isAutoLoad() {
        return autoMode;
    }

    /**
     * Sets working under workLock and schedules a check even if already working; a round already
     * in progress refuses the second check through checkingCache. The parameter, not the autoMode
     * field, chooses the log line and is passed on to checkCache.
     */
    public void startWork(boolean autoMode) {
        synchronized (workLock) {
            if (!working) {
                this.working = true;
            }
            if (autoMode) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + this.placementId + "] 内部startWork");
                }
            } else {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + this.placementId + "] 外部startWork");
                }
            }
            scheduleCheckCache(autoMode);
        }
    }


    /**
     * The first non-null entry of allAds is the winner. Every later non-null entry with a result
     * handler is reported as lost to a higher bidder. Any exception ends the loop silently and is
     * not passed to the caller.
     */
    public final void notifyBidLosers() {
        try {
            synchronized (allAds) {
                if (allAds.isEmpty()) {
                    return;
                }

                OptAdInfoInner first = null;
                int index = 0;
                for (OptAdInfoInner ad : allAds) {
                    if (ad == null) {
                        continue;
                    }
                    if (index == 0) {
                        first = ad;
                    }
                    if (index > 0) {
                        BidInfo bidInfo = ad.getBidInfo();
                        if (bidInfo != null && bidInfo.getResultHandler() != null) {
                            bidInfo.getResultHandler().notifyLoss(ad, first, BidLossReason.LOST_TO_HIGHER_BIDDER);
                        }
                    }
                    index++;
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 处理加载结果（成功或失败）
     *
     * @param context     上下文
     * @param adData      广告数据
     * @param adAdapter   广告适配器
     * @param fallbackAds 备用广告列表
     * @param success     是否成功
     * @param checkTop    是否检查最高ecpm
     * @param error       错误码
     * @param extra       额外错误码
     * @param msg         错误信息
     * @param bidType     是否是bid类型
     */
    public final void handleLoadResult(Context context, OptAdInfoInner adData, T adAdapter, List<OptAdInfoInner> fallbackAds,
                                       boolean success, boolean checkTop, int error, int extra, String msg, boolean bidType) {
        // Each chain ends with one loadLatch count-down. A success counts down directly. A failure
        // either loads the next fallback, whose own result counts down later, or counts down when
        // the chain has nothing left.
        try {
            //处理上报
            notifyLoadResult(context, adData, adAdapter, success, error, extra, msg);
            if (success) {
                //加载成功了，发一个信号
                releaseLoadLatch(context);
            } else {
                //先移除当前提供的广告
                if (allAds.contains(adData) || fallbackAds.contains(adData)) {
                    // Only a failed ad still listed in allAds or fallbackAds advances the chain;
                    // otherwise nothing more happens here.
                    synchronized (waterfallAds) {
                        waterfallAds.remove(adData);
                    }
                    synchronized (allAds) {
                        allAds.remove(adData);
                    }
                    // In dynamic-floor mode AD_MOB entries stay in fallbackAds. That list is
                    // admobAds for the AD_MOB loads, so its entries remain available to the later
                    // fallback and supplement loads.
                    if (isAdmobDynamicFloor()) {
                        //并行阶段admob 后续链路不能删除
                        if (adData.getPlatformId() != OptAdPlatform.AdPlatFormId.AD_MOB) {
                            fallbackAds.remove(adData);
                        }
                    } else {
                        fallbackAds.remove(adData);
                    }
                    // 记录无填充广告实例
                    if (error == -2009) {
                        // -2009 marks no fill. Such ads are stored once each, for the next local
                        // supplement.
                        if (!noFillAds.contains(adData)) {
                            noFillAds.add(adData);
                        }
                    }
                    // 尝试加载下一个
                    if (!fallbackAds.isEmpty()) {
                        // A failed AD_MOB load in dynamic-floor mode does not try another AD_MOB
                        // instance, so each floor-priced attempt is a single try.
                        if (adData.getPlatformId() != OptAdPlatform.AdPlatFormId.AD_MOB || !isAdmobDynamicFloor()) {
                            // The failed ad was removed above, so the new head of fallbackAds
                            // loads next, with -1.0 as its price base.
                            loadAd(context, fallbackAds, -1.0, checkTop, bidType);
                        } else {
                            //admob 并行加载失败后，就不走后续加载逻辑了
                            releaseLoadLatch(context);
                        }
                    } else {
                        releaseLoadLatch(context);
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable still counts the latch down, so the waiting phase is not left blocked.
            releaseLoadLatch(context);
        }
    }

    /**
     * 通知实例加载结果
     */
    public final void notifyLoadResult(Context context, OptAdInfoInner adData, T adAdapter,
                                       boolean success, int error, int extra, String msg) {
        // A non-bid, non-AD_MOB ad gets its configured weight ecpm on the adapter before caching,
        // so later comparisons against cached ecpm use that weight.
        if (success) {
            if (adData.getBidType() == 0 && adData.getPlatformId() != OptAdPlatform.AdPlatFormId.AD_MOB) {
                adAdapter.setEcpm(adData.getWeightEcpm());
            }
            // 添加到缓存
            getAdCache().addToCache(placementId, adAdapter);
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] 加载广告成功：" + adData.getInstanceId());
            }
            hasLoadedAd = true;

            // 通知加载成功
            if (!hasFirstLoaded) {
                // hasFirstLoaded becomes true only after this check, so only the first success of
                // a round posts onAdLoadFirst.
                OptAdInfo optAdInfo = adAdapter.getAd().getOptAdInfo();
                TaskExecutor.getInstance().post(() -> CacheAdLoader.this.notifyFirstAdLoaded(optAdInfo));
            }

            if (loadListener instanceof OptAdLoadExListener) {
                OptAdInfo optAdInfo = adAdapter.getAd().getOptAdInfo();
                // 通知回调加载成功
                TaskExecutor.getInstance().post(() -> CacheAdLoader.this.notifyInstanceLoadSuccess(optAdInfo));
            }
            hasFirstLoaded = true;

            // Keeps the first ad of the round and its time; checkCache clears both when a new
            // round starts.
            if (firstLoadedAd == null) {
                firstLoadedAd = adData;
                firstLoadTime = System.currentTimeMillis();
            }
        } else {
            if (loadListener instanceof OptAdLoadExListener) {
                // 构造加载失败的信息
                OptAdInfo info = new OptAdInfo();
                info.setValueFromInner(adData);

                // 通知回调加载失败
                TaskExecutor.getInstance().post(() -> notifyInstanceLoadFailed(info, error, extra, msg));
            }

            // When the global config lists this platform in test mode, the failure message is
            // shown in a long Toast.
            GlobalConfig config = RemoteConfigManager.getInstance().getGlobalConfig();
            if (config != null && config.getTestModeAdnId() != null && config.getTestModeAdnId().contains(adData.getPlatformId())) {
                Toast.makeText(context, "type:" + adData.getAdType() + " platform:" + adData.getPlatformId() + " error:" + msg, Toast.LENGTH_LONG).show();
            }
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] 加载广告失败：" + adData.getInstanceId());
            }
        }
        // Invalid cache entries are pruned after both success and failure.
        getAdCache().removeInvalidAds();
    }

    /**
     * 结束加载流程
     */
    public final void finishLoad(Context context, boolean notifyListener) {
        // 结束加载流程
        finishAlgorithm(context, notifyListener, false);
    }

    /**
     * 结束底层算法流程
     */
    public final void finishAlgorithm(Context context, boolean notifyLoadEnd, boolean toponHasAd) {
        // toponHasAd lets a caller report an ad when none loaded this round; checkCache passes
        // true when the cache was already full. Clearing checkingCache here lets the next check
        // round start.
        try {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", ("[" + placementId + "] 算法流程结束，结束"));
            }
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] =========================");
            }
            boolean hasAd = hasFirstLoaded || toponHasAd;
            checkingCache.set(false);
            loadComplete.set(true);
            // The round has ended, so its 50 s limit is cancelled.
            if (cacheTimeoutTask != null) {
                AdExecutor.cancel(cacheTimeoutTask);
            }
            if (notifyLoadEnd) {
                if (hasAd) {
                    // 有广告 返回数据
                    TaskExecutor.getInstance().post(CacheAdLoader.this::notifyLoadEnd);
                } else {
                    // 没广告 返回null
                    TaskExecutor.getInstance().post(CacheAdLoader.this::notifyLoadFailed);
                }
            }

            // While working, auto mode with no queued manual check schedules a 30 s retry.
            // Otherwise one queued check is consumed and run at once; e.g. retryCount 2 becomes 1
            // and a manual check starts.
            if (working) {
                if (retryTask != null) {
                    AdExecutor.cancel(retryTask);
                }

                if (autoMode && retryCount == 0) {
                    retryTask = AdExecutor.schedule(() -> onRetryCheck(), 30L, TimeUnit.SECONDS);
                } else if (retryCount > 0) {
                    retryCount--;
                    if (retryCount < 0) {
                        retryCount = 0;
                    }
                    scheduleCheckCache(false);
                }
            }
            // Reset here so the next round's first success records a fresh time.
            firstLoadTime = 0L;
        } catch (Throwable e) {
        }
    }

    /**
     * A count-down on a latch already at zero has no effect, so repeated calls from several bid
     * callbacks do nothing more.
     */
    public final void releaseBidLatch() {
        if (bidLatch != null) {
            bidLatch.countDown();
        }
    }

    /**
     * 释放锁
     */
    public final void releaseLoadLatch(Context context) {
        // Called once per finished branch. The context is not used.
        if (loadLatch != null) {
            loadLatch.countDown();
        }
    }

    /**
     * 完成加载流程
     */
    public final void completeLoad(Context context) {
        // In auto mode, when something loaded this round but the cache is not full and no platform
        // key appears twice, the check flags are cleared and a new auto check is scheduled after
        // finishing. Bid losers are notified first. Only while working is the request end tracked
        // and the listener told.
        boolean needRecheck = false;
        if (hasFirstLoaded && autoMode && !isCacheFull()) {
            if (hasDuplicateNonBid()) {
                needRecheck = false;
            } else {
                needRecheck = true;
                loadComplete.set(true);
                checkingCache.set(false);
            }
        }
        notifyBidLosers();
        if (working) {
            AdEventTracker.trackRequestEnd(System.currentTimeMillis() - fetchStartTime, hasFirstLoaded, adExtraInfo);
            finishLoad(context, true);
        } else {
            finishLoad(context, false);
        }
        // This runs after finishLoad, so the new round starts once the current one has closed.
        if (needRecheck) {
            scheduleCheckCache(true);
        }
    }

    /**
     * 构建缓存分组
     */
    public final void buildCacheGroups() {
        // Rebuilds bidAds, waterfallAds, admobAds, admobFallbackAds, adGroups and platformIds from
        // allAds. It first records the best cached ecpm per platform key. Then every bid ad goes
        // under key 1001, and each non-bid ad joins the group for its key unless a cached ad of
        // that key already has at least its weight ecpm.
        if (allAds.isEmpty()) {
            return;
        }

        // 记录已缓存的平台及ECPM
        Map<Integer, Double> cachePlatformWeights = new HashMap<>();

        // 遍历缓存列表
        List<T> cachedAds = getAdCache().getAdList(placementId);
        // Reads the cache list under its own lock while recording the best ecpm per key.
        synchronized (cachedAds) {
            for (T adLoader : cachedAds) {
                int platformKey = getPlatformKey(adLoader);
                double realEcpmValue = adLoader.getEcpm();

                // Keeps the highest ecpm per key; e.g. cached 2.0 and 3.5 under one key leave 3.5.
                if (cachePlatformWeights.containsKey(platformKey)) {
                    Double existingWeight = cachePlatformWeights.get(platformKey);
                    if (existingWeight != null && realEcpmValue > existingWeight) {
                        cachePlatformWeights.put(platformKey, realEcpmValue);
                    }
                } else {
                    cachePlatformWeights.put(platformKey, realEcpmValue);
                }
            }
        }

        // 重置
        nextBidPlatformId = 2001;
        adGroups.clear();
        platformIds.clear();
        bidAds.clear();
        waterfallAds.clear();
        admobAds.clear();
        admobFallbackAds.clear();

        Map<Integer, Integer> platformToIndex = new HashMap<>();
        int groupIndex = 0;

        synchronized (allAds) {
            List<OptAdInfoInner> copies = new ArrayList<>(allAds);
            for (OptAdInfoInner adData : copies) {
                if (adData == null) {
                    continue;
                }

                int platformId;
                // Bid ads never form groups; they are loaded only through runBidAds.
                if (adData.getBidType() == 1) {
                    // Bid类型放同一组
                    platformId = 1001;
                    platformIds.add(platformId);
                    bidAds.add(adData);
                    continue;
                }

                // 非bid类型
                if (!isAdmobDynamicFloor()) {
                    waterfallAds.add(adData);
                    // With bit 2 set, each AD_MOB ad gets its own key, e.g. 2001 and 2002, and so
                    // forms its own group.
                    platformId = assignBidPlatformId(adData);
                } else {
                    platformId = adData.getPlatformId();
                    if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        // Marks the ad for the floor handling done by later loads.
                        adData.setAdmobDynamicFloor(true);//标记
                        admobAds.add(adData);
                        if (DebugConfig.debug) {
                            AdLog.d("admob动态底价", "[" + placementId + "] " + ("分离Admob，id:" + adData.getAdId()));
                        }
                    } else {
                        waterfallAds.add(adData);
                    }
                }

                platformIds.add(platformId);

                // 检查ECPM
                if (cachePlatformWeights.containsKey(platformId)) {
                    Double existingWeight = cachePlatformWeights.get(platformId);
                    double currentWeight = adData.getWeightEcpm();
                    if (existingWeight != null) {
                        double cachedWeight = existingWeight.doubleValue();
                        if (currentWeight <= cachedWeight) {
                            continue;
                        }
                    }
                }

                // In dynamic-floor mode AD_MOB is loaded only through the admobAds paths, never
                // through a group.
                if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB && isAdmobDynamicFloor()) {
                    //admob单独动态底价，不在这里构建adgroup
                } else {
                    // 处理分组
                    if (!platformToIndex.containsKey(platformId)) {
                        platformToIndex.put(platformId, groupIndex);
                        List<OptAdInfoInner> newGroup = new ArrayList<>();
                        adGroups.add(newGroup);
                        newGroup.add(adData);
                        groupIndex++;
                    } else {
                        Integer index = platformToIndex.get(platformId);
                        if (index != null && index < adGroups.size()) {
                            adGroups.get(index).add(adData);
                        }
                    }
                }
            }

            //admob 取最后一个加入兜底列表
            if (isAdmobDynamicFloor() && admobAds.size() > 1) {
                admobFallbackAds.add(admobAds.get(admobAds.size() - 1));
            }
        }
    }

    /**
     * 执行bid类型广告的加载
     *
     * @param context       上下文
     * @param placementRule 广告位规则
     * @param priceCallback 价格回调接口
     */
    public final void runBidAds(Context context, AdPlacementData.AdPlacementRule placementRule, PriceCallback priceCallback) {
        // Each call uses exactly one loadLatch count: it is released here when there is nothing to
        // bid, and otherwise by onBidResult or the bid load it starts. priceCallback gets -1.0 and
        // -1 when there is nothing to bid.
        if (!bidAds.isEmpty() && working) {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + ("Bid 前Bid列表：" + BidRequester.describe(bidAds)));
            }
            // onBidResult reads this same copy, not bidAds, once the bid completes.
            List<OptAdInfoInner> localBidAds = new ArrayList<>(bidAds);
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + ("bid分支，开始bid"));
            }
            BidRequester.requestBid(context, placementRule, localBidAds, prices -> {
                // bid完成回调
                this.onBidResult(localBidAds, priceCallback, context, prices);
            });
        } else {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + ("bid分支，无bid类型广告"));
            }
            if (priceCallback != null) {
                priceCallback.onPrice(-1.0, -1);
            }
            releaseLoadLatch(context);
        }
    }

    /**
     * 通知缓存变化
     */
    public final void notifyCacheChanged(Context context) {
        // Prunes invalid cache entries before checkCache decides what to load. The context is not
        // used.
        getAdCache().removeInvalidAds();
    }

    /**
     * 带bidfloor的加载
     */
    public final void loadAdmobByPrice(Context context, AdPlacementData.AdPlacementRule rule, double bidEcpm) {
        // bidEcpm becomes loadAd's currentEcpm, the base of the AD_MOB floor. E.g. 2.0 with an
        // empty cache gives 2.0 × 1.12 = 2.24 before the history check.
        loadAd(context, admobAds, bidEcpm, false, false);
    }

    /**
     * 串行阶段补充请求Admob
     */
    public final void loadAdmobSupplement(Context context, AdPlacementData.AdPlacementRule rule) {
        // Blocks on a new one-count latch until the AD_MOB chain ends. -2.0 is above -3.0, so it
        // still goes through the floor path but is below any cached ecpm; with an empty cache the
        // floor then comes from history at 0.75. -3.0 loads the fallback instance with a floor of
        // 0.
        loadLatch = new CountDownLatch(1);
        if (admobFallbackAds.isEmpty()) {
            loadAd(context, admobAds, -2.0, false, false);
        } else {
            loadAd(context, admobFallbackAds, -3.0, false, false);
        }
        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启时为Admob分配独立的平台key
     */
    public final int assignBidPlatformId(OptAdInfoInner adData) {
        // Only when bit 2 is set and the ad is AD_MOB is a new key stored in its extra platform
        // info, which getPlatformKey reads back. Every other ad keeps its own platform id.
        int platformId = adData.getPlatformId();
        if (isBidIdAssignEnabled() && platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
            if (adData.getAdExtraPlatformInfo() == null) {
                adData.setAdExtraPlatformInfo(new AdExtraPlatformInfo());
            }
            platformId = nextBidPlatformId;
            adData.getAdExtraPlatformInfo().setPlatformId(nextBidPlatformId);
            ++nextBidPlatformId;
        }

        return platformId;
    }

    /**
     * 并行阶段admob后置请求
     */
    public final void loadAdmobFallback(Context context, AdPlacementData.AdPlacementRule rule) {
        // -1.0 leaves the floor to the top cached ecpm, e.g. cached 60 gives 66 because bases of
        // 50 and up use ×1.1.
        loadLatch = new CountDownLatch(1);
        loadAd(context, admobAds, -1.0, false, false);
        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断Bid是否值得继续加载
     */
    public final boolean isBidWorthLoading(double weightedBidPrice, double currentEcpm) {
        // Loading is worth it when fewer than two available cached ads are at or above the bid
        // price, or when the bid beats the list's top ecpm. E.g. bid 4.0 with cached 5.0 and 4.5
        // and a list top of 6.0 gives a count of 2 and 4.0 < 6.0, so it is not worth loading.
        return countAdsAbove(weightedBidPrice) < 2.0D || weightedBidPrice > currentEcpm;
    }

    /**
     * 在非主线程执行并发加载
     */
    public final void dispatchLoad(final Context context, final AdPlacementData.AdPlacementRule rule) {
        // loadConcurrent blocks on latches, so it runs inline only off the main thread and is
        // otherwise handed to AdExecutor.
        if (!isMainThread()) {
            loadConcurrent(context, rule);
        } else {
            AdExecutor.execute(new Runnable() {
                public void run() {
                    loadConcurrent(context, rule);
                }
            });
        }

    }

    public void cancelCustomAssistTask() {
        if (customAssistTask != null) {
            AdExecutor.cancel(customAssistTask);
        }
    }

    /**
     * The latch gets one count per group plus one for the bid branch, and one more in
     * dynamic-floor mode; e.g. 3 groups with the floor give 5. The TOPON group starts first, then
     * the bids, then every other group.
     */
    public final void loadConcurrent(Context context, AdPlacementData.AdPlacementRule rule) {
        // Restores the 7 min age and stamps lastLoadTime, which needFullLoad checks.
        this.cacheMaxAgeMillis = 420000L;

        this.lastLoadTime = System.currentTimeMillis();

        // Passed to BidPriceCallback. If it is still false after the wait in dynamic-floor mode,
        // the AD_MOB fallback load runs.
        final boolean[] loadResult = new boolean[]{false};

        int loadCount = this.adGroups.size() + 1;
        if (isAdmobDynamicFloor()) {
            loadCount = this.adGroups.size() + 2;
        }

        if (loadCount > 0) {
            this.admobBidEcpm = 0.0D;

            this.loadLatch = new CountDownLatch(loadCount);
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "开始全局并发，bid分支");
            }

            for (List<OptAdInfoInner> adList : this.adGroups) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + placementId + "] " + "开始全局并发，非bid分支，Topon优先");
                }
                // Only the first group led by TOPON starts here; the second loop skips every
                // TOPON-led group.
                if (adList != null && !adList.isEmpty() && adList.get(0).getPlatformId() == OptAdPlatform.AdPlatFormId.TOPON) {
                    this.loadAd(context, adList, -1.0D, true, false);
                    break;
                }
            }

            // Reset after TOPON starts and before the bids, so the bid callbacks report into a
            // fresh value.
            this.toponBidEcpm = 0.0D;

            this.runBidAds(context, rule, new BidPriceCallback(this, loadResult, context, rule));

            for (List<OptAdInfoInner> group : this.adGroups) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + placementId + "] " + "开始全局并发，非bid分支，非Topon");
                }

                // Null or empty groups still go to loadAd, which counts the latch down for them
                // and keeps the count balanced.
                if (group == null || group.isEmpty() || group.get(0).getPlatformId() != OptAdPlatform.AdPlatFormId.TOPON) {
                    this.loadAd(context, group, -1.0D, true, false);
                }
            }

            try {
                this.loadLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // This runs only after every concurrent branch has counted down.
        if (this.isAdmobDynamicFloor() && !loadResult[0]) {
            if (this.hasDuplicateAdmob()) {
                if (DebugConfig.debug) {
                    AdLog.d("admob动态底价", "[" + placementId + "] " + ("并行阶段后置非Bid类型Admob平台有两个了，Pass"));
                }
            } else {
                if (DebugConfig.debug) {
                    AdLog.d("admob动态底价", "[" + placementId + "] " + ("并行阶段后置请求Admob，开始"));
                }

                this.loadAdmobFallback(context, rule);
                if (DebugConfig.debug) {
                    AdLog.d("admob动态底价", "[" + placementId + "] " + ("并行阶段后置请求Admob，结束"));
                }
            }
        }

        if (DebugConfig.debug) {
            AdLog.d("admob动态底价", "[" + placementId + "] " + "并行阶段结束");
        }

        // A cache that is not full leads into the serial phase, which ends with its own
        // completeLoad. A full cache closes the round here.
        if (!this.isCacheFull()) {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "全局并发结束，库存不够，开始串行(bid独立)");
            }

            this.loadSerial(context, rule);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "全局并发结束，库存够了或者非auto，结束");
            }

            this.completeLoad(context);
        }

    }

    /**
     * 在后台线程检查缓存
     */
    public void scheduleCheckCache(boolean autoMode) {
        // Always runs checkCache on an AdExecutor thread with the app context taken now. The
        // parameter becomes checkCache's autoMode.
        Context context = AppContext.getInstance().getContext();
        AdExecutor.execute(new Runnable() {
            public void run() {
                checkCache(context, autoMode);
            }
        });
    }

    public final void loadSerial(Context context, AdPlacementData.AdPlacementRule rule) {
        // Same thread rule as dispatchLoad, because loadLocalSerial blocks on loadLatch.
        if (!isMainThread()) {
            loadLocalSerial(context, rule);
        } else {
            AdExecutor.execute(new Runnable() {
                public void run() {
                    loadLocalSerial(context, rule);
                }
            });
        }

    }

    /**
     * 完整加载流程：获取加载列表
     */
    public final void loadFull(Context context, AdPlacementData.AdPlacementRule rule) {
        if (DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] " + "完整加载，开始获取加载列表");
        }
        // The round continues in onFullLoadResult, on whatever thread BidRequester calls back on.
        BidRequester.requestLoadList(context, rule, result -> {
            // 获取加载列表成功回调
            onFullLoadResult(context, rule, result);
        });
    }

    /**
     * The latch has 2 counts, for the bid branch and the waterfall chain, or 3 in dynamic-floor
     * mode, where the price callback's AD_MOB branch adds one. After the wait, an empty cache in
     * that mode gets a supplement AD_MOB load, and the phase always ends with completeLoad.
     */
    public final void loadLocalSerial(final Context context, AdPlacementData.AdPlacementRule rule) {
        if (DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] " + "开始局部串行(bid独立)");
        }
        if (isAdmobDynamicFloor()) {
            loadLatch = new CountDownLatch(3);
        } else {
            loadLatch = new CountDownLatch(2);
        }
        runBidAds(context, rule, new PriceCallback() {
            @Override
            public void onPrice(double bidEcpm, int bidPlatform) {
                // Outside dynamic-floor mode the price is ignored, and the latch has no slot for
                // it.
                if (!isAdmobDynamicFloor()) {
                    return;
                }
                if (hasDuplicateAdmob()) {
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "] " + ("串行阶段前置非Bid类型Admob平台有两个了，Pass"));
                    }
                    // The skipped AD_MOB branch still releases its own slot.
                    loadLatch.countDown();
                } else if (getWaterfallAds(CacheAdLoader.this).size() > 0
                        && ((OptAdInfoInner) getWaterfallAds(CacheAdLoader.this).get(0)).getRealEcpm() > bidEcpm) {
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "] " + ("串行阶段前置请求Admob，开始。  使用列表,bidEcpm：" + bidEcpm));
                    }
                    // A waterfall head whose real ecpm beats the bid price becomes the floor base
                    // instead; e.g. a head at 3.0 against a bid of 2.0 loads AD_MOB from 3.0.
                    loadAdmobByPrice(context, rule, ((OptAdInfoInner) getWaterfallAds(CacheAdLoader.this).get(0)).getRealEcpm());
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "] " + ("串行阶段前置请求Admob，结束"));
                    }
                } else {
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "] " + ("串行阶段前置请求Admob，开始。  使用bid,bidEcpm：" + bidEcpm));
                    }
                    // With no bid the price is -1.0, so the cached ecpm or the history decides the
                    // floor.
                    loadAdmobByPrice(context, rule, bidEcpm);
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "] " + ("串行阶段前置请求Admob，结束"));
                    }
                }
            }
        });
        // When the cache already holds two entries under one platform key, the waterfall chain is
        // skipped but its slot is still released.
        if (hasDuplicateNonBid()) {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + ("非Bid类型同一平台有两个了，无需请求非Bid类型: " + placementId));
            }
            releaseLoadLatch(context);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + ("非Bid 总列表：" + BidRequester.describe(waterfallAds)));
            }
            loadAd(context, waterfallAds, -1.0, false, false);
        }
        try {
            loadLatch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // Runs only after all serial branches have ended, so it can reuse loadLatch.
        if (isAdmobDynamicFloor() && isCacheEmpty()) {
            if (DebugConfig.debug) {
                AdLog.d("admob动态底价", "[" + placementId + "] " + ("没缓存，串行阶段补充请求Admob，开始"));
            }
            loadAdmobSupplement(context, rule);
            if (DebugConfig.debug) {
                AdLog.d("admob动态底价", "[" + placementId + "] " + ("没缓存，串行阶段补充请求Admob，结束"));
            }
        }
        if (DebugConfig.debug) {
            AdLog.d("admob动态底价", "[" + placementId + "] " + ("串行阶段结束"));
        }
        if (DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] " + "局部串行结束");
        }
        completeLoad(context);
    }


    /**
     * 检查缓存并决定后续加载策略
     */
    public void checkCache(Context context, boolean autoMode) {
        // Runs only while working, and only one round runs at a time through checkingCache. An
        // accepted call resets the round, arms the 50 s limit and, from the placement rule,
        // chooses preload, full, local or no load.
        boolean needCheck = true;
        // Cancels the pending stop-work timeout set by stopWork, if any.
        if (cacheCheckTask != null) {
            AdExecutor.cancel(cacheCheckTask);
        }
        if (DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] " + "调用检查缓存方法checkCache[自动模式]");
        }

        // After stopWork, nothing below runs except cancelling the timeout task above.
        if (!working) {
            needCheck = false;
        }

        if (needCheck) {
            if (!this.checkingCache.compareAndSet(false, true)) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + placementId + "] " + ("缓存模组检查缓存中断，在运行中"));
                }

                // A refused manual call tells the listener a load is already running.
                if (!autoMode) {
                    TaskExecutor.getInstance().post(CacheAdLoader.this::notifyCannotConcurrentLoad);
                }

                // E.g. two manual calls during a running round leave retryCount at 2, and each
                // later finishAlgorithm runs one of them.
                if (!autoMode && !this.autoMode) {
                    ++this.retryCount;
                }
            } else {
                // 重置状态
                loadComplete.set(false);

                // 清除重试任务
                if (retryTask != null) {
                    AdExecutor.cancel(retryTask);
                }
                if (cacheTimeoutTask != null) {
                    AdExecutor.cancel(cacheTimeoutTask);
                }
                // 设置缓存检查总超时（50秒）
                this.cacheTimeoutTask = AdExecutor.schedule(() -> finishCheckTimeout(), 50L, TimeUnit.SECONDS);
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + placementId + "] " + "开始检测缓存");
                }
                // Cleared so hasFirstLoaded and firstLoadedAd describe only this round.
                hasFirstLoaded = false;
                firstLoadedAd = null;
                firstLoadTime = 0;
                try {
                    AdPlacementData.AdPlacementRule placementRule = RemoteConfigManager.getInstance().getPlacementRule(context, placementId);

                    // A missing rule ends the round with a listener notification.
                    if (null == placementRule) {
                        if (DebugConfig.debug) {
                            AdLog.d("algorithm", "[" + placementId + "] " + "获取配置异常");
                        }

                        finishLoad(context, true);
                    } else {

                        // 设置缓存限制和额外信息
                        sceneId = placementRule.getAdExtraInfo().getExtraType();
                        extraInfo = placementRule.getAdExtraInfo().getExtraString();
                        adExtraInfo = placementRule.getAdExtraInfo();

                        // 检查特殊设置选项
                        if (placementRule.getSetting() != null) {
                            // Without a setting, the flags from the previous round stay in effect.
                            settingFlags = placementRule.getSetting().getBinaryConfig();
                        }

                        // 通知缓存变化
                        notifyCacheChanged(context);
                        // Preload runs only for a manual call while the loader is not in auto
                        // mode, and always takes the full path.
                        if (isPreloadMode() && !this.autoMode && !autoMode) {
                            // 预载模式
                            if (DebugConfig.debug) {
                                AdLog.d("algorithm", "[" + placementId + "] " + "预载模式");
                            }
                            this.firstCheck = false;//关闭第一次检查
                            loadFull(context, placementRule);
                        } else if (!isCacheFull() || this.firstCheck) {
                            this.firstCheck = false;
                            if (needFullLoad(placementRule)) {
                                if (DebugConfig.debug) {
                                    AdLog.d("algorithm", "[" + placementId + "] " + "缓存不满，需要完整加载");
                                }
                                loadFull(context, placementRule);
                            } else {
                                if (DebugConfig.debug) {
                                    AdLog.d("algorithm", "[" + placementId + "] " + "缓存不满，需要局部加载补充");
                                }
                                loadLocalSupplement(context, placementRule);
                            }
                        } else {
                            if (DebugConfig.debug) {
                                AdLog.d("algorithm", "[" + placementId + "] " + "检测缓存时缓存已满，不进行加载，直接结束");
                            }
                            // With a full cache the round ends as having an ad, and the listener
                            // is told only for manual calls.
                            finishAlgorithm(context, !autoMode, true);
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    if (DebugConfig.debug) {
                        AdLog.d("algorithm", "[" + placementId + "] " + ("算法流程报错：" + ThrowableLogHelper.exception(ex)));
                    }
                    finishLoad(context, true);
                }
            }
        }
    }


    /**
     * 尝试加载广告
     *
     * @param context      上下文
     * @param fallbackAds  待加载的广告列表
     * @param currentEcpm  当前ECPM
     * @param checkTopEcpm 是否检查最高ECPM
     * @param bidType      是否是bid类型
     */
    public final void loadAd(Context context, List<OptAdInfoInner> fallbackAds,
                             double currentEcpm, boolean checkTopEcpm, boolean bidType) {
        // Loads the head of fallbackAds, and the rest of the list is the chain handleLoadResult
        // walks on failure. Each return either counts loadLatch down or leaves that to the load's
        // callback. In AD_MOB dynamic-floor loads currentEcpm is the floor base, and -3.0 or below
        // gives a floor of 0.
        if (fallbackAds != null && !fallbackAds.isEmpty() && working) {
            OptAdInfoInner adData = fallbackAds.get(0);
            //计算需要请求的广告
            if (checkTopEcpm) {
                // 缓存中已有两个ecpm不低于该广告时不再请求
                if (isEcpmInTop(adData)) {
                    releaseLoadLatch(context);
                    return;
                }
            }
            // A "not init" bid status ends the whole chain here, not just this entry.
            if (adData.getBidInfo() != null && adData.getBidInfo().getStatus() != null && adData.getBidInfo().getStatus().equals("not init")) {
                releaseLoadLatch(context);
                return;
            }
            //补充加载参数
            if (isTransparentForAdmob()) {
                // Rewritten on every load, so a change in bit 6 takes effect on the next load.
                extraParams.put("arg_transparent_for_admob", true);
            } else {
                extraParams.put("arg_transparent_for_admob", false);
            }
            if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.TOPON) {
                if (isAdmobDynamicFloor() && checkTopEcpm) {
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "] " + ("Topon 启动等待"));
                    }
                    // Only a TOPON load started with checkTopEcpm in dynamic-floor mode creates
                    // the latch AdmobFloorRunnable waits on.
                    bidLatch = new CountDownLatch(1);
                }
            } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX) {
                // MAX uses the second cached ecpm as its floor when two or more are cached, else
                // the first, else 0; e.g. cached 5.0 and 3.0 give 3.0.
                List<T> temps = getAdCache().getAdList(placementId);
                double ecp = 0.0D;
                if (temps.size() > 1) {
                    ecp = temps.get(1).getEcpm();
                } else if (temps.size() > 0) {
                    ecp = temps.get(0).getEcpm();
                }
                adData.setCpmValueForFloor(ecp);
            } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.AD_MOB) {
                if (isAdmobDynamicFloor()) {
                    double priceFloor = 0.0D;
                    if (currentEcpm > -3.0D) {
                        List<T> tempAdmob = getAdCache().getAdList(placementId);
                        double ecp;
                        if (tempAdmob.size() > 0) {
                            ecp = tempAdmob.get(0).getEcpm();
                        } else {
                            ecp = 0.0D;
                        }

                        // The base is the higher of currentEcpm and the top cached ecpm. E.g. -1.0
                        // with a cached 40 gives 44.8 (×1.12 below 50), and 60 gives 66 (×1.1).
                        ecp = Math.max(currentEcpm, ecp);
                        if (ecp < 50.0D) {
                            priceFloor = ecp * 1.12D;
                            if (DebugConfig.debug) {
                                AdLog.d("admob动态底价", "缓存中的底价：" + priceFloor);
                            }
                        } else {
                            priceFloor = ecp * 1.1D;
                            if (DebugConfig.debug) {
                                AdLog.d("admob动态底价", "缓存中的底价：" + priceFloor);
                            }
                        }

                        double reportedEcpm = 0.0D;
                        boolean isNewBenchmarkHit = false;
                        // A positive floor is replaced by a higher last reported price, e.g. 44.8
                        // becomes 47.0, and the weight below is then skipped. A floor of zero or
                        // less comes from the history at factor 0.75, or 0.6 when a fallback
                        // AD_MOB exists.
                        if (priceFloor > 0.0D) {
                            reportedEcpm = EcpmReporter.getInstance().getLastPrice(adData.getAdId());
                            if (reportedEcpm > priceFloor) {
                                priceFloor = reportedEcpm;
                                isNewBenchmarkHit = true;
                            }
                        } else if (admobFallbackAds.isEmpty()) {
                            //兜底
                            priceFloor = EcpmReporter.getInstance().getFloorEcpm(adData.getAdId(), 0.75D);
                        } else {
                            priceFloor = EcpmReporter.getInstance().getFloorEcpm(adData.getAdId(), 0.6D);
                        }
                        // 0.01 is the lowest floor ever set here.
                        priceFloor = Math.max(priceFloor, 0.01D);

                        //如果没有使用上报的ecpm，而且系数有效
                        if (priceFloor > 0.01D && !isNewBenchmarkHit && adData.getAdmobDynamicWeight() > 1.0E-10D) {
                            priceFloor *= adData.getAdmobDynamicWeight();
                            if (DebugConfig.debug) {
                                AdLog.d("admob动态底价", "动态底价系数：" + adData.getAdmobDynamicWeight() + " 乘上系数后的底价：" + priceFloor);
                            }
                        }
                    } else {
                        // A base of -3.0 or below, as sent by loadAdmobSupplement with a fallback,
                        // loads with no floor.
                        priceFloor = 0.0D;
                    }
                    adData.setCpmValueForFloor(priceFloor);
                }
            }
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "准备开始加载广告：" + adData.getInstanceId());
            }
            long startTime = System.currentTimeMillis();

            // 记录开始加载
            if (AppContext.getInstance().isTrackedPlatform(adData.getPlatformId())) {
                AdEventTracker.trackLoadStart(adData);
            }
            // 创建广告加载器
            T adAdapter = createAd(context, this.sceneId, this.extraInfo, this.placementId, adData, null);

            // There is one callback per load. completed lets onBidEnded call refreshBidPrice
            // only if no earlier bid event has happened.
            AdCallback adCallback = new AdCallback() {
                boolean completed = false;

                @Override
                public void onAdConsumed() {
                    // cacheCallback is one-shot: after onAdConsumed it is cleared, and
                    // refreshBidPrice then sends nothing.
                    if (cacheCallback != null) {
                        cacheCallback.onAdConsumed();
                        cacheCallback = null;
                    }
                }

                @Override
                public void onBidEnded(double ecpm) {
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "]  topon bid结束");
                    }
                    // Keeps the highest AD_MOB bid seen in this round.
                    if (ecpm > CacheAdLoader.this.admobBidEcpm) {
                        CacheAdLoader.this.admobBidEcpm = ecpm;
                    }
                    releaseBidLatch();

                    if (!completed) {
                        completed = true;
                        refreshBidPrice();
                    }
                }

                @Override
                public void onBidFailed(int platformId) {
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "]  topon bid失败");
                    }
                    // Only an AD_MOB failure releases the bid latch and refreshes the price. Any
                    // failure sets completed, so a later onBidEnded does not refresh.
                    if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        releaseBidLatch();
                        refreshBidPrice();
                    }
                    completed = true;
                }

                @Override
                public void onBidFilled(double ecpm, int platformId) {
                    if (DebugConfig.debug) {
                        AdLog.d("admob动态底价", "[" + placementId + "]  topon bid成功  ecpm:" + ecpm);
                    }
                    // Only an AD_MOB fill updates the price and releases the bid latch; other
                    // platforms only mark the callback completed.
                    if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        if (ecpm > CacheAdLoader.this.admobBidEcpm) {
                            CacheAdLoader.this.admobBidEcpm = ecpm;
                        }
                        refreshBidPrice();
                        releaseBidLatch();
                    }

                    completed = true;
                }

                @Override
                public void onAdPrepared(OptAdInfoInner adData, ActualAd ad) {

                }

                @Override
                public void onAdRewarded(int i, OptAdInfoInner adData, ActualAd ad, int amount) {
                }

                @Override
                public void onAdClosed(int i, OptAdInfoInner adData, ActualAd ad) {
                    // Ad type 4 on MAX is the only case where closing triggers a recheck.
                    if (autoMode && working && adData.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX && adData.getAdType() == 4) {
                        if (DebugConfig.debug) {
                            AdLog.d("algorithm", adData.getPlacementId() + " 关闭Max Reward，准备重新检查");
                        }
                        TaskExecutor.getInstance().post(() -> onMaxRewardClosed());
                    }

                }

                @Override
                public void onAdClicked(int i, OptAdInfoInner adData, ActualAd ad) {

                }

                @Override
                public void onAdLoaded(int i, String s, OptAdInfoInner loadedAd, ActualAd ad) {
                    if (AppContext.getInstance().isTrackedPlatform(loadedAd.getPlatformId())) {
                        AdEventTracker.trackLoadEnd(adData, System.currentTimeMillis() - startTime, true);
                    }
                    // The adapter is passed on success so notifyLoadResult can cache it. A failure
                    // passes null, which that method's failure branch does not read.
                    handleLoadResultStatic(CacheAdLoader.this, context, loadedAd, adAdapter, fallbackAds, true, checkTopEcpm, 0, 0, "", bidType);
                }

                @Override
                public void onAdFailed(int i, int error, int extra, String msg, String placement) {
                    if (AppContext.getInstance().isTrackedPlatform(adData.getPlatformId())) {
                        AdEventTracker.trackLoadEnd(adData, System.currentTimeMillis() - startTime, false);
                    }
                    //上报竞败了
                    BidInfo bidInfo = adData.getBidInfo();
                    if (bidInfo != null && bidInfo.getResultHandler() != null) {
                        // No-fill (-2009) is not reported as a loss. Other failures name the
                        // next list entry after this instance as the winner, or none when there is none.
                        if (error != -2009) {
                            // E.g. with [A, B], a failing A names B and a failing B names A; when
                            // this ad is alone in the list the winner is null.
                            int winnerIndex = fallbackAds.indexOf(adData) == 0 ? 1 : 0;
                            if (fallbackAds.size() > winnerIndex) {
                                bidInfo.getResultHandler().notifyLoss(adData, fallbackAds.get(winnerIndex), BidLossReason.AD_LOAD_FAIL);
                            } else {
                                bidInfo.getResultHandler().notifyLoss(adData, null, BidLossReason.AD_LOAD_FAIL);
                            }
                        }
                    }

                    handleLoadResultStatic(CacheAdLoader.this, context, adData, null, fallbackAds, false, checkTopEcpm, error, extra, msg, bidType);
                    // A TOPON failure in the dynamic-floor concurrent load also releases the bid
                    // latch, so AdmobFloorRunnable stops waiting.
                    if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.TOPON) {
                        if (CacheAdLoader.isAdmobDynamicFloorOf(CacheAdLoader.this) && checkTopEcpm) {
                            if (DebugConfig.debug) {
                                AdLog.d("admob动态底价", "[" + placement + "]  topon bid结束2");
                            }
                            releaseBidLatch();
                        }
                    }
                }

                @Override
                public void onAdShown(int i, OptAdInfoInner adData, ActualAd ad) {
                    // A TRADPLUS show in auto mode triggers a recheck, matching the cache filter's
                    // exclusion of that platform.
                    if (autoMode && working && adData.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS) {
                        if (DebugConfig.debug) {
                            AdLog.d("algorithm", adData.getPlacementId() + " 展示成功Tradplus，准备重新检查");
                        }
                        TaskExecutor.getInstance().post(() -> onTradplusShown());
                    }
                    if (adData != null) {
                        BidInfo bidInfo = adData.getBidInfo();
                        if (bidInfo != null && bidInfo.getResultHandler() != null) {
                            // The next list entry, if any, is reported as the runner-up; the list
                            // seen here is whatever fallbackAds holds at show time.
                            if (fallbackAds.size() > 1) {
                                bidInfo.getResultHandler().notifyWin(adData, fallbackAds.get(1));
                            } else {
                                bidInfo.getResultHandler().notifyWin(adData, null);
                            }
                            AdEventTracker.trackPlayed(adData);
                        } else {
                            if (AppContext.getInstance().isTrackedPlatform(adData.getPlatformId())) {
                                AdEventTracker.trackPlayed(adData);
                            }
                        }
                    }
                }

                @Override
                public void onAdLateLoaded() {
                    // A late load is added to the cache directly, without handleLoadResult and
                    // without touching the latch.
                    getAdCache().addToCache(CacheAdLoader.this.placementId, adAdapter);
                }

                @Override
                public void onAdLandingOpened(OptAdInfoInner adData, ActualAd ad) {

                }

                @Override
                public void onAdPlatformEvent(AdEventData eventMsg, OptAdInfoInner adData, ActualAd ad) {

                }

                @Override
                public void onAdShowFail(int i, OptAdInfoInner adData, ActualAd ad, int error, int extra, String msg) {
                    if (autoMode && working && adData.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS) {
                        if (DebugConfig.debug) {
                            AdLog.d("algorithm", adData.getPlacementId() + " 展示失败Tradplus，准备重新检查");
                        }
                        TaskExecutor.getInstance().post(() -> onTradplusShowFailed());
                    }
                    // A failed show of a MAX ad of type 4 also triggers a recheck, like its close.
                    if (autoMode && working && adData.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX
                            && adData.getAdType() == 4) {
                        if (DebugConfig.debug) {
                            AdLog.d("algorithm", adData.getPlacementId() + " 展示失败Max Reward，准备重新检查");
                        }
                        TaskExecutor.getInstance().post(() -> onMaxRewardShowFailed());
                    }
                }
            };
            // 设置广告数据
            if (adData.getBidType() != 0) {
                adAdapter.setEcpm(adData.getWeightEcpm());
            }
            adAdapter.setAvailable(bidType);

            // 开始加载
            adAdapter.setListener(adCallback);
            adAdapter.load(extraParams);
        } else {
            // A null or empty list, or a loader that is not working, still uses one latch count so
            // the waiting phase proceeds.
            releaseLoadLatch(context);
        }
    }

    /**
     * 局部加载补充：把无填充的实例重新加入非bid列表后串行加载
     */
    public final void loadLocalSupplement(Context context, AdPlacementData.AdPlacementRule rule) {
        // No-fill ads rejoin waterfallAds without duplicates, LimitManager's limit is applied, and
        // noFillAds is cleared. If anything is left to load, allAds is reindexed and the serial
        // phase starts; otherwise the round ends with notification.
        if (!noFillAds.isEmpty()) {
            synchronized (waterfallAds) {
                for (OptAdInfoInner ad : noFillAds) {
                    if (!waterfallAds.contains(ad)) {
                        waterfallAds.add(ad);
                    }
                }
                LimitManager.applyLimit(waterfallAds, isAdmobDynamicFloor());
            }
            this.noFillAds.clear();
        } else {
            synchronized (waterfallAds) {
                LimitManager.applyLimit(waterfallAds, isAdmobDynamicFloor());
            }
        }

        if (!waterfallAds.isEmpty() || !bidAds.isEmpty()) {
            int index = 0;
            // Indexes follow allAds order and start at 0.
            for (OptAdInfoInner adInfo : allAds) {
                adInfo.setIndex(index);
                ++index;
            }
            AdEventTracker.trackRequestStart(adExtraInfo);
            this.fetchStartTime = System.currentTimeMillis();
            loadSerial(context, rule);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "局部加载，没有可用的广告list");
            }
            finishLoad(context, true);
        }
    }

    /**
     * 创建广告加载器（子类实现）
     */
    public abstract T createAd(Context context, long sceneId, String extraInfo, String placementId, OptAdInfoInner adData, AdCallback callback);

    /**
     * 获取广告缓存管理器（子类实现）
     */
    public abstract R getAdCache();

    /**
     * 计算高于某价格的广告数量
     */
    public final double countAdsAbove(double price) {
        // Counts available cached adapters with ecpm at or above the price, under the cache list's
        // lock. isBidWorthLoading compares the count with 2.0.
        List<T> adList = getAdCache().getAdList(placementId);
        synchronized (adList) {
            int count = 0;
            for (T loader : adList) {
                if (loader.isAvailable() && loader.getEcpm() >= price) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Matches buildCacheGroups: an AD_MOB adapter uses its assigned key when bit 2 is set, and any
     * bid adapter maps to 1001, which overrides the first rule.
     */
    public final int getPlatformKey(T adLoader) {
        OptAdInfoInner adInfo = adLoader.getAdUnit();
        int platformId = adInfo.getPlatformId();

        if (isBidIdAssignEnabled() && platformId == OptAdPlatform.AdPlatFormId.AD_MOB && adInfo.getAdExtraPlatformInfo() != null) {
            platformId = adInfo.getAdExtraPlatformInfo().getPlatformId();
        }
        if (adInfo.getBidInfo() != null && adInfo.getBidType() != 0) {
            platformId = 1001;
        }

        return platformId;
    }

    /**
     * 向外部回调传递竞价价格：优先缓存ecpm，其次bid价格，再次admob bidding价格的随机折算
     */
    public final void refreshBidPrice() {
        // The 9 s assist task is cancelled even when no callback is attached. E.g. cached 2.0 and
        // topon 3.0 send 3.0; no cache and admob 4.0 send 4.0 times a random factor in [0.85,
        // 0.95), such as 3.6; with nothing, onBidFailed is sent.
        cancelCustomAssistTask();
        if (cacheCallback == null) {
            return;
        }
        List<T> adList = getAdCache().getAdList(placementId);
        if (adList.size() >= 1) {
            double ecpm = adList.get(0).getEcpm();
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "有缓存，ToponCustom 缓存ecpm：" + ecpm);
            }
            if (toponBidEcpm > ecpm) {
                ecpm = toponBidEcpm;
            }
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "有缓存，ToponCustom 传价格：" + ecpm);
            }
            cacheCallback.onBidPrice(ecpm);
        } else if (toponBidEcpm > 0.0) {
            cacheCallback.onBidPrice(toponBidEcpm);
        } else if (admobBidEcpm > 0.0) {
            double ratio = new Random().nextDouble() * 0.1 + 0.85;
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] "
                        + "没有缓存，没有meta bid，ToponCustom 传admob bidding 随机值:" + ratio);
            }
            cacheCallback.onBidPrice(admobBidEcpm * ratio);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] "
                        + "没有缓存，没有meta bid，没有admob bidding 啥也没有传竞价失败");
            }
            cacheCallback.onBidFailed();
        }
    }

    /**
     * A null list counts as empty.
     */
    public final boolean isCacheEmpty() {
        List<T> adList = getAdCache().getAdList(placementId);
        if (adList == null || adList.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 检查缓存是否已满
     */
    public final boolean isCacheFull() {
        // 获取已缓存的广告列表
        List<T> adList = getAdCache().getAdList(placementId);
        // Above 22 cached entries the cache is full. The first bid in the list keeps loading if it
        // beats every available cached ecpm; if it is also first in the list, it needs two
        // available entries unless high priority, otherwise one. Single-cache mode is full only
        // when allAds' first id is cached. Otherwise the cache is full when one of the rules below
        // holds.
        double maxToponEcpm = -1.0;//缓存中可用广告的最高ecpm
        double topBid = -1.0;//排名最前的bid价格
        boolean hasBid = false;//是否有bid类型
        boolean topBidAd = false;//bid类型是否排在第一名
        int availableCount = 0;//缓存中可用广告数量

        if (adList != null && DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] " + "isCacheFull count: " + adList.size());
        }
        if (adList != null && adList.size() > 22) {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "isCacheFull 防止意外，库存大于22个，满: " + placementId);
            }
            return true;
        }

        // 检查 Bid 情况
        double topNonBidEcpm;
        synchronized (allAds) {
            // The limit is applied to allAds in place, so this check also trims the shared list.
            LimitManager.applyLimit(allAds, isAdmobDynamicFloor());
            List<OptAdInfoInner> localAds = new ArrayList<>(allAds);

            topNonBidEcpm = !localAds.isEmpty()
                    ? localAds.get(0).getWeightEcpm() : -1.0;

            topBid = -1.0;
            hasBid = false;
            topBidAd = false;
            OptAdInfoInner topBidAdData = null;

            for (int i = 0; i < localAds.size(); i++) {
                OptAdInfoInner candidate = localAds.get(i);
                if (candidate.getBidType() != 0) {
                    hasBid = true;
                    topBid = candidate.getWeightBidEcpm();
                    topBidAd = i == 0;
                    topBidAdData = candidate;
                    break;
                }
            }

            for (T loader : adList) {
                if (loader.isAvailable()) {
                    if (loader.getEcpm() > maxToponEcpm) {
                        maxToponEcpm = loader.getEcpm();
                    }
                    availableCount++;
                }
            }
            // E.g. a bid at 5.0 against a best available cached 4.0 means not full.
            if (hasBid && topBid > -1.0) {
                if (topBid > maxToponEcpm) {
                    // 高于缓存中最高的广告，继续加载
                    return false;
                }
                if (topBidAd && availableCount < 2 && !isHighPriorityAd(topBidAdData)) {
                    if (DebugConfig.debug) {
                        AdLog.d("algorithm", "[" + placementId + "] " + ("isCacheFull Bid 缓存不满，有Bid，Bid是第一名，需要两个Bid"));
                    }
                    return false;
                }
                if (availableCount < 1) {
                    if (DebugConfig.debug) {
                        AdLog.d("algorithm", "[" + placementId + "] " + ("isCacheFull Bid 缓存不满，有Bid，Bid不是第一名，需要一个Bid"));
                    }
                    return false;
                }
            }
        }

        if (isSingleCacheMode()) {
            synchronized (adList) {
                if (adList.size() >= 1) {
                    for (T loader : adList) {
                        OptAdInfoInner adInfoCache = loader.getAdUnit();
                        if (allAds.size() > 0 && allAds.get(0).getAdId() != null && allAds.get(0).getAdId().equals(adInfoCache.getAdId())) {
                            if (DebugConfig.debug) {
                                AdLog.d("algorithm", ("[" + placementId + "] " + ("isCacheFull 开启单一缓存模式，第一名在缓存中，缓存满:")) + adList.size() + ", 第一名是：" + allAds.get(0).getAdId());
                            }
                            return true;
                        }
                    }
                }
            }
            if (allAds.size() > 0 && allAds.get(0).getAdId() != null) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", ("[" + placementId + "] " + ("isCacheFull 开启单一缓存模式，第一名不在缓存中，缓存不满，第一名是：")) + allAds.get(0).getAdId());
                }
            } else {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", ("[" + placementId + "] " + "isCacheFull 开启单一缓存模式，第一名不在缓存中，缓存不满"));
                }
            }
            return false;
        } else {
            Set<Integer> processedPlatforms = new ArraySet<>();
            synchronized (adList) {
                // Two cached copies of the first list ad also count, because seeing its id again
                // sets hasSecondCache.
                if (isConcurrentLoad() && adList.size() >= 2 && allAds.size() >= 2) {
                    boolean hasFirstCache = false;
                    boolean hasSecondCache = false;
                    for (T loader : adList) {
                        OptAdInfoInner adInfoCache = loader.getAdUnit();
                        if (allAds.get(0).getAdId() != null && allAds.get(0).getAdId().equals(adInfoCache.getAdId())) {
                            if (hasFirstCache) {
                                hasSecondCache = true;
                            }
                            hasFirstCache = true;
                        }
                        if (allAds.get(1).getAdId() != null && allAds.get(1).getAdId().equals(adInfoCache.getAdId())) {
                            hasSecondCache = true;
                        }
                        if (hasFirstCache && hasSecondCache) {
                            if (DebugConfig.debug) {
                                AdLog.d("algorithm", "[" + placementId + "] " + "isCacheFull 非必要不请求，待请求列表前两名，或者两个第一名在缓存里");
                            }
                            return true;
                        }
                    }
                }
                // E.g. a list top weighted 3.0 with cached 3.5 and 3.0 gives a count of 2, which
                // is full when noFillAds is empty. An early return leaves processedPlatforms
                // partly filled, but it is then not used.
                int count = 0;
                for (T loader : adList) {
                    if (loader.getEcpm() >= topNonBidEcpm) {
                        ++count;
                    }

                    if (count >= 2 && noFillAds.isEmpty()) {
                        if (DebugConfig.debug) {
                            AdLog.d("algorithm", "[" + placementId + "] " + "isCacheFull 检测库存，已满，同一平台有两个");
                        }
                        return true;
                    }

                    processedPlatforms.add(getPlatformKey(loader));
                }
                // A list made only of high-priority platforms counts as full once anything is
                // cached.
                if (!allAds.isEmpty()) {
                    // 待请求的广告全部是高优先级平台时，有缓存即满
                    boolean allHighPriority = true;
                    for (OptAdInfoInner candidate : allAds) {
                        if (!isHighPriorityAd(candidate)) {
                            allHighPriority = false;
                            break;
                        }
                    }
                    if (allHighPriority && adList.size() >= 1) {
                        return true;
                    }
                }
            }
            // E.g. platformIds {1001, 5} with cached keys {1001, 5} is full; a single platform
            // never counts as full by this rule.
            int totalPlatforms = platformIds.size();
            int cachedPlatforms = processedPlatforms.size();

            if (cachedPlatforms >= totalPlatforms && totalPlatforms >= 2) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", ("[" + placementId + "] " + "isCacheFull 检测库存，已满，每个平台均有一个"));
                }
                return true;
            } else {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", ("[" + placementId + "] " + "isCacheFull 检测库存，库存不够"));
                }
                return false;
            }
        }
    }

    /**
     * 判断当前线程是否为主线程
     */
    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Replaces the callback and restarts the 9 s timer. If no bid event calls refreshBidPrice
     * first, onCustomAssistTimeout sends a price then.
     */
    public void attachCacheCallback(AdLoadCallback callback) {
        this.cacheCallback = callback;
        cancelCustomAssistTask();
        customAssistTask = AdExecutor.schedule(() -> onCustomAssistTimeout(), 9L, TimeUnit.SECONDS);
    }

    public final boolean isBidIdAssignEnabled() {
        return (settingFlags >> 2 & 1) == 1;
    }

    public boolean isWorking() {
        return working;
    }

    public final boolean isAdmobDynamicFloor() {
        return (settingFlags >> 5 & 1) == 1;
    }

    /**
     * Only the listener is cleared; notifications posted later find it null and do nothing.
     */
    public void destroy() {
        loadListener = null;
    }

    /**
     * Schedules the 10 s timeout before taking workLock, even when not working, and a later
     * checkCache cancels it. A round already running continues, but loadAd and runBidAds stop
     * starting loads.
     */
    public void stopWork() {
        cacheCheckTask = AdExecutor.schedule(() -> onStopWorkTimeout(), 10L, TimeUnit.SECONDS);
        synchronized (workLock) {
            if (working) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + placementId + "] " + "stopWork");
                }
                if (retryTask != null) {
                    AdExecutor.cancel(retryTask);
                }
                retryTask = null;
                working = false;
            }
        }
    }

    public final boolean isTransparentForAdmob() {
        return (settingFlags >> 6 & 1) == 1;
    }

    public final boolean isSkipCacheCheck() {
        return (settingFlags & 1) == 1;
    }

    public void putExtra(String key, Object value) {
        extraParams.put(key, value);
    }

    public final boolean isConcurrentLoad() {
        // Concurrent load is on when bit 1 is clear, so a setting of 0 keeps it on.
        return (settingFlags >> 1 & 1) == 0;
    }

    public final boolean isSingleCacheMode() {
        return (settingFlags >> 3 & 1) == 1;
    }

    public final boolean isPreloadMode() {
        return (settingFlags >> 4 & 1) == 1;
    }

    public boolean isLoadComplete() {
        return loadComplete.get();
    }

    /**
     * True when at least two cached adapters are AD_MOB by raw platform id, whether or not they
     * are available.
     */
    public final boolean hasDuplicateAdmob() {
        boolean hasAdmob = false;
        List<T> adList = getAdCache().getAdList(placementId);
        Set<Integer> cachedPlatforms = new ArraySet<>();
        for (T adAdapter : adList) {
            OptAdInfoInner adInfo = adAdapter.getAdUnit();
            int platformId = adInfo.getPlatformId();

            if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                if (cachedPlatforms.contains(platformId)) {
                    hasAdmob = true;
                } else {
                    cachedPlatforms.add(platformId);
                }
            }
        }
        return hasAdmob;
    }


    /**
     * Looks only at adapters whose isAvailable is false, and returns true at the second one that
     * shares a platform key.
     */
    public final boolean hasDuplicateNonBid() {
        List<T> adList = getAdCache().getAdList(placementId);
        Set<Integer> cachedPlatforms = new ArraySet<>();
        for (T adAdapter : adList) {
            if (adAdapter.isAvailable()) {
                continue;
            }
            int platformId = getPlatformKey(adAdapter);

            if (!cachedPlatforms.contains(platformId)) {
                cachedPlatforms.add(platformId);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Null is never high priority. The listed platforms always are; ZMATICOO and MINTEGRAL are
     * only for ad types 2, 4 and 5, and MAX only for type 4.
     */
    public final boolean isHighPriorityAd(OptAdInfoInner adData) {
        if (adData == null) {
            return false;
        } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.UNITY_ADS) {
            return true;
        } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.HELIUM) {
            return true;
        } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.VUNGLE) {
            return true;
        } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS) {
            return true;
        } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.IRON) {
            return true;
        } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.HI_SAVANA) {
            return true;
        } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.FYBER) {
            return true;
        } else if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.TOPON) {
            return true;
        } else {
            return (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.ZMATICOO && (adData.getAdType() == 2 || adData.getAdType() == 4 || adData.getAdType() == 5)) || (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.MINTEGRAL && (adData.getAdType() == 2 || adData.getAdType() == 4 || adData.getAdType() == 5)) || (adData.getAdType() == 4 && adData.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX);
        }
    }

    /**
     * Null counts as in the top. In concurrent mode with two or more cached entries, the ad is in
     * the top once two cached ecpms are at or above its weight; e.g. 2.0 against cached 3.0, 2.0,
     * 1.0 is true. With concurrent mode off it is false.
     */
    public final boolean isEcpmInTop(OptAdInfoInner adData) {
        boolean result = false;
        if (adData == null) {
            result = true;
        } else {
            if (isConcurrentLoad()) {
                List<T> adList = getAdCache().getAdList(placementId);
                if (adList.size() >= 2) {
                    int hitCount = 0;
                    for (T loader : adList) {
                        if (adData.getWeightEcpm() <= loader.getEcpm()) {
                            hitCount++;
                        }
                        if (hitCount > 1) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 处理完整加载结果
     */
    public final void onFullLoadResult(Context context, AdPlacementData.AdPlacementRule rule, List<OptAdInfoInner> loadList) {
        // Replaces allAds and clears noFillAds under allAds' lock, removing FACEBOOK instances
        // from loadList itself when AdConfig2 has them off. An empty list ends the round with
        // notification. Otherwise entries are numbered from 0, the groups are rebuilt, and the
        // concurrent phase is dispatched outside the lock.
        synchronized (allAds) {
            noFillAds.clear();
            allAds.clear();
            if (!AdConfig2.getInstance().isMetaEnabled()) {
                Iterator it = loadList.iterator();
                while (it.hasNext()) {
                    OptAdInfoInner adData = (OptAdInfoInner) it.next();
                    if (adData.getPlatformId() == OptAdPlatform.AdPlatFormId.FACEBOOK) {
                        if (DebugConfig.debug) {
                            AdLog.d("algorithm", "[" + placementId + "] " + "Meta平台不启用, 移除Meta实例：" + adData.getAdId());
                        }
                        it.remove();
                    }
                }
            }
            allAds.addAll(loadList);
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "完整加载，获取加载列表成功");
            }

            if (allAds.isEmpty()) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + placementId + "] " + "完整加载，加载列表为空");
                }
                finishLoad(context, true);
                return;
            } else {
                int index = 0;
                for (OptAdInfoInner adInfo : allAds) {
                    adInfo.setIndex(index);
                    ++index;
                }

                buildCacheGroups();

            }
        }
        AdEventTracker.trackRequestStart(adExtraInfo);
        this.fetchStartTime = System.currentTimeMillis();

        dispatchLoad(context, rule);
    }

    public final void notifyCannotConcurrentLoad() {
        if (loadListener != null) {
            loadListener.cannotConcurrencyLoadByPlacementIsLoading();
        }
    }

    /**
     * Only frees the check and marks it complete; loads still in flight continue and no listener
     * is called.
     */
    public final void finishCheckTimeout() {
        checkingCache.set(false);
        loadComplete.set(true);
        if (DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] 50s后直接结束瀑布流");
        }
    }

    public final void notifyInstanceLoadFailed(OptAdInfo optAdInfo, int code, int msgCode, String msg) {
        if (loadListener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, optAdInfo, new OptAdError(code, msgCode, msg));
        }
    }

    public final void notifyFirstAdLoaded(OptAdInfo optAdInfo) {
        if (loadListener != null) {
            loadListener.onAdLoadFirst(optAdInfo);
        }
    }

    public final void notifyInstanceLoadSuccess(OptAdInfo optAdInfo) {
        if (loadListener instanceof OptAdLoadExListener) {
            ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, optAdInfo, null);
        }
    }

    public final void notifyLoadEnd() {
        // Reports success with the first cached ad's info, or the no-ad error if the cache became
        // empty after the round ended.
        List<T> adList = getAdCache().getAdList(placementId);
        if (adList == null || adList.size() == 0) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED
                        , null
                        , new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
            }
        } else if (loadListener != null) {
            loadListener.onAdLoadEnd(OptStatus.STATUS_SUCCESS
                    , adList.get(0).getAd().getOptAdInfo()
                    , null);
        }
    }

    public final void notifyLoadFailed() {
        if (loadListener != null) {
            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED
                    , null
                    , new OptAdError(OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_WF_NO_AD.getMsg()));
        }
    }

    public final void onRetryCheck() {
        scheduleCheckCache(true);
    }

    /**
     * Bid竞价结果回调处理
     */
    public final void onBidResult(List<OptAdInfoInner> interceptedBids, PriceCallback priceCallback, Context context, List<OptAdInfoInner> bidPrices) {
        // With an empty bid list, all bid ads leave allAds, -1 is sent and the bid slot is
        // released. Otherwise bid ads absent from this result leave allAds, new ones are appended
        // once, the limit is applied, the top bid's price goes to priceCallback, and the top bid
        // loads with the bid list as its chain when worth it.
        if (DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] " + "bid分支，bid完成");
        }
        if (interceptedBids.isEmpty()) {
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "bid分支，bid完成，加载列表为空");
            }
            //删除列表中的类型为bid的广告
            synchronized (allAds) {
                Iterator<OptAdInfoInner> iterator = allAds.iterator();
                while (iterator.hasNext()) {
                    OptAdInfoInner next = iterator.next();
                    if (next.getBidType() != 0) {
                        iterator.remove();
                    }
                }
            }
            if (priceCallback != null) {
                priceCallback.onPrice(-1.0, -1);
            }
            releaseLoadLatch(context);
        } else {
            synchronized (allAds) {//更新全局列表
                //全局历史列表移除之前bid的广告
                Iterator<OptAdInfoInner> iterator = allAds.iterator();
                while (iterator.hasNext()) {
                    OptAdInfoInner next = iterator.next();
                    if (next.getBidType() != 0) {
                        if (!interceptedBids.contains(next)) {//不在此次bid列表中，移除
                            iterator.remove();
                        }
                    }
                }

                //添加到全局列表中
                for (OptAdInfoInner ad : interceptedBids) {
                    if (!allAds.contains(ad)) {
                        allAds.add(ad);
                    }
                }
                LimitManager.applyLimit(allAds, isAdmobDynamicFloor());
            }
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + "Bid 后总列表：" + BidRequester.describe(allAds));
            }
            if (DebugConfig.debug) {
                AdLog.d("algorithm", "[" + placementId + "] " + ("Bid 后Bid列表：" + BidRequester.describe(interceptedBids)));
            }
            if (priceCallback != null) {
                priceCallback.onPrice(interceptedBids.get(0).getWeightEcpm(), interceptedBids.get(0).getPlatformId());
            }

            // Compares against allAds' head after the limit, which may be a bid or a non-bid ad.
            if (isBidWorthLoading(interceptedBids.get(0).getWeightEcpm(), allAds.get(0).getWeightEcpm())) {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + placementId + "] " + "Bid 需要执行Bid类型加载并缓存");
                }
                loadAd(context, interceptedBids, -1.0, false, true);
            } else {
                if (DebugConfig.debug) {
                    AdLog.d("algorithm", "[" + placementId + "] " + "Bid 不 需要执行Bid类型加载并缓存 线程结束");
                }
                releaseLoadLatch(context);
            }

        }
    }

    /**
     * Sends whatever price refreshBidPrice can find once 9 s pass without a bid event.
     */
    public final void onCustomAssistTimeout() {
        if (DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] " + "handleCustomAssist 9秒超时处理");
        }
        refreshBidPrice();
    }

    /**
     * Frees the check 10 s after stopWork unless a new checkCache cancelled this first.
     */
    public final void onStopWorkTimeout() {
        checkingCache.set(false);
        loadComplete.set(true);
        if (DebugConfig.debug) {
            AdLog.d("algorithm", "[" + placementId + "] stopWork10s后结束瀑布流");
        }
    }

    /**
     * This hook and the three below each start an auto recheck posted from the load callback.
     */
    private void onTradplusShown() {
        scheduleCheckCache(true);
    }

    private void onTradplusShowFailed() {
        scheduleCheckCache(true);
    }

    private void onMaxRewardClosed() {
        scheduleCheckCache(true);
    }

    private void onMaxRewardShowFailed() {
        scheduleCheckCache(true);
    }

    public final boolean needFullLoad(AdPlacementData.AdPlacementRule placementRule) {
        // A full load is needed when there is nothing left to retry, when bit 0 is set, or when
        // the last load is older than cacheMaxAgeMillis (7 min). It is also needed when
        // CloudSmithWaterfall flags a tier change, the cache is empty, or the rule's instance ids
        // changed. Example: a last load 8 min ago forces one.
        boolean needFullLoad = this.waterfallAds.isEmpty() && this.noFillAds.isEmpty();
        if (this.isSkipCacheCheck()) {
            needFullLoad = true;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastLoadTime > this.cacheMaxAgeMillis) {
            needFullLoad = true;
        }

        if (CloudSmithWaterfall.consumeFlag(this.placementId)) {
            needFullLoad = true;
        }

        List<T> cachedAds = this.getAdCache().getAdList(this.placementId);
        if (cachedAds.size() == 0) {
            needFullLoad = true;
        }

        // The ids are stored when they differ, so the next call with the same ids no longer forces
        // a load. A null stored value skips this check.
        if (this.lastInstanceIds != null && !this.lastInstanceIds.equals(placementRule.getInstanceIds() == null ? "" : placementRule.getInstanceIds())) {
            needFullLoad = true;
            if (placementRule.getInstanceIds() == null) {
                this.lastInstanceIds = "";
            } else {
                this.lastInstanceIds = placementRule.getInstanceIds();
            }
        }

        return needFullLoad;
    }

    /**
     * Receives the top bid's weight ecpm and platform id, or -1.0 and -1 when there is no bid.
     */
    public interface PriceCallback {
        void onPrice(double price, int platformId);
    }
}
