/*
 * Keeps one ad config in memory and loads it from a bundled asset or the stored cache on first
 * use. It refreshes the config from the server when the app version changed or three hours have
 * passed. Callers read rules through getPlacementRule, or wait through loadWithCallback, whose
 * queued callbacks are answered once a config exists or a fetch ends. The loading flag lets only
 * one request run at a time. A fetch that returns placements replaces adConfig, persists it,
 * updates bidding and auto loaders, and registers new ad networks through updateAdapters. In the
 * background, with hourly control on, a refresh can be deferred by 2 to 40 minutes.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.helper.OptLoaderHelper;
import com.jalvator.ads.optBean.net.AdConfigReq;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.jalvator.ads.optBean.net.AdPlacementData;
import com.jalvator.ads.optUtils.AdIdUtil;

import ads.limit.BidRequester;

import ads.lifecycle.ActivityTracker;

import network.NetworkUtils;
import common.JsonUtils;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import model.AdConfigData;

import app.AppContext;

import request.RequestError;
import request.RequestExecutor;
import request.ResponseCallback;

import store.ConfigStore;
import store.InstallTimeStore;

import signing.AdEventTracker;

import api.ApiHolder;

import support.AdPlatformFactory;
import task.DelayedTaskUtil;

import debug.DebugConfig;

import util.AdUtils;
import utils.RandomUtils;

public class RemoteConfigManager {
    /**
     * Set once by getInstance with double-checked locking; volatile so a thread outside the lock
     * sees a fully built object.
     */
    public static volatile RemoteConfigManager instance;
    /**
     * The config in use; null until initConfig reads an asset or cache, or a fetch returns at
     * least one placement. This class only replaces it and never clears it.
     */
    public AdConfigData adConfig = null;
    public List<Long> retryTimes = new ArrayList<>();
    /**
     * Asset file name set by setLocalConfigName; when null or empty, loadLocalConfig reads
     * nothing.
     */
    public String configAssetName;

    /**
     * Each queued callback is answered once: onSuccess2 when a config is in memory after loading,
     * onFailure otherwise.
     */
    public interface ConfigCallback {

        void onSuccess2();

        void onFailure();
    }

    /**
     * True while a remote request is in flight; compareAndSet in both fetch methods lets one
     * request run at a time, and both reset it on success and on error.
     */
    public volatile AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Callbacks queued by loadWithCallback. They are drained either by loadWithCallback once a
     * config exists or when a fetch from fetchRemoteConfig or fetchRemoteConfigAndNotify ends.
     */
    public final ConcurrentLinkedQueue<ConfigCallback> pendingCallbacks = new ConcurrentLinkedQueue<>();

    public volatile boolean initialized = false;

    public RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构建配置请求参数
     */
    public final AdConfigReq buildConfigRequest() {

        // Carries the dimensions the server selects a config by: custom dimensions and tags from
        // settings, network type, install age, LMT flag, channel, sub-channel, business level and
        // spend.
        AdConfigReq value = new AdConfigReq();
        AdConfigReq.Dimensions dimensions = new AdConfigReq.Dimensions();
        value.setDimensions(dimensions);
        Map<String, String> customDimensions = AdConfig2.getInstance().getSettings().getCustomDimensions();
        // Null settings values become an empty map or list, so the request carries these fields in
        // both cases.
        if (customDimensions == null) {
            dimensions.setCustoms(new HashMap<>(0));
        } else {
            dimensions.setCustoms(customDimensions);
        }
        List<String> tags = AdConfig2.getInstance().getSettings().getTags();
        if (tags == null) {
            value.setTags(Collections.emptyList());
        } else {
            value.setTags(tags);
        }
        dimensions.setNetwork(NetworkUtils.getNetworkType(AppContext.getInstance().getContext()));
        // Install age is sent in whole days, rounded down: an install 50 hours ago gives 180000000
        // / 86400000 = 2. With no recorded install time the field is left unset.
        if (InstallTimeStore.getInstallTime() > 0) {
            int interval = (int) ((System.currentTimeMillis() - InstallTimeStore.getInstallTime()) / 86400000);
            dimensions.setInstallInterval(interval);
        }
        dimensions.setLmt(AdIdUtil.getLmt());
        dimensions.setChannel(AdConfig2.getInstance().getSettings().getChannel());
        dimensions.setSubChannel(AdConfig2.getInstance().getSettings().getSubChannel());
        dimensions.setBusinessLevel(AdConfig2.getInstance().getSettings().getBusinessLevel());
        dimensions.setBusinessConsumeAmount(AdConfig2.getInstance().getSettings().getBusinessConsumeAmount());
        return value;
    }

    @Nullable
    public AdConfigData getAdConfig() {
        return adConfig;
    }

    @Nullable
    public AdnData getAdnData(int adnId) {
        // Null when no config is loaded or when the map has no entry for adnId.
        if (adConfig != null) {
            return adConfig.getAdnDataMap().get(adnId);
        }
        return null;
    }

    public AdPlacementData.AdPlacementRule getPlacementRule(Context context, String adUnitId) {
        // Load order: the asset or cache first, and a remote fetch only if neither of them
        // produced a config.
        if (adConfig == null) {
            initConfig(context);
        }

        if (adConfig == null) {
            // If a request is already running, this call does nothing.
            fetchRemoteConfig(null);
        }

        if (adConfig != null) {
            // A config that exists but is stale still serves this call; the refresh either starts
            // now or is scheduled.
            if (shouldRefreshConfig(context)) {
                // The fetch is deferred only when hourly control is on, the app is in the
                // background and DelayedTaskUtil allows it; otherwise it starts at once.
                if (AdConfig2.getInstance().getSettings().isLoadHourlyControl() &&
                        ActivityTracker.getInstance().isInBackground() &&
                        DelayedTaskUtil.isHourlyAllowed()) {
                    // nextInt(39) gives 0 to 38, so the delay is 2 to 40 minutes; for example, 10
                    // gives 12 * 60000 = 720000 ms. Test devices wait 20 seconds instead.
                    long delayTime = ((new Random().nextInt(39) + 2) * 60 * 1000L);
                    if (AdUtils.isTestDevice()) {
                        delayTime = 20000L;
                    }
                    if (DebugConfig.enabled) {
                        AdLog.d("framework", "后台整点初始化控制，开始，delayTime: " + delayTime);
                    }
                    DelayedTaskUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DebugConfig.enabled) {
                                AdLog.d("framework", "后台整点初始化控制，结束");
                            }
                            fetchRemoteConfig(null);
                        }
                    }, delayTime);
                } else {
                    fetchRemoteConfig(null);
                }
            }
            // The rule is chosen by ad unit and by the current network type.
            return adConfig.getRule(adUnitId, NetworkUtils.getNetworkType(context));
        }
        return null;
    }

    @Nullable
    public GlobalConfig getGlobalConfig() {
        if (adConfig != null) {
            return adConfig.getGlobalConfig();
        }
        return null;
    }

    public void loadWithCallback(Context context, String configName, ConfigCallback callback) {
        // Locking the queue makes queuing, the config check and draining one step for concurrent
        // callers; the fetch callbacks poll the queue without this lock.
        synchronized (pendingCallbacks) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (adConfig == null) {
                initConfig(context);
            }

            // Same stale check and deferred refresh as in getPlacementRule.
            if (adConfig != null) {
                if (shouldRefreshConfig(context)) {
                    if (AdConfig2.getInstance().getSettings().isLoadHourlyControl() &&
                            ActivityTracker.getInstance().isInBackground() &&
                            DelayedTaskUtil.isHourlyAllowed()) {
                        long delayTime = ((new Random().nextInt(39) + 2) * 60 * 1000L);
                        if (AdUtils.isTestDevice()) {
                            delayTime = 20000L;
                        }
                        if (DebugConfig.enabled) {
                            AdLog.d("framework", "后台整点初始化控制，开始，delayTime: " + delayTime);
                        }
                        DelayedTaskUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (DebugConfig.enabled) {
                                    AdLog.d("framework", "后台整点初始化控制，结束");
                                }
                                fetchRemoteConfig(null);
                            }
                        }, delayTime);
                    } else {
                        fetchRemoteConfig(null);
                    }
                }

                {
                    ConfigCallback pendingCallback;
                    // Waiters are answered at once with the current config, even when a refresh
                    // has just started; since the queue is now empty, they are not told again when
                    // that refresh ends.
                    while ((pendingCallback = pendingCallbacks.poll()) != null) {
                        pendingCallback.onSuccess2();
                    }
                }
            } else {
                // If a fetch is already running, compareAndSet fails and the callback stays
                // queued until that fetch ends and drains this queue.
                fetchRemoteConfigAndNotify(configName, true);
            }
        }
    }

    public final void loadLocalConfig(Context context) {
        // Without an asset name there is no fallback, and adConfig keeps its current value.
        if (TextUtils.isEmpty(configAssetName)) {
            if (DebugConfig.enabled) {
                AdLog.d("framework", "无本地配置");
            }
            return;
        }

        InputStreamReader reader = null;
        try {
            try {
                reader = new InputStreamReader(context.getAssets().open(configAssetName));
                // Any failure to open or parse is caught and logged only in debug, leaving
                // adConfig unchanged; the reader is closed in finally either way.
                adConfig = new AdConfigData(JsonUtils.getGson().fromJson(reader, AdConfigRsp.class), true);
                if (DebugConfig.enabled) {
                    AdLog.d("framework", "读取本地配置成功");
                }
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    AdLog.d("framework", "读取本地配置失败");
                }
            }
        } finally {
            AdUtils.closeQuietly(reader);
        }
    }

    public final void initConfig(Context context) {
        String appVersion = AdUtils.getAppVersion(context);

        // A stored version that differs from the running one (new install or upgrade) skips the
        // cache and reads the asset. In this class the version is saved only after a remote fetch
        // returns placements, so until then every call takes this path.
        if (!ConfigStore.getLastVersion().equals(appVersion)) {
            // 如果是新安装后者升级版本后，都直接先读取本地配置
            if (DebugConfig.enabled) {
                AdLog.d("framework", "新装或升级版本, 都直接先读取本地配置");
            }
            loadLocalConfig(context);
        } else {
            // 已存在，则先读取缓存配置
            AdConfigRsp cachedConfig = ConfigStore.getCachedConfig();
            if (DebugConfig.enabled) {
                AdLog.d("framework", "读取缓存配置");
            }
            // A cache with no ad config data counts as missing.
            if (cachedConfig == null || cachedConfig.getAdConfigData() == null) {
                if (DebugConfig.enabled) {
                    AdLog.d("framework", "无缓存配置");
                }
                loadLocalConfig(context);
            } else {
                if (DebugConfig.enabled) {
                    AdLog.d("framework", "读取缓存配置成功");
                }
                adConfig = new AdConfigData(cachedConfig, false);
            }
        }
        // The ad networks of the config in use are registered now; a remote fetch may not come
        // for hours.
        if (adConfig != null && !AdConfig2.getInstance().shouldSkipUpdate()) {
            updateAdapters();
        }
    }

    public void fetchRemoteConfig(Runnable callback) {
        // If a fetch is already running, the call returns at once and this callback is not run.
        if (loading.compareAndSet(false, true)) {
            if (DebugConfig.enabled) {
                AdLog.d("framework", "开始加载远程配置");
            }
            RequestExecutor.execute(ApiHolder
                            .getInstance()
                            .getApi()
                            .buildRequest(buildConfigRequest()),
                    null,
                    new ResponseCallback<AdConfigRsp>() {
                        @Override
                        public void onError(RequestError error) {
                            if (DebugConfig.enabled) {
                                AdLog.d("framework", "加载远程配置失败：" + error.toString());
                            }
                            // callback runs before loading is reset; queued waiters are then told
                            // of the failure.
                            if (callback != null) {
                                callback.run();
                            }
                            loading.set(false);
                            notifyPendingCallbacks(false);
                        }

                        @Override
                        public void onSuccess(AdConfigRsp response) {
                            // Code 10004 moves the last fetch time back so the three-hour check
                            // passes after the drawn delay. With 120000 drawn, interval is
                            // 10800000 - 120000 = 10680000, so the gap reaches three hours 120000
                            // ms (two minutes) later. adConfig stays as it was.
                            if (response != null && response.getCode() == 10004) {
                                if (DebugConfig.enabled) {
                                    AdLog.d("framework", "加载远程配置10004");
                                }
                                long randomValue = RandomUtils.randomInRange(60000, 300000);
                                long interval = 10800000 - randomValue;
                                ConfigStore.setLastFetchTime(System.currentTimeMillis() - interval);
                            } else if (response != null && response.isSuccess()) {

                                // A successful response without placements is ignored: adConfig,
                                // the cache and the fetch time all stay as they were.
                                if (response.getAdConfigData() != null && response.getAdConfigData().getPlacements() != null && !response.getAdConfigData().getPlacements().isEmpty()) {
                                    if (DebugConfig.enabled) {
                                        AdLog.d("framework", "加载远程配置成功");
                                    }

                                    // The steps run in this order: replace the config in memory,
                                    // persist it, stamp the fetch time, pass it to bidding, and
                                    // save the app version. Saving the version ends the upgrade
                                    // state seen by initConfig and shouldRefreshConfig. Tracked
                                    // events are then flushed, auto loaders reset, and new
                                    // networks registered.
                                    adConfig = new AdConfigData(response, false);
                                    ConfigStore.saveConfig(response);
                                    ConfigStore.setLastFetchTime(System.currentTimeMillis());
                                    Context context = AppContext.getInstance().getContext();
                                    BidRequester.updateConfig(context, adConfig);

                                    ConfigStore.saveVersion(AdUtils.getAppVersion(context));

                                    AdEventTracker.flushCache();

                                    OptLoaderHelper.resetAllAutoLoader();

                                    if (!AdConfig2.getInstance().shouldSkipUpdate()) {
                                        updateAdapters();
                                    }

                                }
                            }
                            if (callback != null) {
                                callback.run();
                            }
                            // loading is cleared before waiters are answered, so a waiter that
                            // starts a fetch is not blocked. answered=true gives onSuccess2
                            // whenever some config is in memory, even if this response was
                            // rejected.
                            loading.set(false);
                            notifyPendingCallbacks(true);
                        }
                    }
            );
        }
    }

    /**
     * Handles the request and response the same way as fetchRemoteConfig, but answers waiters only
     * when checkInit is true, and before loading is cleared. A call made while a fetch runs does
     * nothing and leaves the waiters to that fetch.
     */
    public void fetchRemoteConfigAndNotify(String configName, boolean checkInit) {
        if (loading.compareAndSet(false, true)) {
            if (DebugConfig.enabled) {
                AdLog.d("framework", "开始加载远程配置");
            }
            RequestExecutor.execute(ApiHolder
                            .getInstance()
                            .getApi()
                            .buildRequest(buildConfigRequest()),
                    null,
                    new ResponseCallback<AdConfigRsp>() {
                        @Override
                        public void onError(RequestError error) {
                            if (DebugConfig.enabled) {
                                AdLog.d("framework", "加载远程配置失败：" + error.toString());
                            }
                            // On error every waiter gets onFailure, even if an older config is in
                            // memory.
                            if (checkInit) {
                                ConfigCallback pendingCallback;
                                while ((pendingCallback = pendingCallbacks.poll()) != null) {
                                    pendingCallback.onFailure();
                                }
                            }
                            loading.set(false);
                        }

                        @Override
                        public void onSuccess(AdConfigRsp response) {
                            if (response != null && response.getCode() == 10004) {
                                if (DebugConfig.enabled) {
                                    AdLog.d("framework", "加载远程配置10004");
                                }
                                long randomValue = RandomUtils.randomInRange(60000, 300000);
                                long interval = 10800000 - randomValue;
                                ConfigStore.setLastFetchTime(System.currentTimeMillis() - interval);
                            } else if (response != null && response.isSuccess()) {

                                if (response.getAdConfigData() != null && response.getAdConfigData().getPlacements() != null && !response.getAdConfigData().getPlacements().isEmpty()) {
                                    if (DebugConfig.enabled) {
                                        AdLog.d("framework", "加载远程配置成功");
                                    }

                                    adConfig = new AdConfigData(response, false);
                                    ConfigStore.saveConfig(response);
                                    ConfigStore.setLastFetchTime(System.currentTimeMillis());
                                    Context context = AppContext.getInstance().getContext();
                                    BidRequester.updateConfig(context, adConfig);

                                    ConfigStore.saveVersion(AdUtils.getAppVersion(context));

                                    AdEventTracker.flushCache();

                                    OptLoaderHelper.resetAllAutoLoader();

                                    if (!AdConfig2.getInstance().shouldSkipUpdate()) {
                                        updateAdapters();
                                    }

                                }
                            }
                            if (checkInit) {
                                ConfigCallback pendingCallback;
                                while ((pendingCallback = pendingCallbacks.poll()) != null) {
                                    // After a 10004 or rejected response, waiters still get
                                    // onSuccess2 if an earlier config is in memory.
                                    if (adConfig != null) {
                                        pendingCallback.onSuccess2();
                                    } else {
                                        pendingCallback.onFailure();
                                    }
                                }
                            }
                            loading.set(false);
                        }
                    }
            );
        }
    }

    /**
     * Stale means a different app version, or more than 10800000 ms (three hours) since the last
     * stored fetch; for example, a fetch two hours ago on the same version gives false.
     */
    public final boolean shouldRefreshConfig(Context context) {
        String appVersion = AdUtils.getAppVersion(context);

        boolean upgrade = !ConfigStore.getLastVersion().equals(appVersion);

        long lastFetchTime = ConfigStore.getLastFetchTime();
        return upgrade || (System.currentTimeMillis() - lastFetchTime > 10800000);
    }

    public void setLocalConfigName(String configName) {
        this.configAssetName = configName;
    }

    /**
     * On a request error every waiter gets onFailure, as in fetchRemoteConfigAndNotify.
     */
    private void notifyPendingCallbacks(boolean answered) {
        // onSuccess2 is given only when the request was answered and a config is in memory; a
        // 10004 or rejected answer counts as answered.
        ConfigCallback pendingCallback;
        while ((pendingCallback = pendingCallbacks.poll()) != null) {
            if (answered && adConfig != null) {
                pendingCallback.onSuccess2();
            } else {
                pendingCallback.onFailure();
            }
        }
    }

    public final void updateAdapters() {

        // Registers a platform for each network in the config whose id is a key of the enabled
        // map, whatever its Boolean value. Ids already registered are skipped, so a registered
        // platform keeps the SDK key it was built with.
        if (adConfig == null) {
            return;
        }
        HashMap<Integer, AdnData> adnDataMap = adConfig.getAdnDataMap();
        HashMap<Integer, Boolean> enableMap = adConfig.getEnabledMap();
        if (adnDataMap == null || enableMap == null) {
            return;
        }
        for (Map.Entry<Integer, AdnData> entry : adnDataMap.entrySet()) {
            Integer adnId = entry.getKey();
            if (!enableMap.containsKey(adnId)) {
                continue;
            }
            AdnData adnData = entry.getValue();
            if (adnData == null) {
                continue;
            }
            String sdkKey = adnData.getSdkKey();
            AdPlatform exists = PlatformRegistry.getInstance().getPlatform(adnId);
            if (exists == null) {
                AdPlatform adPlatform = AdPlatformFactory.createPlatform(adnId, sdkKey);
                // The factory may return null for an id it does not handle, and such ids are
                // skipped.
                if (adPlatform != null) {
                    PlatformRegistry.getInstance().addPlatform(adPlatform);
                }
            }
        }
        GlobalConfig globalConfig = RemoteConfigManager.getInstance().getGlobalConfig();
        // A non-null test-mode list limits the registry and AdUtils to those ids; a non-empty list
        // also turns on verbose logging.
        if (globalConfig != null && globalConfig.getTestModeAdnId() != null) {
            if (!globalConfig.getTestModeAdnId().isEmpty()) {
                AdLog.setLoggingLevel(AdLog.LOG_LEVEL.verbose);
            }
            PlatformRegistry.getInstance().retainPlatforms(globalConfig.getTestModeAdnId());
            AdUtils.setTestPlatforms(globalConfig.getTestModeAdnId());
        }
    }
}
