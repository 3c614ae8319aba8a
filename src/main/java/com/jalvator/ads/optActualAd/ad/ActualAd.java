/*
 * Base class for one ad request on one ad platform. It connects a platform subclass to two
 * listeners: a manager-side AdLoadListener2 and an app-facing OptAdShowListener. load() resets
 * timers, checks the network, calls the subclass's loadAd and arms a 20-second timeout. The
 * subclass then reports back through the load, show, click, reward, close, price and pingback
 * methods, and each one updates the shared loadState, timestamps and outward OptAdInfo. Statistics
 * go to AdCollectorHolder, and results go to BidRequester or AdListHelper depending on the
 * placement strategy mode; the sub-platform variants resolve their instance through
 * getWrappedInstance.
 */
package com.jalvator.ads.optActualAd.ad;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import ads.lifecycle.AdExecutor;

import ads.limit.BidRequester;
import ads.limit.AdListHelper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import adload.AdLoadListener2;

import state.LoadState;

import platform.PlatformType;

import collector.AdCollectorHolder;

import debug.DebugConfig;

import network.NetworkUtils;

import event.AdEventData;

import price.PriceReporter;

import bid.BidInfo;

/**
 * Subclasses implement loadAd, destroy and release and call the callback methods below from their
 * platform listeners. The load-result methods are synchronized on this object, so the timeout task
 * and a late platform callback cannot interleave their loadState changes.
 */
public abstract class ActualAd implements IRenderView {

    /**
     * adFormat and platform are sent to the manager listener with every callback; getAdType and
     * getPlatformId return them.
     */
    public int adFormat;
    public int platform;
    public String adId;

    public AdLoadListener2 managerListener;
    public OptAdShowListener showListener;

    /**
     * requestTime, requestId, tag and adInfoInner are set together by setRequestInfo; tag only
     * prefixes debug log lines here.
     */
    public long requestTime;
    public String requestId;
    public String tag;
    public String requestTag;
    public String positionId;
    public OptAdSceneType sceneType;
    public OptAdInfoInner adInfoInner;
    /**
     * Moves from NOT_LOAD to LOAD_PENDING in load, then to LOAD_FAILED or LOAD_SUCCESS. Only a
     * failure while PENDING reaches the manager, while a success from any state is delivered.
     */
    public LoadState loadState = LoadState.NOT_LOAD;
    /**
     * Wall-clock milliseconds of the last load success. Zero means not loaded, which isExpired
     * treats as not expired; reportClick also measures time since load from it.
     */
    public long loadTime = 0;
    /**
     * Nanosecond mark taken in load; both load-success and load-failure durations are reported in
     * milliseconds from it.
     */
    public long loadStartTime = 0;
    public long refreshTime = 0;
    public long lastActiveTime = 0;
    /**
     * Nanosecond mark of the last load success; show callbacks measure showDuration from it.
     */
    public long loadSuccessNanos = 0;
    public long showDuration = 0;
    /**
     * Nanosecond mark of the last show success; reportClick and reportClose measure their elapsed
     * milliseconds from it.
     */
    public long showStartNanos = 0;
    public long clickElapsed = 0;

    /**
     * Armed in load only when loadAd leaves the state PENDING, and cleared through
     * cancelLoadTimeout by every success or failure.
     */
    public RunnableScheduledFuture<?> loadTimeoutTask;
    public final long loadTimeoutSeconds = 20;
    public final TimeUnit timeUnit = TimeUnit.SECONDS;
    
    /**
     * Default of 20 minutes, which is 1,200,000 ms; setCacheTimeout is the only method here that
     * changes it.
     */
    public long cacheTimeoutMs = 20 * 60 * 1000;
    
    /**
     * When true, isExpired reports expiry regardless of age, but only once loadTime is positive.
     */
    public boolean forceExpired = false; 
    /**
     * Generated once in the constructor and not renewed by load. Every load of this object
     * therefore shares one id in the collector, the bid helpers and appendExtras.
     */
    public UUID requestUuid;
    /**
     * The object handed to the show listener; its ecpm is rewritten by the load-success, price and
     * pingback paths.
     */
    public OptAdInfo optAdInfo = new OptAdInfo();


    /**
     * Set by onPriceReceived for AD_MOB. Once true, the load-success paths no longer overwrite the
     * ecpm with the cached or configured estimate.
     */
    public boolean isEcpmReported = false;
    /**
     * Makes reportLoadStart fire at most once per object; nothing in this class resets it.
     */
    public final AtomicBoolean hasReportedLoadStart = new AtomicBoolean(false);

    public ActualAd(int adFormat, int platform,
                    String adId, AdLoadListener2 managerListener) {
        this.adFormat = adFormat;
        this.platform = platform;
        this.adId = adId;
        this.managerListener = managerListener;
        this.requestUuid = UUID.randomUUID();
    }

    /**
     * Values under 59,000 ms are ignored and the previous timeout is kept, so
     * setCacheTimeout(30000) leaves 1,200,000. Format 5 on AD_MOB is then forced to 230 minutes
     * (13,800,000 ms) whatever the argument was.
     */
    public void setCacheTimeout(long cacheTimeoutMs) {
        if (cacheTimeoutMs >= 59000L) {
            this.cacheTimeoutMs = cacheTimeoutMs;
        }
        if ((this.adFormat == 5) && (this.platform == OptAdPlatform.AdPlatFormId.AD_MOB)) {
            this.cacheTimeoutMs = 230 * 60 * 1000;
        }

    }
    
    /**
     * Also copies the inner info into optAdInfo. This must run before load, which reads
     * adInfoInner without a null check.
     */
    public void setRequestInfo(long requestTime,String requestId,String tag,OptAdInfoInner adInfoInner) {
        this.requestTime = requestTime;
        this.requestId = requestId;
        this.tag = tag;
        this.adInfoInner = adInfoInner;
        optAdInfo.setValueFromInner(adInfoInner);
    }

