/*
 * Preloads ads for one placement into a cache store that subclasses supply, along with the
 * per-entry loaders. checkCache hands each check to AdExecutor, where checkCacheInternal lets one
 * check run at a time through checkingCache, reads the placement rule, and picks either a full
 * load (fetch a list, split it into bid, grouped and floor entries) or a local load (re-bid the
 * current list and load it as one chain). loadAds starts the head of a list, and its callback
 * feeds onAdResult, which either counts down a latch or calls loadAds again with the rest of the
 * list. runGlobalRequest and runSerialLoad block on groupLatch and serialLatch until those chains
 * end, then afterLoad reports through finishAlgorithm, which may queue the next check.
 */
package ad.loader;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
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

import bid.BidInfo;
import bidding.BidLossReason;
import ads.callback.AdCallback;
import ads.cache.CacheManager;
import debug.DebugConfig;
import event.AdEventData;
import executor.TaskExecutor;
import placement.AdExtraInfo;
import ads.lifecycle.AdExecutor;
import ads.limit.BidRequester;
import ads.limit.CloudSmithWaterfall;
import ads.loader.AdLoader2;
import app.AppContext;
import app.config2.AdConfig2;
import app.config2.RemoteConfigManager;
import signing.AdEventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加载器抽象基类
 * <p>
 * 职责：
 * 1. 定义加载流程模板方法 (checkCache 为核心入口)
 * 2. 维护缓存管理状态 (isWorking, isLoadComplete)
 * 3. 实现加载器的生命周期管理 (startWork, stopWork)
 * 4. 提供广告加载结果回调机制 (onAdResult)
 * 5. 管理加载状态和回调监听器
 * <p>
 * 子类实现：
 * <ul>
 *   <li>{@link #createAd} - 创建具体广告实例</li>
 *   <li>{@link #getCacheStore} - 提供缓存存储实现</li>
 * </ul>
 *
 * @param <T> 广告实例泛型
 * @param <R> 缓存存储泛型，必须继承 CacheManager
 */
public abstract class AbstractCacheLoader<T extends AdLoader2<?>, R extends CacheManager<T>> {


    /**
     * Uses AbstractCacheLoader.class, so every subclass gets this same simple name rather than its
     * own.
     */
    public final String tag = AbstractCacheLoader.class.getSimpleName();

    /**
     * Copy of ControllerData's waterfall strategy constant.
     */
    public static final int MODE_WATERFALL = ControllerData.STRATEGY_MODE_WATERFALL;
    /**
     * Receives onAdLoadFirst, onAdLoadEnd, the concurrency rejection and, for OptAdLoadExListener,
     * per-instance end events; each use checks for null because destroy clears it.
     */
    public OptAdLoadListener loadListener;
    /**
     * Replaced from the placement rule on each check and passed to the request start and end
     * tracking calls.
     */
    public AdExtraInfo adExtraInfo;
    /**
     * When true, a finished run schedules a 30 s recheck, a successful run whose cache is still
     * short rechecks at once, and store use or some show and close events queue a check.
     */
    public boolean autoLoad;
    /**
     * Copied from the rule's extra info on each check and handed to createAd for every entry.
     */
    public String extraString;
    public int extraType;
    /**
     * Filled from the rule's extra info on each check and passed to createAd for every entry.
     */
    public long timeout;
    /**
     * Key for every cache store call and for the rule lookup in checkCacheInternal.
     */
    public String placementId;

    // ==================== 缓存配置 ====================
    /** 距上次请求超过该时长（毫秒）则完整加载：60秒 */
    public long cacheTimeMs = 60 * 1000;
    /** 上次加载时间（毫秒时间戳） */
    public long lastRequestTime = 0L;

    // ==================== 状态控制 ====================
    /** 加载器工作状态：false=停止，true=运行中 */
    public volatile boolean working = false;
    /** 是否正在检查缓存：防止并发检查 */
    public final AtomicBoolean checkingCache = new AtomicBoolean(false);
    /** 加载完成标志：标识本次加载流程是否已完成 */
    public final AtomicBoolean loadComplete = new AtomicBoolean(false);
    /** 加载器实例ID */
    public final UUID sessionId = UUID.randomUUID();

    /** 运行中被拒绝的外部检查次数，结束后补做 */
    public int retryCount = 0;
    /** 本次检查是否已有加载成功的广告 */
    public volatile boolean hasLoaded = false;

    // ==================== 首次加载成功记录 ====================
    /** 首次加载成功的广告 */
    public volatile OptAdInfoInner firstAd = null;
    /** 首次加载成功的时间戳 */
    public long firstLoadTime = 0L;

    /** 开始竞价的时间 */
    public long bidStartTime = 0L;

    // ==================== 延迟检查 ====================
    /** 延迟重新检查缓存的任务 */
    public RunnableScheduledFuture<?> cacheCheckFuture;

    // ==================== 广告池配置 ====================
    /** 缓存池大小：保存的准备好的广告数量 */
    public int cacheCount = 1;

    // ==================== 兜底相关配置 ====================
    /** 是否开启兜底缓存 */
    public boolean floorPreload = false;
    /**
     * Seconds; above zero, the floor entry is scheduled this long after a global run starts,
     * otherwise it is loaded at once.
     */
    public int floorPreloadInterval = 0;
    /** 兜底广告实例 */
    public OptAdInfoInner floorInner;
    /**
     * Pending delayed floor load; cancelled before a new one is scheduled and in stopWork.
     */
    public RunnableScheduledFuture<?> floorFuture;

    // ==================== 广告瀑布流列表 ====================
    /** 按分组组织的广告列表，用于瀑布流优先级加载 */
    public final List<List<OptAdInfoInner>> groupList = new ArrayList<>();
    /** 配置后的广告加载列表 */
    public List<OptAdInfoInner> cacheList = new ArrayList<>();

    /**
     * Entries with bidType 1, gathered from every group by splitGroups and loaded as one chain
     * after BidRequester finishes; its chain releases serialLatch.
     */
    public List<OptAdInfoInner> bidList = new ArrayList<>();

    /**
     * Entries with any other bidType, gathered by splitGroups in group order, the same ones that
     * go into groupList.
     */
    public List<OptAdInfoInner> bidTypeList = new ArrayList<>();

    /** 加载失败码为 -2009 的广告，局部加载时重新加入加载列表 */
    public final List<OptAdInfoInner> pendingList = new ArrayList<>();

    /**
     * Set on each successful load; nothing in this class clears it.
     */
    public volatile boolean loadSuccess = false;

    // ==================== 扩展参数 ====================
    /** 加载器参数， AdLoader2扩展用 */
    public final Map<String, Object> extras = new HashMap<>();
    /** 分组请求计数 */
    public CountDownLatch groupLatch;

    /**
     * Count of one. In a global run the bid branch releases it; in a local run the serial chain
     * does. The run thread waits on it before afterLoad.
     */
    public CountDownLatch serialLatch;


    /**
     * 构造加载器
     *
     * @param placementId 广告位ID
     */
    public AbstractCacheLoader(String placementId) {
        // getCacheStore is called below from this constructor, so the subclass implementation runs
        // before the subclass's own field initializers have run.
        this.placementId = placementId;
        // 缓存被取用时回调，自动加载时重新检查缓存
        getCacheStore().addPlatformFilter(placementId, new CacheManager.PlatformFilter() {
            @Override
            public boolean isAvailable(int platformId) {
                // True means a recheck was queued. TRADPLUS is left out here because its rechecks
                // come from onAdShown and onAdShowFail in loadAds.
                if (autoLoad && isWorking() && platformId != OptAdPlatform.AdPlatFormId.TRADPLUS) {
                    if (DebugConfig.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] 缓存被用，准备重新检查");
                    }
                    // Passed as internal, so if a check is already running this one is dropped
                    // without adding to retryCount.
                    checkCache(true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 延迟任务中重新检查缓存
     */
    private void recheckCache(){
        // Target of the 30 s schedule in finishAlgorithm; as an internal check it never adds to
        // retryCount.
        checkCache(true);
    }

    /**
     * Builds the loader for one entry. loadAds passes a null callback and attaches its own
     * listener before calling load.
     */
    public abstract T createAd(Context context, long timeout, String extra, String placementId, OptAdInfoInner inner, AdCallback callback);

    /**
     * Every cache read and write in this class goes through this call, including the one in the
     * constructor.
     */
    public abstract R getCacheStore() ;

    /**
     * 默认不处理
     */
    public void attachCacheCallback(AdLoadCallback callback) {
    }

    /**
     * 仅满足条件才需要全量加载 否则就利用竞价缓存进行补充
     */
    private boolean shouldFullLoad(AdPlacementData.AdPlacementRule rule){
        // A full load happens when there is nothing to load from, or the last request is older
        // than cacheTimeMs. Example: lastRequestTime 0 makes the first call a full load; with the
        // default 60000 ms, a check 61 s after the last request is one too. A CloudSmithWaterfall tier change or an
        // empty store also force it.
        boolean needLoad = (cacheList.isEmpty() && pendingList.isEmpty()) || ((System.currentTimeMillis() - lastRequestTime) > cacheTimeMs);
        // Called on every decision, not skipped when needLoad is already true.
        if (CloudSmithWaterfall.consumeFlag(placementId)) {
            needLoad = true;
        }

        // This local shadows the field: it holds the ads loaded in the store, not the configured
        // entry list.
        List<T> cacheList = getCacheStore().getAdList(placementId);
        if (cacheList.size() == 0) {
            needLoad = true;
        }

        return needLoad;
    }
    /**
     * 通知所有竞败的广告竞价失败
     * cacheList 中第一个视为胜者
     */
    private void notifyLostBids() {
        // The first non-null entry of cacheList is taken as the winner and each later non-null
        // entry with a bid listener is told it lost to it. Example: [A, null, B, C] makes A the
        // winner and sends B and C notifyLoss with A; the null is skipped without advancing index.
        if (cacheList.isEmpty()) {
            return;
        }

        int index = 0;
        OptAdInfoInner winner = null;

        for (OptAdInfoInner ad : cacheList) {
            if (ad == null) continue;

            if (index == 0) {
                // 第一个是胜者
                winner = ad;
            }

            // 竞败者（index > 0）发送竞价失败回调
            if (index > 0) {
                // Only entries that carry a bid listener are notified; others are skipped
                // silently.
                BidInfo bidInfo = ad.getBidInfo();
                if (bidInfo != null && bidInfo.getBidListener() != null) {
                    bidInfo.getBidListener().notifyLoss(ad, winner, BidLossReason.LOST_TO_HIGHER_BIDDER);
                }
            }

            index++;
        }
    }

    /**
     * 加载单个广告的结果回调
     *
     * @param context        上下文
     * @param lastInner      当前广告
     * @param cacheLoader    广告实例
     * @param success        加载是否成功
     * @param errCode        错误码
     * @param errSubCode     子错误码
     * @param errMsg         错误消息
     */
    private void onLoadResult(Context context, OptAdInfoInner lastInner, T cacheLoader, boolean success,
                             int errCode, int errSubCode, String errMsg) {
        if (success) {
            // The weighted ecpm is set before the loader enters the store, so later readers such
            // as the MAX floor price in loadAds see that value.
            cacheLoader.setEcpm(lastInner.getWeightEcpm());

            getCacheStore().addToCache(placementId, cacheLoader);

            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 加载广告成功：" + lastInner.getInstanceId());
            }
            // Set on every success across checks; hasLoaded below is the per-check flag.
            loadSuccess = true;
            // 首次加载成功回调（hasLoaded 标志确保本次检查只触发一次）
            if(!hasLoaded && loadListener != null) {
                loadListener.onAdLoadFirst(cacheLoader.getAd().getOptAdInfo());
            }
            // Ex listeners get an end event for each instance, success here and failure in the
            // else branch.
            if (loadListener instanceof OptAdLoadExListener) {
                OptAdInfo info = cacheLoader.getAd().getOptAdInfo();
                ((OptAdLoadExListener) loadListener).onInstanceLoadEnd(OptStatus.STATUS_SUCCESS, info, null);
            }

            hasLoaded = true;

            // Kept for the first success of this check only; checkCacheInternal clears firstAd and
            // finishAlgorithm clears firstLoadTime.
            if (firstAd == null) {
                firstAd = lastInner;
                firstLoadTime = System.currentTimeMillis();
            }
        } else {
            if (loadListener instanceof OptAdLoadExListener){
                OptAdInfo info = new OptAdInfo();
                info.setValueFromInner(lastInner);
                ((OptAdLoadExListener)loadListener).onInstanceLoadEnd(OptStatus.STATUS_FAILED, info, new OptAdError(errCode,errSubCode,errMsg));
            }
            // The toast appears only when the remote global config lists this entry's platform in
            // its test-mode set.
            GlobalConfig globalConfig = RemoteConfigManager.getInstance().getGlobalConfig();
            if (globalConfig != null && globalConfig.getTestModeAdnId() != null && globalConfig.getTestModeAdnId().contains(lastInner.getPlatformId())) {
                Toast.makeText(context, "type:" + lastInner.getAdType() + " platform:" + lastInner.getPlatformId() + " error:" + errMsg, Toast.LENGTH_LONG).show();
            }

            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 加载广告失败：" + lastInner.getInstanceId());
            }
        }

        // 清理缓存中的无效广告
        getCacheStore().removeInvalidAds();
    }


    /**
     * 结束加载流程
     *
     * @param context         上下文
     * @param isNeedCallBack 是否回调加载结果
     */
    private void finishLoad(Context context, boolean isNeedCallBack) {
        // forceCheck is false, so the reported outcome depends on hasLoaded alone.
        finishAlgorithm(context, isNeedCallBack, false);
    }

    /**
     * 结束加载流程：重置检查标志、回调加载结果，工作中时安排下一次检查
     *
     * @param context         上下文
     * @param isNeedCallBack 是否回调加载结果
     * @param forceCheck  是否按已有广告处理（缓存已满时结束）
     */
    private void finishAlgorithm(Context context, boolean isNeedCallBack, boolean forceCheck) {
        if(DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 算法流程结束，结束");
        }
        if(DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] =========================");
        }

        // forceCheck is true only when the check found the cache already full, so existing stored
        // ads count as a success even though nothing loaded.
        boolean isFirstLoadSuccess = hasLoaded || forceCheck;

        // 更新加载完成标志
        checkingCache.set(false);
        // checkingCache was cleared on the line above, before any callback or new check, so the
        // checkCache(false) replay below can take the flag.
        loadComplete.set(true);

        // Success is reported with the first stored ad when this check loaded something (or the
        // cache was full) and the store is not empty; every other case reports
        // ERROR_LOAD_WF_NO_AD.
        if (isNeedCallBack) {
            if(isFirstLoadSuccess) {
                // The store can be empty even after a success, since removeInvalidAds runs after
                // each load, so this is read again rather than assumed.
                List<T> adLoaderList = getCacheStore().getAdList(placementId);
                if (adLoaderList == null || adLoaderList.size() == 0) {
                    if(loadListener != null) {
                        OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                        loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                    }
                }else{
                    if (loadListener != null) {
                        loadListener.onAdLoadEnd(OptStatus.STATUS_SUCCESS, adLoaderList.get(0).getAd().getOptAdInfo(), null);
                    }
                }
            } else {
                if(loadListener != null) {
                    OptAdErrorEnum errorEnum = OptAdErrorEnum.ERROR_LOAD_WF_NO_AD;
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(errorEnum.getCode(), 0, errorEnum.getMsg()));
                }
            }
        }

        // A stopped loader schedules nothing and replays nothing; startWork begins the next check.
        if(working){
            if (cacheCheckFuture != null) {
                AdExecutor.cancel(cacheCheckFuture);
            }

            // 自动加载且没有被拒绝的外部检查时，30秒后重新检查
            if(autoLoad && retryCount == 0) {
                // Replaces whatever future was cancelled just above, so at most one timed recheck
                // is pending.
                cacheCheckFuture = AdExecutor.schedule(AbstractCacheLoader.this::recheckCache, 30, TimeUnit.SECONDS);
            } else if(retryCount > 0) {
                // Each finish replays one rejected external check. Example: retryCount 2 replays
                // one check and leaves 1; the next finish leaves 0; only then does autoLoad
                // schedule the 30 s recheck again.
                retryCount--;
                if(retryCount < 0) {
                    retryCount = 0;
                }

                checkCache(false);
            }
        }

        // Cleared at the end of every run, whatever the outcome.
        firstLoadTime = 0L;
    }

    /**
     * 所有广告遍历完 或者加载成功后的下一步
     * @param context 上下文
     */
    private void afterLoad(Context context) {
        // 如果有广告成功且缓存未满，重新检查缓存
        boolean needRecheck = false;
        // Read before finishLoad runs, while hasLoaded still reflects this run.
        if (hasLoaded && autoLoad && !isCacheFull()) {
            // The new check is queued after finishLoad below has ended this run.
            needRecheck = true;
        }
        //通知竞败的广告
        notifyLostBids();
        // Only a working loader reports the request duration and calls back; after stopWork the
        // run ends without a result callback.
        if (working) {
            // 上报本次加载耗时
            AdEventTracker.trackRequestEnd(System.currentTimeMillis() - bidStartTime, hasLoaded, adExtraInfo);
            finishLoad(context, true);
        } else {
            finishLoad(context, false);
        }
        // Goes through the executor after finishLoad has cleared checkingCache; if another check
        // takes the flag first, this internal call is dropped.
        if (needRecheck) {
            checkCache(true);
        }
    }

    /**
     * context is not used; it only clears invalid ads from the store.
     */
    private void cleanStore(Context context) {
         getCacheStore().removeInvalidAds();
    }


    /**
     * runGlobalRequest blocks on latches, so from the main thread it is posted to AdExecutor
     * instead of run in place.
     */
    private void runLoadFlow(Context context, AdPlacementData.AdPlacementRule rule) {
        if(!isMainThread()) {
            runGlobalRequest(context, rule);
        }else{
            AdExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runGlobalRequest(context, rule);
                }
            });
        }
    }

    /**
     * Order: start the bid branch, start or schedule the floor entry, load the groups one after
     * another, wait for the bid branch, then afterLoad.
     */
    private void  runGlobalRequest(Context context, AdPlacementData.AdPlacementRule rule) {
        // 记录请求时间戳
        lastRequestTime = System.currentTimeMillis();

        // Created before runBidBranch because that branch may count it down at once when there are
        // no bid entries or the loader is stopped.
        serialLatch = new CountDownLatch(1);
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 开始全局请求，先发起bid分支");
        }
        // Runs through BidRequester's callback, so the groups below load while the bid branch is
        // still going.
        runBidBranch(context, rule);

        // The floor entry is loaded with isFromDelayTimer true, so its result never counts down a
        // latch and the run does not wait for it.
        if(floorInner != null) {
            final List<OptAdInfoInner> innerList = new ArrayList<>();
            innerList.add(floorInner);
            // 取消之前的
            if (floorFuture != null) {
                AdExecutor.cancel(floorFuture);
            }

            // The delay is in seconds; a delay still pending when the run ends stays scheduled
            // until the next run or stopWork cancels it.
            if(floorPreloadInterval > 0) {
                floorFuture = AdExecutor.schedule(()-> onDelayedFallback(context, innerList), floorPreloadInterval, TimeUnit.SECONDS);
            } else {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 立即开始兜底请求");
                }
                loadAds(context, innerList, true, false, true);
            }
        }

        // Each entry of a group gets its own one-item list, so a failure does not fall through to
        // a sibling; that list empties and the entry releases groupLatch once.
        synchronized (groupList) {
            int index = 0;
            for(List<OptAdInfoInner> list : groupList) {
                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 第" + index + "组开始请求");
                }
                // Sized to the group, so the wait below ends only after every entry of this group
                // has reported.
                groupLatch = new CountDownLatch(list.size());
                for(OptAdInfoInner inner : list) {
                    List<OptAdInfoInner> tmp = new ArrayList<>();
                    tmp.add(inner);
                    loadAds(context, tmp, true, true, false);
                }
                try {
                    // Groups load in priority order. Example: cacheCount 1 and group 0 fills the
                    // cache, so the loop breaks and later groups are never requested; entries
                    // still queued in group 0 also stop early since loadAds checks fullness.
                    groupLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 第" + index + "组全部请求结束");
                }
                index ++;
                if(isCacheFull()) {
                    if(DebugConfig.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] 缓存满，跳出组循环");
                    }
                    break;
                }
            }
        }

        // Waits for the bid branch even after the groups ended early, so afterLoad sees both
        // branches finished.
        try {
            // 等待 bid 分支完成
            serialLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        afterLoad(context);
    }

    private void fullLoad(Context context, AdPlacementData.AdPlacementRule rule) {
        if(DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 完整加载，开始获取加载列表");
        }
        // onFullLoadList continues the check from BidRequester's callback; checkingCache stays set
        // until that path reaches finishAlgorithm.
        BidRequester.requestLoadList(context, rule, list -> {
            onFullLoadList(context, rule, list);
        });
    }

    private void localLoad(Context context, AdPlacementData.AdPlacementRule rule) {
        // Entries that failed with -2009 are put back once each and the list is re-sorted before
        // bidding; pendingList is then emptied, so each failure is retried in one local load.
        if(!pendingList.isEmpty()) {
            synchronized (cacheList) {
                for (OptAdInfoInner inner : pendingList) {
                    if (!cacheList.contains(inner)) {
                        cacheList.add(inner);
                    }
                }
                CloudSmithWaterfall.sortByWeightWithPlatform(cacheList, false);
            }
            pendingList.clear();
        }

        if(DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 局部加载，开始bid");
        }
        // The whole cacheList is re-bid; onLocalBidDone ignores the list it is handed and loads
        // cacheList itself.
        BidRequester.requestBid(context, rule, cacheList, innerList -> {
            onLocalBidDone(context, innerList);
        });
    }

    /**
     * 判断当前缓存是否已满
     *
     * @return boolean true-缓存已满，false-缓存未满
     */
    private boolean isCacheFull() {
        // Compares the number of stored ads with cacheCount. Example: cacheCount 2 with two stored
        // ads is full; cacheCount 0 counts as full even with an empty store.
        List<T> cacheList = getCacheStore().getAdList(placementId);
        return cacheList.size() >= cacheCount;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public boolean isWorking() {
        return working;
    }

    public void destroy() {
        // Only drops the listener; loading and scheduled checks go on until stopWork.
        loadListener = null;
    }

    public void stopWork() {
        // Shares the lock with startWork. Running loads are not interrupted, but loadAds returns
        // early once working is false, releasing latches so waiting runs drain.
        synchronized (this) {
            if (working) {
                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] stopWork");
                }
                if(cacheCheckFuture != null) {
                    AdExecutor.cancel(cacheCheckFuture);
                }
                if(floorFuture != null) {
                    AdExecutor.cancel(floorFuture);
                }
                cacheCheckFuture = null;
                working = false;
            }
        }
    }

    /**
     * The same map is handed to every loader's load call.
     */
    public void putExtra (String key, Object data) {
        extras.put(key, data);
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    // =====================================================================
    // 流程回调
    // =====================================================================

    /**
     * 全量加载：加载列表回调
     */
    public final void onFullLoadList(Context context, AdPlacementData.AdPlacementRule rule, List<OptAdInfoInner> innerList) {
        // cacheList is replaced under its own lock. When Meta is disabled, FACEBOOK entries are
        // removed from the passed-in list itself through its iterator, not from a copy.
        synchronized (cacheList) {
            cacheList.clear();
            if(!AdConfig2.getInstance().isMetaEnabled()) {
                Iterator<OptAdInfoInner> iterator = innerList.iterator();
                while (iterator.hasNext()) {
                    OptAdInfoInner inner = iterator.next();
                    if(inner.getPlatformId() == OptAdPlatform.AdPlatFormId.FACEBOOK) {
                        //移除meta
                        if(DebugConfig.enabled) {
                            AdLog.d("algorithm", "[" + placementId + "] Meta平台不启用, 移除Meta实例：" + inner.getAdId());
                        }
                        iterator.remove();
                    }
                }
            }

            cacheList.addAll(innerList);
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 完整加载，获取加载列表成功");
            }
            // 空列表检查
            if (cacheList.isEmpty()) {
                if (DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 完整加载，加载列表为空");
                }
                finishLoad(context, true);
                return;
            }
            // 拆分 groupList
            splitGroups(rule);
        }
        // 进入加载流程
        AdEventTracker.trackRequestStart(adExtraInfo);
        // Start point for the duration that afterLoad sends to trackRequestEnd.
        bidStartTime = System.currentTimeMillis();
        // Called outside the cacheList lock, so the run does not hold it while it waits on
        // latches.
        runLoadFlow(context, rule);
    }

    /**
     * 局部加载：bid 完成回调
     */
    public final void onLocalBidDone(Context context, List<OptAdInfoInner> innerList) {
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 局部加载，bid完成");
        }

        // The decision uses cacheList, which the bid request ran on, not the list passed in.
        if (cacheList.isEmpty()) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 局部加载，bid完成，加载列表为空");
            }
            finishLoad(context, true);
            return;
        }

        // 串行加载 cacheList
        AdEventTracker.trackRequestStart(adExtraInfo);
        bidStartTime = System.currentTimeMillis();
        // Moved off the main thread by runLocalSerial, since the serial load waits on serialLatch.
        runLocalSerial(context);
    }

    /**
     * bid 分支完成回调
     */
    public final void onBidDone(Context context, List<OptAdInfoInner> innerList) {
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] bid分支，bid完成");
        }

        // An empty bid list releases serialLatch so runGlobalRequest does not wait forever.
        // Otherwise bidList is loaded as one chain: each failure drops the head and tries the
        // next, and the first success releases the latch and ends the chain.
        if (bidList.isEmpty()) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] bid分支，bid完成，加载列表为空");
            }
            releaseLatch(context, false, false);
            return;
        }

        // 加载 bid 列表
        loadAds(context, bidList, true, false, false);
    }

    /**
     * 延迟兜底回调
     */
    public final void onDelayedFallback(Context context, List<OptAdInfoInner> list) {
        // Loaded with isFromDelayTimer true, so its result never counts down a latch.
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 延迟开始兜底请求");
        }
        loadAds(context, list, true, false, true);
    }

    /**
     * 单条广告加载结果回调
     */
    public final void onAdResult(Context context, OptAdInfoInner inner, T cacheLoader, List<OptAdInfoInner> innerList,
                            boolean success, boolean checkCacheFull, int errCode, int errSubCode, String errMsg,
                            boolean isBidGroup, boolean isFromDelayTimer) {
        // Any exception still releases the latch, so a waiting run is not left blocked.
        try {
            onLoadResult(context, inner, cacheLoader, success, errCode, errSubCode, errMsg);

            // A success ends the chain: remaining entries in the list are not tried, so each chain
            // adds at most one ad.
            if (success) {
                // 加载成功，释放当前广告的 latch
                releaseLatch(context, isBidGroup, isFromDelayTimer);

            } else {
                // 加载失败，从 cacheList 和 innerList 中移除当前广告
                if (cacheList.contains(inner) || innerList.contains(inner)) {
                    // The failed entry leaves cacheList so later local loads skip it, unless it
                    // failed with -2009 and is parked in pendingList for localLoad to add back.
                    synchronized (cacheList) {
                        cacheList.remove(inner);
                    }
                    innerList.remove(inner);

                    if (errCode == -2009 && !pendingList.contains(inner)) {
                        pendingList.add(inner);
                    }

                    // innerList is the same list loadAds took its head from, so removal moves the
                    // next entry to index 0. Example: [A, B, C] with A failing becomes [B, C] and
                    // loadAds starts B.
                    boolean innerEmpty = innerList.isEmpty();
                    if (innerEmpty) {
                        // 列表已加载完，释放 latch
                        releaseLatch(context, isBidGroup, isFromDelayTimer);
                    } else {
                        // 继续加载列表中的下一个广告
                        loadAds(context, innerList, checkCacheFull, isBidGroup, isFromDelayTimer);
                    }
                }
            }
        } catch (Exception e) {
            // 异常处理：确保释放 latch
            releaseLatch(context, isBidGroup, isFromDelayTimer);
        }
    }

    /**
     * 释放 latch
     *
     * @param isBidList           是否为分组请求（释放 groupLatch，否则释放 serialLatch）
     * @param isFromDelayTimer    是否为兜底请求（不释放 latch）
     */
    public final void releaseLatch(Context context, boolean isBidList, boolean isFromDelayTimer) {
        // Floor loads never count down a latch, as no run waits on them.
        if (isFromDelayTimer) {
            return;
        }

        // Each chain reports once: group entries count down the current group's latch, bid and
        // serial chains count down serialLatch.
        if(isBidList) {
            groupLatch.countDown();
        }else{
            serialLatch.countDown();
        }
    }

    /**
     * 按分组把 cacheList 中的广告拆分到 bidList、bidTypeList 和 groupList
     */
    public final void splitGroups(AdPlacementData.AdPlacementRule rule) {
        // The three lists are cleared first, so each full load rebuilds them from the rule and the
        // current cacheList.
        bidList.clear();
        bidTypeList.clear();
        groupList.clear();

        // Follows the rule's group order. Entries absent from cacheList, such as removed FACEBOOK
        // entries, are skipped; groups left with no non-bid entries add no list. Example: groups
        // [[A(bid), B], [C]] give bidList [A] and groupList [[B], [C]].
        List<GroupData> groups = rule.getGroups();
        if (groups != null && !groups.isEmpty()) {
            // 按 group 顺序拆分
            for (GroupData group : groups) {
                List<OptAdInfoInner> innerList = group.getAdList();
                if (innerList == null || innerList.isEmpty()) continue;
                List<OptAdInfoInner> bidsPerGroup = new ArrayList<>();
                for (OptAdInfoInner inner : innerList) {
                    if (cacheList.contains(inner)) {
                        if(inner.getBidType() == 1) {
                            bidList.add(inner);
                        }else{
                            bidTypeList.add(inner);
                            bidsPerGroup.add(inner);
                        }
                    }
                }
                if(!bidsPerGroup.isEmpty()) {
                    groupList.add(bidsPerGroup);
                }
            }
        }

        // Reset on each split. The floor entry is the last entry of the last group and is removed
        // from groupList so it is not loaded twice; a group left empty is dropped. Example: [[B],
        // [C]] gives floorInner C and groupList [[B]].
        floorInner = null;
        // 如果开启 floorPreload，取最后一组的最后一个做兜底
        if (floorPreload && !groupList.isEmpty()) {
            List<OptAdInfoInner> firstGroup = groupList.get(groupList.size() - 1);
            if (firstGroup != null && !firstGroup.isEmpty()) {
                floorInner = firstGroup.get(firstGroup.size() - 1);
                firstGroup.remove(floorInner);
            }
            if (firstGroup.isEmpty()) {
                groupList.remove(firstGroup);
            }
        }
    }

    /**
     * 发起 bid 分支请求
     */
    public final void runBidBranch(Context context, AdPlacementData.AdPlacementRule rule) {
        // With no bid entries or a stopped loader, serialLatch is released at once so the global
        // run does not wait for a bid branch.
        if (!bidList.isEmpty() && working) {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] bid分支，开始bid");
            }
            BidRequester.requestBid(context, rule, bidList, innerList -> {
                onBidDone(context, innerList);
            });
        } else {
            if (DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] bid分支，无bid类型广告");
            }
            releaseLatch(context, false,false);
        }
    }

    /**
     * 局部加载后串行发起
     */
    public final void runLocalSerial(Context context) {
        // Same main-thread rule as runLoadFlow, since runSerialLoad waits on serialLatch.
        if(!isMainThread()) {
            runSerialLoad(context);
        }else{
            AdExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runSerialLoad(context);
                }
            });
        }
    }

    /**
     * 串行请求全部缓存广告
     */
    public final void runSerialLoad(Context context) {
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 开始局部串行");
        }
        // cacheList itself is the chain, with checkCacheFull false: entries are tried in order,
        // each failure removing the head, until the first success or the end of the list.
        serialLatch = new CountDownLatch(1);
        loadAds(context, cacheList, false, false,false);
        try {
            serialLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 局部串行结束");
        }

        // 串行完成后结束加载流程
        afterLoad(context);
    }

    /**
     * 发起列表中第一个广告的加载请求
     * 加载结果回调 onAdResult
     */
    public final void loadAds(Context context, List<OptAdInfoInner> innerList, boolean checkCacheFull, boolean isGroupLatch, boolean isFromDelayTimer) {
        // Each early return releases the latch, so a waiting run is not left blocked.
        if (innerList == null || innerList.isEmpty() || !working) {
            releaseLatch(context, isGroupLatch, isFromDelayTimer);
            return;
        }

        // Only the head is loaded here; the rest are reached through onAdResult after a failure.
        OptAdInfoInner lastInner = innerList.get(0);

        // 检查缓存是否已满
        if (checkCacheFull && isCacheFull()) {
            // A full cache ends the whole chain, not just this entry.
            releaseLatch(context, isGroupLatch, isFromDelayTimer);
            return;
        }

        // 跳过未初始化的 bid 类型广告
        if (lastInner.getBidInfo() != null && lastInner.getBidInfo().getStatus() != null && lastInner.getBidInfo().getStatus().equals("not init")) {
            // A bid entry whose status is "not init" ends the whole chain; the entries after it in
            // the list are not tried.
            releaseLatch(context, isGroupLatch, isFromDelayTimer);
            return;
        }

        // 平台 20 以缓存中广告的 ecpm 作为底价
        if (lastInner.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX) {
            // The floor price is the second stored ad's ecpm when there are two or more, else the
            // first's, else 0. Example: stored ecpm [5.0, 3.0] gives a floor of 3.0.
            List<T> adLoaderList = getCacheStore().getAdList(placementId);
            double fallBackCpm;
            if (adLoaderList.size() > 1) {
                fallBackCpm = adLoaderList.get(1).getEcpm();
            } else if (adLoaderList.size() > 0) {
                fallBackCpm = adLoaderList.get(0).getEcpm();
            } else {
                fallBackCpm = 0;
            }
            lastInner.setCpmValueForFloor(fallBackCpm);
        }

        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 准备开始加载广告：" + lastInner.getInstanceId());
        }

        // Captured before createAd, so tracked load times include loader creation.
        long adLoadStartTime = System.currentTimeMillis();
        if (AppContext.getInstance().shouldTrack(lastInner.getPlatformId())) {
            AdEventTracker.trackLoadStart(lastInner);
        }
        // Null is passed as the callback; the listener is set on the next statement, before load
        // is called.
        T finalLoader = createAd(context, timeout, extraString, placementId, lastInner, null);

        finalLoader.setListener(new AdCallback() {
            @Override public void onAdPrepared(OptAdInfoInner inner, ActualAd actualAd) {}
            @Override public void onAdConsumed() {}
            @Override public void onBidFailed(int platformId) {}
            @Override public void onBidFilled(double ecpm, int platformId) {}
            @Override public void onAdClicked(int placementType, OptAdInfoInner inner, ActualAd actualAd) {}
            @Override public void onAdPlatformEvent(AdEventData eventData, OptAdInfoInner inner, ActualAd actualAd) {}
            @Override public void onBidEnded(double ecpm) {}
            @Override public void onAdRewarded(int placementType, OptAdInfoInner inner, ActualAd actualAd, int amount) {}
            @Override
            public void onAdClosed(int placementType, OptAdInfoInner inner, ActualAd actualAd) {
                // Only MAX ads with type 4 trigger a recheck on close.
                if (autoLoad && isWorking() && inner.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX && inner.getAdType() == 4) {
                    if (DebugConfig.enabled) {
                        AdLog.d("algorithm", inner.getPlacementId() + " 关闭Max Reward，准备重新检查");
                    }
                    // The method reference points at the helper in this anonymous callback, which
                    // calls the outer checkCache as an internal check.
                    TaskExecutor.getInstance().execute(this::recheckAfterMaxRewardClosed);
                }
            }

            @Override
            public void onAdShown(int placementType, OptAdInfoInner inner, ActualAd actualAd) {
                // Pairs with the constructor's store filter, which leaves TRADPLUS out of rechecks
                // on store use.
                if (autoLoad && isWorking() && inner.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS) {
                    if (DebugConfig.enabled) {
                        AdLog.d("algorithm", inner.getPlacementId() + " 展示成功Tradplus，准备重新检查");
                    }
                    TaskExecutor.getInstance().execute(this::recheckAfterTradplusShown);
                }
                // Bid entries report a win on show; other entries are tracked as played when their
                // platform is tracked.
                if (inner != null) {
                    BidInfo bidInfo = inner.getBidInfo();
                    if (bidInfo != null && bidInfo.getBidListener() != null) {
                        if (innerList.size() > 1) {
                            // The next entry of the list this ad was loaded from, if any, is
                            // passed to notifyWin as the runner-up.
                            bidInfo.getBidListener().notifyWin(inner, innerList.get(1));
                        } else {
                            bidInfo.getBidListener().notifyWin(inner, null);
                        }
                    }else {
                    if (AppContext.getInstance().shouldTrack(inner.getPlatformId())) {
                        AdEventTracker.trackPlayed(inner);
                    }
                    }
                }
            }
            @Override
            public void onAdLateLoaded() {
                // Adds a late loader straight to the store, with no onAdResult call, latch release
                // or listener event.
                getCacheStore().addToCache(placementId, finalLoader);
            }
            @Override
            public void onAdLoaded(int code, String name, OptAdInfoInner inner, ActualAd actualAd) {
                //上报加载耗时
                if (AppContext.getInstance().shouldTrack(inner.getPlatformId())) {
                    AdEventTracker.trackLoadEnd(lastInner, System.currentTimeMillis() - adLoadStartTime,  true);
                }

                // Success uses the inner handed in by the loader; failure below uses lastInner
                // because no inner comes with it.
                onAdResult(context, inner, finalLoader, innerList, true, checkCacheFull, 0, 0, "", isGroupLatch, isFromDelayTimer);
            }

            @Override
            public void onAdFailed(int placementType, int errCode, int errSubCode, String errMsg, String errMsg2) {
                //上报加载耗时
                if (AppContext.getInstance().shouldTrack(lastInner.getPlatformId())) {
                    AdEventTracker.trackLoadEnd(lastInner, System.currentTimeMillis() - adLoadStartTime,  false);
                }
                // Bid entries report a load-fail loss, naming the next entry of the list as the
                // runner-up, except for -2009, which is parked for a local retry instead.
                BidInfo bidInfo = lastInner.getBidInfo();
                if (bidInfo != null && bidInfo.getBidListener() != null) {
                    if (errCode != -2009) {
                        if (innerList.size() > 1) {
                            bidInfo.getBidListener().notifyLoss(lastInner, innerList.get(1), BidLossReason.AD_LOAD_FAIL);
                        } else {
                            bidInfo.getBidListener().notifyLoss(lastInner, null, BidLossReason.AD_LOAD_FAIL);
                        }
                    }
                }

                // No loader is passed on failure; onLoadResult only reads it on success.
                onAdResult(context, lastInner, null, innerList, false, checkCacheFull, errCode, errSubCode, errMsg, isGroupLatch, isFromDelayTimer);
            }

            @Override
            public void onAdLandingOpened(OptAdInfoInner inner, ActualAd actualAd) {
            }

            // TRADPLUS show failures and MAX type 4 show failures each queue a recheck on
            // TaskExecutor.
            @Override
            public void onAdShowFail(int placementType, OptAdInfoInner inner, ActualAd actualAd, int errorCode, int subCode, String errorMessage) {
                //展示失败时重新检查缓存
                if (autoLoad && isWorking() && inner.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS) {
                    if (DebugConfig.enabled) {
                        AdLog.d("algorithm", inner.getPlacementId() + " 展示失败Tradplus，准备重新检查");
                    }
                    TaskExecutor.getInstance().execute(this::recheckAfterTradplusShowFailed);
                }
                if (autoLoad && isWorking() && inner.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX && inner.getAdType() == 4) {
                    if (DebugConfig.enabled) {
                        AdLog.d("algorithm", inner.getPlacementId() + " 展示失败Max Reward，准备重新检查");
                    }
                    TaskExecutor.getInstance().execute(this::recheckAfterMaxRewardShowFailed);
                }
            }

            // These four helpers give the callbacks above method references; each runs
            // checkCache(true), so a busy check drops them silently.
            public final void recheckAfterMaxRewardClosed() {
                checkCache(true);
            }

            public final void recheckAfterTradplusShown() {
                checkCache(true);
            }

            public final void recheckAfterTradplusShowFailed() {
                checkCache(true);
            }

            public final void recheckAfterMaxRewardShowFailed() {
                checkCache(true);
            }
        });
        // Starts the load with the shared extras map; the result comes back through the listener
        // set above.
        finalLoader.load(extras);
    }

    /**
     * False while a check runs; finishAlgorithm sets it true at the end of each check.
     */
    public boolean isLoadComplete(){
        return loadComplete.get();
    }

    /**
     * 在线程池中检查缓存，见 {@link #checkCacheInternal}
     *
     * @param isFromMemory boolean 是否为内部触发
     *                    - true: 内部触发（如缓存被取用、延迟重新检查）
     *                    - false: 外部调用
     */
    public void checkCache(boolean isFromMemory){
        // The context is read on the calling thread; the check itself always runs on AdExecutor.
        Context context = AppContext.getInstance().getContext();
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkCacheInternal(context, isFromMemory);
            }
        });
    }

    /**
     * 核心检查缓存方法 - 协调所有加载流程
     * <p>
     * checkingCache 使用 CAS 操作确保只有一个检查在运行，
     * 运行中的外部调用会被拒绝并记录次数，结束后补做。
     */
    public void checkCacheInternal(Context context, boolean isFromMemory) {
        if(DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] " + "调用检查缓存方法checkCache[手动模式]");
        }
        // A stopped loader ignores every check, including pending retries and scheduled rechecks.
        if (!working) {
            return;
        }

        // Internal rejections are dropped silently; external ones notify the listener and add to
        // retryCount, which finishAlgorithm replays one by one.
        if(!checkingCache.compareAndSet(false, true)) {
            if(DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] " + "缓存模组检查缓存中断，在运行中");
            }
            if(loadListener != null && !isFromMemory) {
                loadListener.cannotConcurrencyLoadByPlacementIsLoading();
            }
            if(!isFromMemory) {
                retryCount++;
            }
            return;
        }

        // 重置加载完成标志（checkingCache 已经是 true）
        loadComplete.set(false);

        // 取消待执行的缓存检查
        if (cacheCheckFuture != null) {
            // A 30 s recheck still pending would only be rejected while this check runs, so it is
            // cancelled.
            AdExecutor.cancel(cacheCheckFuture);
        }
        // 重置本次检查的加载状态
        hasLoaded = false;
        // Per-check success state is reset here, after the flag is taken, so a rejected call
        // cannot reset it.
        firstAd = null;
        firstLoadTime = 0L;

        if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[" + placementId + "] 开始检测缓存");
        }

        try {
            // With no rule for the placement, the check ends with a failure callback.
            AdPlacementData.AdPlacementRule whiteRule = RemoteConfigManager.getInstance().getPlacementRule(context, placementId);
            if (whiteRule == null) {
                //未获取到广告位配置
                finishLoad(context, true);
                return;
            }

            // These values are read by every loadAds call in the runs this check starts.
            timeout = whiteRule.getAdExtraInfo().getExtraType();
            extraString = whiteRule.getAdExtraInfo().getExtraString();
            adExtraInfo = whiteRule.getAdExtraInfo();
            if(whiteRule.getSetting() != null) {
                // When the rule has no setting, cacheCount and the floor options keep their
                // previous values.
                cacheCount = whiteRule.getSetting().getCacheCount();
                //是否需要进行兜底
                floorPreload = whiteRule.getSetting().getFloorPreload() == 1;
                floorPreloadInterval = whiteRule.getSetting().getFloorPreloadInterval();

                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 检测配置，缓存个数：" + cacheCount);
                }
                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 检测配置，是否兜底：" + floorPreload);
                }
                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 检测配置，兜底间隔：" + floorPreloadInterval);
                }
            }

            //1，进行缓存广告的清理
            cleanStore(context);

            //2，缓存未满时判断是否需要完整加载，否则局部加载补充
            if(!isCacheFull()) {
                // fullLoad and localLoad return at once and finish through callbacks, so
                // checkingCache stays set until that later finishAlgorithm.
                if(shouldFullLoad(whiteRule)) {
                    if(DebugConfig.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要完整加载");
                    }
                    fullLoad(context, whiteRule);
                }else{
                    if(DebugConfig.enabled) {
                        AdLog.d("algorithm", "[" + placementId + "] 缓存不满，需要局部加载补充");
                    }
                    localLoad(context, whiteRule);
                }
            } else {
                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 检测缓存时缓存已满，不进行加载，直接结束");
                }
                // A full cache ends with forceCheck true; only an external call gets the success
                // callback.
                finishAlgorithm(context, !isFromMemory, true);
            }
        }catch (Throwable e){
            // Any throwable still ends the check, clearing checkingCache so later checks can run.
            e.printStackTrace();
            if(DebugConfig.enabled) {
                AdLog.d("algorithm", "[" + placementId + "] 算法流程报错：" + ThrowableLogHelper.exception(e));
            }
            finishLoad(context, true);
        }
    }
    /**
     * A check is started even when the loader was already working; passing internal on means an
     * external start that finds a check running is reported and counted for replay.
     */
    public void startWork(boolean internal) {
        synchronized (this) {
            if(!working){
                working = true;
            }
            if(internal) {
                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 内部startWork");
                }
            }else {
                if(DebugConfig.enabled) {
                    AdLog.d("algorithm", "[" + placementId + "] 外部startWork");
                }
            }
            checkCache(internal);

        }
    }
}