    public void setPositionId(String id) {
        this.positionId = id;
        optAdInfo.setPositionId(id);
    }

    public void setSceneType(OptAdSceneType sceneType) {
        this.sceneType = sceneType;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * TRADPLUS returns before the flag is touched. For other platforms the compare-and-set lets
     * only the first caller report, even across threads, and the bid helper chosen follows the
     * placement strategy mode.
     */
    public void reportLoadStart() {
        if(platform == OptAdPlatform.AdPlatFormId.TRADPLUS){
            return;
        }
        if (hasReportedLoadStart.compareAndSet(false, true)) {
            AdCollectorHolder.reportLoadStart(adInfoInner);
            if(adInfoInner == null){
                return;
            }
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                BidRequester.onLoadStart(tag, adInfoInner);
            } else if(adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE){
                AdListHelper.onLoadStart(tag, adInfoInner);
            }
        }
    }

    /**
     * Same reporting as reportLoadStart, but without the once-only guard and without skipping
     * TRADPLUS.
     */
    public void reportLoadStartAlways(){
        AdCollectorHolder.reportLoadStart(adInfoInner);
        if(adInfoInner == null){
            return;
        }
        if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            BidRequester.onLoadStart(tag, adInfoInner);
        } else if(adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE){
            AdListHelper.onLoadStart(tag, adInfoInner);
        }
    }

    /**
     * Resets the timing fields and moves the state to PENDING before anything can fail. A
     * no-network failure, or a result that loadAd delivers synchronously, then sees PENDING and is
     * handled normally.
     */
    public void load(@NonNull Map<String, Object> params) {
        // Clearing loadTime makes isExpired return false while the reload is in flight.
        loadTime = 0;
        loadStartTime = System.nanoTime();
        refreshTime = System.nanoTime();
        lastActiveTime = System.nanoTime();
        optAdInfo.setEcpm(adInfoInner.getRealEcpm());
        loadState = LoadState.LOAD_PENDING;
        // Fails without calling loadAd. Because the state is already PENDING, onLoadFailed moves
        // it to LOAD_FAILED and tells the manager.
        if (!NetworkUtils.isNetworkAvailable()) {
            onLoadFailed(OptAdErrorEnum.ERROR_NO_NETWORK.getCode(), 0,
                    OptAdErrorEnum.ERROR_NO_NETWORK.getMsg());
            return;
        }
        loadAd(params);
        // If loadAd already produced a result, the state is no longer PENDING, and neither the
        // load-start report nor the timeout is needed.
        if (loadState == LoadState.LOAD_PENDING) {
            reportLoadStart();
            loadTimeoutTask =
                    AdExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // This check is not made under the lock, but onLoadFailed checks
                            // PENDING again while synchronized, so a success that wins the race is
                            // kept.
                            if (loadState == LoadState.LOAD_PENDING) {
                                onLoadFailed(OptAdErrorEnum.ERROR_LOAD_TIME_OUT.getCode(),
                                        0, OptAdErrorEnum.ERROR_LOAD_TIME_OUT.getMsg());
                            }
                        }
                    }, loadTimeoutSeconds, timeUnit);
        }
    }

    public abstract void loadAd(@NonNull Map<String, Object> params);

    /**
     * Logs, optionally feeds the bid helpers, then turns a PENDING state into LOAD_FAILED and
     * notifies the manager. Repeated failures, or failures after success, are logged but not
     * forwarded.
     */
    public synchronized void onLoadFailed(int code, int thirdCode, String msg) {
        if(adInfoInner == null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调loadAdFail，类型：" + adFormat
                        + " 平台：" + platform + " adId：" + adId + " errorCode：" + code + " thirdCode："+thirdCode + "errorMsg："+msg);
            }
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调loadAdFail"
                        + " | instanceId : " + adInfoInner.getInstanceId()
                        + " | adId : " + adInfoInner.getAdId()
                        + " | 平台 : " + adInfoInner.getPlatformId()
                        + " | 类型 : " + adInfoInner.getAdType()
                        + " | errorCode : " + code + " | thirdCode : " + thirdCode + " | errorMsg : " + msg);
            }
        }

        // Only code -1001 records a load result (flagged false, with no instance) and informs
        // BidRequester or AdListHelper; other codes skip straight to the state change.
        if(code == -1001) {
            AdCollectorHolder.recordLoadSuccess(adInfoInner, (System.nanoTime() - loadStartTime) / 1000000, null, false, requestUuid.toString());
            // On IRON this forwarding happens only for ad type 2 with thirdCode 1037; every other
            // platform forwards whenever the code is -1001.
            if (getPlatformId() == OptAdPlatform.AdPlatFormId.IRON) {
                if(getAdType() == 2){
                    if(thirdCode == 1037) {
                        if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                            BidRequester.onLoadFailed(adInfoInner, adInfoInner.getInstanceId(), requestUuid);
                        } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                            AdListHelper.onLoadFailed(adInfoInner, requestUuid);
                        }
                    }
                }
            } else {
                if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                    BidRequester.onLoadFailed(adInfoInner, adInfoInner.getInstanceId(), requestUuid);
                } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                    AdListHelper.onLoadFailed(adInfoInner, requestUuid);
                }
            }
        }
        if (loadState == LoadState.LOAD_PENDING) {
            // The timeout is cancelled before the state changes, so it cannot fire a second
            // failure after this one.
            cancelLoadTimeout();
            loadState = LoadState.LOAD_FAILED;
            if (managerListener != null) {
                managerListener.onAdLoadFail(adFormat,platform, adId, code, thirdCode, msg, this);
            }
        }
    }

    /**
     * Mirrors onLoadSuccess, but tags optAdInfo and the collector record with the sub-platform's
     * wrapped instance.
     */
    public synchronized void onLoadSuccessFromSub(int subPlatformId){
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调loadAdSuccess，类型：" + adFormat
                    + " 平台：" + platform + " 子平台："+ subPlatformId + " adId：" + adId);
        }
        cancelLoadTimeout();

        if(optAdInfo != null){
            optAdInfo.setSubPlatformId(subPlatformId);
        }

        if(adInfoInner!= null) {
            // getWrappedInstance returns a placeholder instance for an id it does not find, and
            // null only for a negative id.
            OptAdInfoInner.WrappedInstance  curInstance = getWrappedInstance(subPlatformId);
            AdCollectorHolder.recordLoadSuccess(adInfoInner,
                    (System.nanoTime() - loadStartTime) / 1000000, curInstance, true, requestUuid.toString());
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                BidRequester.onLoadSuccess(adInfoInner, adInfoInner.getInstanceId(), adInfoInner.getPlatformId(),adInfoInner.getAdType(), requestUuid);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                AdListHelper.onLoadSuccess(adInfoInner, requestUuid);
            }

            // Works out the ecpm estimate for AD_MOB unless onPriceReceived already set a real
            // price.
            if(adInfoInner.getPlatformId() == OptAdPlatform.AdPlatFormId.AD_MOB){
                if (!isEcpmReported) {
                    double weight = adInfoInner.getCpmValueWeights();
                    // The cache key is adId followed by "_4".
                    String adNetWorkId = adId + "_" + String.valueOf(4);
                    double ecpmAdmob = AdmobEcpmUtil.getInstance().getEcpm(adNetWorkId);
                    double pureEcpm = adInfoInner.getPureEcpm();
                    // Priority: a cached estimate above 1e-12 wins; otherwise pureEcpm if
                    // non-zero, else the configured ecpm. For example, a cache of 0, pureEcpm 0.8
                    // and weight 1.5 give 0.8 × 1.5 = 1.2.
                    if (ecpmAdmob > 1E-12) {
                        // 内存有记录
                    } else if (pureEcpm < 1E-12) {
                        ecpmAdmob = adInfoInner.getEcpm();
                    } else {
                        ecpmAdmob = pureEcpm;
                    }
                    if(DebugConfig.debug){
                        AdLog.d("admob_ecpm", "Adid:" + adId + " 加载成功，设置Admob自己预估ECPM:" + ecpmAdmob);
                    }

                    // A weight of zero or less means unweighted, so the estimate is passed on as
                    // is.
                    if (weight <= 0) {
                        optAdInfo.setEcpm(ecpmAdmob);
                        if (managerListener != null) {
                            managerListener.onEcpmLoaded(ecpmAdmob);
                        }
                    } else {
                        optAdInfo.setEcpm(ecpmAdmob * weight);
                        if (managerListener != null) {
                            managerListener.onEcpmLoaded(ecpmAdmob * weight);
                        }
                    }
                }
            }
        }
        forceExpired = false; //加载成功消除过期
        // Starts the cache-expiry clock that isExpired compares against cacheTimeoutMs.
        loadTime = System.currentTimeMillis();
        loadSuccessNanos = System.nanoTime();
        // Success is never dropped. A normal success is delivered as onAdLoad, and one arriving
        // after the timeout already set LOAD_FAILED (or a repeated success) is delivered as
        // onAdLateLoaded instead.
        if (loadState == LoadState.LOAD_PENDING) {
            loadState = LoadState.LOAD_SUCCESS;
            if (managerListener != null) {
                managerListener.onAdLoad(adFormat,platform, adId, this);
            }
        } else {
            loadState = LoadState.LOAD_SUCCESS;
            if (managerListener != null) {
                managerListener.onAdLateLoaded(adFormat,platform, adId, this);
            }
        }
    }

    /**
     * Same flow as onLoadSuccessFromSub, without a sub-platform: it records the load with no
     * instance and leaves optAdInfo's subPlatformId untouched.
     */
    public synchronized void onLoadSuccess() {
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调loadAdSuccess，类型：" + adFormat
                    + " 平台：" + platform + " adId：" + adId);
        }
        cancelLoadTimeout();
        if (this.adInfoInner != null) {
            AdCollectorHolder.recordLoadSuccess(adInfoInner,(System.nanoTime() - loadStartTime) / 1000000, null, true, requestUuid.toString());
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                BidRequester.onLoadSuccess(adInfoInner, adInfoInner.getInstanceId(), adInfoInner.getPlatformId(),adInfoInner.getAdType(), requestUuid);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                AdListHelper.onLoadSuccess(adInfoInner, requestUuid);
            }
            if (adInfoInner.getPlatformId() == OptAdPlatform.AdPlatFormId.AD_MOB) {
                if (!isEcpmReported) {
                    double weight = adInfoInner.getCpmValueWeights();
                    String adNetWorkId = adId + "_" + String.valueOf(4);
                    double ecpmAdmob = AdmobEcpmUtil.getInstance().getEcpm(adNetWorkId);
                    double pureEcpm = adInfoInner.getPureEcpm();
                    // Same cache, pureEcpm, then configured-ecpm priority as in
                    // onLoadSuccessFromSub.
                    if (ecpmAdmob > 1E-12) {
                        // 内存有记录
                    } else if (pureEcpm < 1E-12) {
                        ecpmAdmob = adInfoInner.getEcpm();
                    } else {
                        ecpmAdmob = pureEcpm;
                    }
                    if (DebugConfig.debug) {
                        AdLog.d("admob_ecpm", "Adid:" + adId + " 加载成功，设置Admob自己预估ECPM:" + ecpmAdmob);
                    }

                    if (weight <= 0) {
                        optAdInfo.setEcpm(ecpmAdmob);
                        if (managerListener != null) {
                            managerListener.onEcpmLoaded(ecpmAdmob);
                        }
                    } else {
                        optAdInfo.setEcpm(ecpmAdmob * weight);
                        if (managerListener != null) {
                            managerListener.onEcpmLoaded(ecpmAdmob * weight);
                        }
                    }
                }
            }
        }
        forceExpired = false; //加载成功消除过期
        loadTime = System.currentTimeMillis();
        loadSuccessNanos = System.nanoTime();
        if (loadState == LoadState.LOAD_PENDING) {
            loadState = LoadState.LOAD_SUCCESS;
            if (managerListener != null) {
                managerListener.onAdLoad(adFormat,platform, adId, this);
            }
        } else {
            loadState = LoadState.LOAD_SUCCESS;
            if (managerListener != null) {
                managerListener.onAdLateLoaded(adFormat,platform, adId, this);
            }
        }
    }

    /**
     * Records a request for the whole placement and refreshes lastActiveTime, even when
     * adInfoInner is null.
     */
    public synchronized void recordRequest() {
        if (adInfoInner != null) {
            AdCollectorHolder.recordRequest(adInfoInner, null);
        }
        lastActiveTime = System.nanoTime();
    }

    /**
     * Like recordRequest, but the collector entry carries the sub-platform's wrapped instance.
     */
    public synchronized void recordRequestFromSub(int subPlatformId) {
        if (adInfoInner != null) {
            OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(subPlatformId);
            AdCollectorHolder.recordRequest(adInfoInner, curInstance);
        }
        lastActiveTime = System.nanoTime();
    }

    /**
     * A refresh counts as a new display, so any pending show timeout is cancelled. Only
     * render-style listeners hear about it, and refreshTime restarts.
     */
    public synchronized void onRefresh() {
        cancelShowTimeout();
        if (showListener instanceof OptAdRenderShowListener) {
            ((OptAdRenderShowListener) showListener).onAdRefresh(optAdInfo);
        }
        if (adInfoInner != null) {
            AdCollectorHolder.recordRefresh(adInfoInner, null, positionId, getRequestTag());
        }
        refreshTime = System.nanoTime();
    }

    /**
     * Same as onRefresh, with the refresh recorded against the sub-platform's wrapped instance.
     */
    public synchronized void onRefreshFromSub(int subPlatformId) {
        cancelShowTimeout();
        if (showListener instanceof OptAdRenderShowListener) {
            ((OptAdRenderShowListener) showListener).onAdRefresh(optAdInfo);
        }
        if (adInfoInner != null) {
            OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(subPlatformId);
            AdCollectorHolder.recordRefresh(adInfoInner, curInstance, positionId, getRequestTag());
        }
        refreshTime = System.nanoTime();
    }

    /**
     * Does nothing without adInfoInner. In both branches optAdInfo gets the weighted price with
     * precision 1; a weight of 2 turns 0.5 into 1.0.
     */
    public void onPriceReceived(double ecpm) {
        if (adInfoInner != null) {
            double weight = adInfoInner.getCpmValueWeights();
            if (adInfoInner.getPlatformId() == OptAdPlatform.AdPlatFormId.AD_MOB) {
                // Marks the price as real, so later load successes keep this value instead of an
                // estimate.
                isEcpmReported = true;
                if (weight <= 0) {
                    optAdInfo.setEcpm(ecpm);
                } else {
                    optAdInfo.setEcpm(ecpm * weight);
                }
                optAdInfo.setPrecision(1);
                if (managerListener != null) {
                    if (weight <= 0) {
                        managerListener.onEcpmLoaded(ecpm);
                    } else {
                        managerListener.onEcpmLoaded(ecpm * weight);
                    }
                }
            } else {
                // Outside AD_MOB the raw, unweighted price is also stored into adInfoInner, and
                // the manager hears about it through onDefaultEcpm instead of onEcpmLoaded.
                adInfoInner.setEcpm(ecpm);
                adInfoInner.setPrecision(1);
                if (weight <= 0) {
                    optAdInfo.setEcpm(ecpm);
                } else {
                    optAdInfo.setEcpm(ecpm * weight);
                }
                optAdInfo.setPrecision(1);

                if (managerListener != null) {
                    //管理层只返回原始价格即可
                    managerListener.onDefaultEcpm(ecpm);
                }
            }
        }
    }

    /**
     * Forwards landing-page opens to the manager only; the show listener is not told.
     */
    public void onLandingOpened() {
        if (managerListener != null) {
            managerListener.onAdLandingOpened(platform, adId, this);
        }
    }

    /**
     * Order: cancel the show timeout, time the show, tell the app listener, record the show,
     * update the bid helpers, tell the manager, then report revenue.
     */
    public void onShowSuccess() {
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowSuccess，类型：" + adFormat
                    + " 平台：" + platform + " adId：" + adId);
        }
        cancelShowTimeout();
        // Milliseconds from load success to display; a success 3.2 s before the show gives 3200.
        showDuration = (System.nanoTime() - loadSuccessNanos)/1000000;
        // Resets the base that reportClick and reportClose measure from.
        showStartNanos = System.nanoTime();
        if (showListener != null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowSuccess，对外回调成功-----------------");
            }
            showListener.onAdShowSuccess(optAdInfo);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowSuccess，对外回调失败-----------------");
            }
        }

        if(adInfoInner != null) {
            AdCollectorHolder.recordShow(adInfoInner, optAdInfo, positionId, sceneType, showDuration, requestUuid.toString(), null, true, getRequestTag());
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                BidRequester.onShowSuccess(adInfoInner.getPlatformId(), adInfoInner.getAdType(), adInfoInner.getInstanceId(), adInfoInner);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                AdListHelper.onShowSuccess(adInfoInner);
            }
        }

        if (managerListener != null) {
            managerListener.onAdShown(adFormat, platform, adId, this);
        }

        //把收益上报给平台
        if (adInfoInner != null && adInfoInner.getPlatformId() != OptAdPlatform.AdPlatFormId.AD_MOB) {
            // AD_MOB is excluded here; its ecpm reaches reportEcpm through handlePingBack.
            PlatformType.reportEcpm(adInfoInner.getInstanceId(), adInfoInner.getRealEcpm());
        }
        if (adInfoInner != null && DebugConfig.debug) {
            AdLog.d("admob_ecpm", "Adid:" + adId + " show时ECPM(外):" + optAdInfo.getEcpm());
        }
    }

    /**
     * Same sequence as onShowSuccess, with optAdInfo and the show record tagged by sub-platform.
     */
    public void onShowSuccessFromSub(int subPlatformId) {
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowSuccess，类型：" + adFormat
                    + " 平台：" + platform + " 子平台：" + subPlatformId + " adId：" + adId);
        }
        //赋值子平台
        optAdInfo.setSubPlatformId(subPlatformId);
        cancelShowTimeout();
        showDuration = (System.nanoTime() - loadSuccessNanos) / 1000000;
        showStartNanos = System.nanoTime();
        if (showListener != null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowSuccess，对外回调成功-----------------");
            }
            showListener.onAdShowSuccess(optAdInfo);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowSuccess，对外回调失败-----------------");
            }
        }

        if (adInfoInner != null) {
            // The wrapped instance is looked up only inside the null check, because
            // getWrappedInstance reads adInfoInner for non-negative ids.
            OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(subPlatformId);
            AdCollectorHolder.recordShow(adInfoInner, optAdInfo, positionId, sceneType, showDuration, requestUuid.toString(), curInstance, true, getRequestTag());
            if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                BidRequester.onShowSuccess(adInfoInner.getPlatformId(), adInfoInner.getAdType(), adInfoInner.getInstanceId(), adInfoInner);
            } else if (adInfoInner.getPlacementStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                AdListHelper.onShowSuccess(adInfoInner);
            }
        }

        if (managerListener != null) {
            managerListener.onAdShown(adFormat, platform, adId, this);
        }

        //把收益上报给平台
        if (adInfoInner != null && adInfoInner.getPlatformId() != OptAdPlatform.AdPlatFormId.AD_MOB) {
            PlatformType.reportEcpm(adInfoInner.getInstanceId(), adInfoInner.getRealEcpm());
        }
        if (adInfoInner != null && DebugConfig.debug) {
            AdLog.d("admob_ecpm", "Adid:" + adId + " show时ECPM(外):" + optAdInfo.getEcpm());
        }
    }

    /**
     * Cancels the show timeout first, so a real failure and the timeout cannot both report. The
     * record reuses showDuration from the last successful show, or 0 if there was none.
     */
    public void onShowFailed(int code,int thirdCode,String msg) {
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowFailed，类型：" + adFormat
                    + " 平台：" + platform + " adId：" + adId + " errorCode：" + code + " thirdCode："+thirdCode+" errorMsg："+msg);
        }
        cancelShowTimeout();
        
        if(this.adInfoInner != null) {
            AdCollectorHolder.recordShow(adInfoInner, optAdInfo, positionId, sceneType, showDuration, requestUuid.toString(), null, false, getRequestTag());
        }
        
        if (showListener != null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowFailed，对外回调成功-----------------");
            }
            showListener.onAdShowFailed(optAdInfo,new OptAdError(code,thirdCode,msg));
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdShowFailed，对外回调失败-----------------");
            }
        }

        if (managerListener != null) {
            managerListener.onAdShowFail(adFormat, platform, adId, code, thirdCode, msg, this);
        }
    }

    /**
     * Tells the app listener before recording the reward, and records it only when adInfoInner is
     * set; the manager is not notified.
     */
    public void onRewardEarned(int rewardAmount) {
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdReward，类型：" + adFormat
                    + " 平台：" + platform + " adId：" + adId);
        }
        if (showListener != null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdReward，对外回调成功-----------------");
            }
            showListener.onAdReward(optAdInfo,rewardAmount);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdReward，对外回调失败-----------------");
            }
        }

        if(this.adInfoInner != null) {
            AdCollectorHolder.recordReward(adInfoInner,positionId,null,rewardAmount, getRequestTag());
        }
    }

    /**
     * clickElapsed is milliseconds since the last show success, and the second duration passed to
     * recordClick is milliseconds since the last load success.
     */
    public void reportClick() {
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClicked，类型：" + adFormat
                    + " 平台：" +(platform)+ " adId：" + adId);
        }
        this.clickElapsed = (System.nanoTime() - showStartNanos)/1000000;
        if (showListener != null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClicked，对外回调成功-----------------");
            }
            showListener.onAdClicked(optAdInfo);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClicked，对外回调失败-----------------");
            }
        }

        if (managerListener != null) {
            managerListener.onAdClick(adFormat, platform, adId, this);
        }

        AdCollectorHolder.recordClick(adInfoInner, positionId, null, clickElapsed, (System.currentTimeMillis() - loadTime), getRequestTag(), requestUuid.toString());
        // Clicks under 2500 ms after display are also recorded as fast; a click at 1800 ms
        // produces both records, and one at 3000 ms only the first.
        if(clickElapsed < 2500){
            AdCollectorHolder.recordClickFast(adInfoInner, positionId, null, clickElapsed, getRequestTag());
        }
    }

    /**
     * The close is recorded before any listener runs, with its duration measured from the last
     * show success.
     */
    public void reportClose() {
        long closeDuration = (System.nanoTime() - showStartNanos)/1000000;
        AdCollectorHolder.recordClose(adInfoInner, positionId, null, closeDuration, getRequestTag(), requestUuid.toString());
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClose，类型：" + adFormat
                    + " 平台：" + platform + " adId：" + adId);
        }
        if (showListener != null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClose，对外回调成功-----------------");
            }
            showListener.onAdClose(optAdInfo);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClose，对外回调失败-----------------");
            }
        }

        if (managerListener != null) {
            managerListener.onAdClosed(adFormat, platform, adId, this);
        }
    }
    
    /**
     * Same callback order as reportClick, but the click records carry the wrapped instance for the
     * given id.
     */
    public void reportClickInstance(int instanceId){
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClicked，类型：" + adFormat
                    + " 平台：" +(platform)+ " adId：" + adId);
        }
        this.clickElapsed = (System.nanoTime() - showStartNanos)/1000000;
        if (showListener != null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClicked，对外回调成功-----------------");
            }
            showListener.onAdClicked(optAdInfo);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdClicked，对外回调失败-----------------");
            }
        }
        
        if (managerListener != null) {
            managerListener.onAdClick(adFormat, platform, adId, this);
        }

        // Unlike reportClick, this looks up the wrapped instance, which needs adInfoInner when
        // instanceId is zero or more.
        OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(instanceId);
        AdCollectorHolder.recordClick(adInfoInner, positionId, curInstance, clickElapsed, (System.currentTimeMillis() - loadTime), getRequestTag(), requestUuid.toString());
        if(clickElapsed < 2500){
            AdCollectorHolder.recordClickFast(adInfoInner, positionId, curInstance, clickElapsed, getRequestTag());
        }
        
    }

    /**
     * Like onRewardEarned, with the reward recorded against the wrapped instance for instanceId.
     */
    public void onRewardEarnedInstance(int rewardAmount, int instanceId) {
        if (DebugConfig.debug) {
            AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdReward，类型：" + adFormat
                    + " 平台：" + platform + " adId：" + adId);
        }
        if (showListener != null) {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdReward，对外回调成功-----------------");
            }
            showListener.onAdReward(optAdInfo,rewardAmount);
        } else {
            if (DebugConfig.debug) {
                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdReward，对外回调失败-----------------");
            }
        }
        
        if(adInfoInner != null) {
            OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(instanceId);
            AdCollectorHolder.recordReward(adInfoInner, positionId, curInstance, rewardAmount, getRequestTag());
        }
    }

    /**
     * A supplied event with a positive ecpm is stamped with the placement ad type and submitted as
     * is. A null event, or one whose ecpm is zero or less, falls back to the server's values.
     */
    public void reportPrice(@Nullable AdEventData priceEvent) {
        if (priceEvent!=null && priceEvent.getEcpm() > 0){
            if(adInfoInner != null) {
                priceEvent.setPlacementAdType(adInfoInner.getPlacementAdType());
            }
            PriceReporter.submit(priceEvent);
        }else {
            //如果pb中没有参数，需要使用服务器下发的原始参数上报
            double realEcpm = 0;
            // The defaults apply only while there is no bid info; nothing is submitted at all when
            // adInfoInner is null.
            String currency = "USD";
            int precision = 1;
            if(adInfoInner != null) {
                realEcpm = adInfoInner.getRealEcpm();
                precision = adInfoInner.getPrecision();
                // With bid info present, its price and currency replace the configured ecpm, and
                // precision is set to 1.
                if(adInfoInner.getBidInfo() != null){
                    realEcpm = adInfoInner.getBidInfo().getPrice();
                    currency = adInfoInner.getBidInfo().getCurrency();
                    precision = 1;
                }
                AdEventData event = new AdEventData(realEcpm,currency,precision,"",adInfoInner.getAdType(),-1,"");
                event.setPlacementAdType(adInfoInner.getPlacementAdType());
                PriceReporter.submit(event);
            }
           
        }
        
    }

    /**
     * The three bid notifiers only relay results to the manager listener and keep no state here.
     */
    public void notifyBidFilled(double ecpm, int platformId) {
        if (managerListener != null) {
            managerListener.onBidFilled(ecpm, platformId);
        }
    }

    public void notifyBidFailed(int platformId) {
        if (managerListener != null) {
            managerListener.onBidFailed(platformId);
        }
    }


    public void notifyBidEnded(double ecpm) {
        if (managerListener != null) {
            managerListener.onBidEnded(ecpm);
        }
    }

    @Override
    @Keep
    public abstract void destroy();

    /**
     * Tells the manager that this loaded ad has been used.
     */
    public void notifyConsumed(){
        if (managerListener != null) {
            managerListener.onAdConsumed();
        }
    }
    
    /**
     * Cancels any earlier timer first, so only one show timeout is ever pending. When it fires, it
     * reports a show failure after showTimeout units of timeUnit, which is 5 seconds by default.
     */
    public void scheduleShowTimeout() {
        cancelShowTimeout();
        showTimeoutTask = AdExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                onShowFailed(
                        OptAdErrorEnum.ERROR_SHOW_ERROR_TIME_OUT.getCode(),
                        0,
                        OptAdErrorEnum.ERROR_SHOW_ERROR_TIME_OUT.getMsg()
                );
            }
        }, showTimeout, timeUnit);
    }

    /**
     * Cleared by cancelShowTimeout, which every show success, show failure and refresh calls.
     */
    public RunnableScheduledFuture<?> showTimeoutTask;
    public long showTimeout = 5;

    /**
     * Reads the field once into a local, so the value checked for null is the same one cancelled,
     * then clears the field.
     */
    public final void cancelShowTimeout() {
        RunnableScheduledFuture<?> showTimeoutTask = this.showTimeoutTask;
        if (showTimeoutTask != null) {
            AdExecutor.cancel(showTimeoutTask);
        }
        this.showTimeoutTask = null;
    }
    /**
     * Same pattern as cancelShowTimeout, for the load timer armed in load.
     */
    public final void cancelLoadTimeout() {
        RunnableScheduledFuture<?> loadTimeoutTask = this.loadTimeoutTask;
        if (loadTimeoutTask != null) {
            AdExecutor.cancel(loadTimeoutTask);
        }
        this.loadTimeoutTask = null;
    }

    /**
     * Ignores null events. Under TOPON, TRADPLUS and MAX, a pingback whose sub-instance is AD_MOB
     * is only recorded and passed to the app listener; it then returns, skipping the manager event
     * and the ecpm updates below.
     */
    public void handlePingBack(AdEventData adEventData) {
        if (adEventData != null) {
            //平台 26 下 admob 的 pingback 直接处理
            boolean isPlatform26 = (adInfoInner != null && adInfoInner.getPlatformId() == OptAdPlatform.AdPlatFormId.TOPON);

            if(isPlatform26) {
                // A non-negative sub-platform id always yields an instance, at worst a placeholder
                // whose adnId is that id, so this branch is taken whenever the id equals AD_MOB.
                OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(adEventData.getSubPlatformId());
                if(curInstance!=null){
                    if(curInstance.getAdnId() == OptAdPlatform.AdPlatFormId.AD_MOB){
                        AdCollectorHolder.recordPingBack(adInfoInner, positionId, sceneType, requestUuid.toString(), adEventData.getEcpm(), adEventData.getCurrency(), curInstance, getRequestTag());
                        optAdInfo.setEcpm(adEventData.getEcpm());
                        if (showListener != null) {
                            if (DebugConfig.debug) {
                                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdmobPingBack，对外回调成功-----------------");
                            }
                            showListener.onAdmobPingBack(optAdInfo);
                        } else {
                            if (DebugConfig.debug) {
                                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdmobPingBack，对外回调失败-----------------");
                            }
                        }
                        return;
                    }
                }
            }

            //TRADPLUS 下 admob 的 pingback 直接处理
            boolean isSingleTradplus = (adInfoInner != null && adInfoInner.getPlatformId() == OptAdPlatform.AdPlatFormId.TRADPLUS);

            if(isSingleTradplus) {
                OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(adEventData.getSubPlatformId());
                if(curInstance!=null){
                    if(curInstance.getAdnId() == OptAdPlatform.AdPlatFormId.AD_MOB){
                        AdCollectorHolder.recordPingBack(adInfoInner, positionId, sceneType, requestUuid.toString(), adEventData.getEcpm(), adEventData.getCurrency(), curInstance, getRequestTag());
                        optAdInfo.setEcpm(adEventData.getEcpm());
                        if (showListener != null) {
                            if (DebugConfig.debug) {
                                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdmobPingBack(TRADPLUS)，对外回调成功-----------------");
                            }
                            showListener.onAdmobPingBack(optAdInfo);
                        } else {
                            if (DebugConfig.debug) {
                                AdLog.d("callback", "[" + tag + "] [中间层] TRADPLUS 回调onAdmobPingBack(TRADPLUS)，对外回调失败-----------------");
                            }
                        }
                        return;
                    }
                }
            }

            //MAX 下 admob 的 pingback 直接处理
            boolean isSingleMax = (adInfoInner != null && adInfoInner.getPlatformId() == OptAdPlatform.AdPlatFormId.MAX);

            if(isSingleMax) {
                OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(adEventData.getSubPlatformId());
                if(curInstance!=null){
                    if(curInstance.getAdnId() == OptAdPlatform.AdPlatFormId.AD_MOB){
                        AdCollectorHolder.recordPingBack(adInfoInner, positionId, sceneType, requestUuid.toString(), adEventData.getEcpm(), adEventData.getCurrency(), curInstance, getRequestTag());
                        optAdInfo.setEcpm(adEventData.getEcpm());
                        if (showListener != null) {
                            if (DebugConfig.debug) {
                                AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdmobPingBack(MAX)，对外回调成功-----------------");
                            }
                            showListener.onAdmobPingBack(optAdInfo);
                        } else {
                            if (DebugConfig.debug) {
                                AdLog.d("callback", "[" + tag + "] [中间层] MAX 回调onAdmobPingBack(MAX)，对外回调失败-----------------");
                            }
                        }
                        return;
                    }
                }
            }


            // Placements whose own platform is AD_MOB record the pingback and notify the app, but
            // do not return. The manager event and the ecpm update below still run for them.
            boolean isMix = (adInfoInner != null && adInfoInner.getPlatformId() == OptAdPlatform.AdPlatFormId.AD_MOB);

            if(isMix) {
                OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(adEventData.getSubPlatformId());

                AdCollectorHolder.recordPingBack(adInfoInner, positionId,sceneType, requestUuid.toString(), adEventData.getEcpm(), adEventData.getCurrency(), curInstance, getRequestTag());
                optAdInfo.setEcpm(adEventData.getEcpm());
            
                if (showListener != null) {
                    if (DebugConfig.debug) {
                        AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdmobPingBack，对外回调成功-----------------");
                    }
                    showListener.onAdmobPingBack(optAdInfo);
                } else {
                    if (DebugConfig.debug) {
                        AdLog.d("callback", "[" + tag + "] [中间层] 回调onAdmobPingBack，对外回调失败-----------------");
                    }
                }
            }

            // Every pingback that reaches this point goes to the manager, whatever its platform.
            if (managerListener != null) {
                managerListener.onAdEvent(adEventData,this);
            }



            if(adInfoInner != null){
                String adPlatform = adEventData.getPlatformName();
                // Only events whose platform name matches AD_MOB's name feed revenue reporting and
                // the rolling ecpm cache.
                if( adPlatform.equals(OptAdPlatform.getPlatFormName(OptAdPlatform.AdPlatFormId.AD_MOB))) {
                    //是admob平台的ecpm
                    PlatformType.reportEcpm(adInfoInner.getInstanceId(), adEventData.getEcpm());
                    int instanceId = adEventData.getSubPlatformId();
                    // A negative sub-platform id means the ad is not nested. Both the placement
                    // ecpm (keyed by ad id) and pureEcpm (keyed by ad id plus "_4") are
                    // recalculated from the new price.
                    if(instanceId < 0){
                        //实时更新ecpm
                        if (DebugConfig.debug) {
                            AdLog.d("admob_ecpm", "Adid:" + adInfoInner.getAdId() + " 准备更新ECPM:" + adEventData.getEcpm());
                        }
                        double ecpmAfter = AdmobEcpmUtil.getInstance().calculateEcpm(adInfoInner.getAdId(), adEventData.getEcpm());
                        this.adInfoInner.setEcpm(ecpmAfter);

                        String adNetWorkId = adInfoInner.getAdId() + "_" + String.valueOf(4);
                        if (DebugConfig.debug) {
                            AdLog.d("admob_ecpm", "Adid:" + adNetWorkId + " 准备更新自身的ECPM:" + adEventData.getEcpm());
                        }
                        double ecpmAfterSelf = AdmobEcpmUtil.getInstance().calculateEcpm(adNetWorkId, adEventData.getEcpm());
                        this.adInfoInner.setPureEcpm(ecpmAfterSelf);
                    }else {
                        //套的
                        String adNetWorkId = adInfoInner.getAdId() + "_" + String.valueOf(4);
                        if (DebugConfig.debug) {
                            AdLog.d("admob_ecpm", "Adid:" + adNetWorkId + " 准备更新套的ECPM:" + adEventData.getEcpm());
                        }
                        double ecpmAfterSelf = AdmobEcpmUtil.getInstance().calculateEcpm(adNetWorkId, adEventData.getEcpm());
                        OptAdInfoInner.WrappedInstance curInstance = getWrappedInstance(adEventData.getSubPlatformId());
                        if(curInstance != null ) {
                            curInstance.setEcpm(ecpmAfterSelf);
                        }
                    }
                }
            }
        }
    }

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adFormat;
    }

    public int getPlatformId() {
        return platform;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public OptAdInfo getOptAdInfo() {
        return optAdInfo;
    }

    /**
     * Returns null when no request info has been set.
     */
    public BidInfo getBidInfo() {
        if(adInfoInner != null ){
            return adInfoInner.getBidInfo();
        }else {
            return null;
        }
    }

    public OptAdInfoInner getAdInfoInner() {
        return adInfoInner;
    }
    
    public abstract void release();

    /**
     * Adds platform-specific request arguments to the caller's map, changes that map in place and
     * returns it; nothing is added when adInfoInner is null.
     */
    @NonNull
    public Map<String, Object> appendExtras(@NonNull Map<String, Object> params) {
        OptAdInfoInner adInfoInner = getAdInfoInner();
        if(adInfoInner != null) {
            int subPlatform = adInfoInner.getPlatformId();
            if(subPlatform == OptAdPlatform.AdPlatFormId.MAX) {
                params.put("arg_cpm_for_floor", String.valueOf(adInfoInner.getCpmValueForFloor()));
            } else if(subPlatform == OptAdPlatform.AdPlatFormId.AD_MOB){
                if (adInfoInner.getCpmValueForFloor() > 0) {
                    // The floor is scaled by 100 and rounded up, so 1.234 becomes ceil(123.4) =
                    // 124 and is sent as "124". A floor of zero or less is sent as an empty
                    // string.
                    int floor = (int) Math.ceil(adInfoInner.getCpmValueForFloor() * 100);
                    params.put("arg_cpm_for_floor", String.valueOf(floor));
                }else {
                    params.put("arg_cpm_for_floor", "");
                }
                params.put("arg_cpm_for_server", adInfoInner.getEcpm());

            } else if(subPlatform == OptAdPlatform.AdPlatFormId.TT_TIK || subPlatform == OptAdPlatform.AdPlatFormId.BIGO){
                // These two platforms receive the whole inner info object instead of single
                // values.
                params.put("arg_ad_data_info", adInfoInner);
            }
            // Every non-null adInfoInner adds this id, which is the same UUID for every load of
            // this object.
            params.put("arg_ad_request_id", requestUuid.toString());
        }
        return params;
    }


    public boolean isLoadSuccess() {
        return loadState == LoadState.LOAD_SUCCESS;
    }

    /**
     * An ad the cache drops: expired, or not (or no longer) loaded.
     */
    public boolean isInvalid() {
        return isExpired() || !isLoadSuccess();
    }

    /**
     * Never expires before a success has set loadTime. After that it expires when forced, or when
     * the age reaches cacheTimeoutMs: loaded at time T with the default timeout, it is expired
     * from T + 1,200,000 ms on.
     */
    public boolean isExpired() {
        if (loadTime <= 0){
            return false;
        }
        return forceExpired || (System.currentTimeMillis() - loadTime >= cacheTimeoutMs);
    }


    /**
     * Matches on adnId, not on instanceId. An unknown non-negative id gets a fresh placeholder
     * with instanceId -1 that is not added to the list, and a negative id returns null without
     * touching adInfoInner.
     */
    public final OptAdInfoInner.WrappedInstance getWrappedInstance(int instanceId) {
        if(instanceId < 0){
            return null;
        }

        if(this.adInfoInner.getWrappedInstances() != null && !this.adInfoInner.getWrappedInstances().isEmpty()) {
            for(OptAdInfoInner.WrappedInstance wrappedInstance : this.adInfoInner.getWrappedInstances()) {
                if(wrappedInstance.getAdnId() == instanceId) {
                    return wrappedInstance;
                }
            }
        }

        OptAdInfoInner.WrappedInstance curInstance = new OptAdInfoInner.WrappedInstance();
        curInstance.setAdnId(instanceId);
        curInstance.setInstanceId(-1);
        return curInstance;

    }
}
