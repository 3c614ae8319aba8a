/*
 * Keeps one PlacementManager per process and a map from placement id to its AdLoader2. loadAd
 * first fetches the placement's remote configuration and, only in its success callback, reuses or
 * creates the loader and starts loading; createLoader picks the loader class from the configured
 * strategy mode. refreshLoaders later swaps out any loader whose strategy mode no longer matches
 * the configuration, while removeLoader and stopAutoLoad take loaders out of the map.
 */
package app.placement;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ad.loader.AdLoader2;

import ads.lifecycle.ActivityTracker;
import ads.loader2.InterstitialAdLoader2;
import ads.loader2.NativeAdLoader2;
import ads.loader2.RewardedAdLoader;

import app.config2.AdConfig2;
import app.config2.RemoteConfigManager;

import app.AppContext;

/**
 * PlacementManager 类负责管理广告位的加载和刷新。
 * 它使用单例模式确保整个应用中只有一个实例。
 */
public class PlacementManager {
    /**
     * Volatile so the double-checked lazy init in getInstance publishes a fully built instance to
     * other threads.
     */
    public volatile static PlacementManager instance;
    /**
     * Keyed by placement id; within this class entries are added by loadAd and refreshLoaders and
     * removed by removeLoader and stopAutoLoad.
     */
    public Map<String, AdLoader2> loaders = new HashMap<String, AdLoader2>();

    /**
     * 获取 PlacementManager 的单例实例。
     * 通过双重检查锁定（Double-Checked Locking）具备线程安全性。
     *
     * @return PlacementManager 的单例实例
     */
    public static PlacementManager getInstance() {
        if (instance == null) {
            synchronized (PlacementManager.class) {
                if (instance == null) {
                    instance = new PlacementManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建广告位加载器。
     * 根据广告位 ID 和配置，创建相应类型的广告位加载器。
     *
     * @param placementId 广告位 ID
     * @return 创建的广告位加载器，如果无法创建则返回 null
     */
    @SuppressWarnings("WeakerAccess")
    public final AdLoader2 createLoader(String placementId) {
        Context context = AppContext.getInstance().getContext();
        // A missing rule, or a rule without settings, means no loader can be built and null is
        // returned; the new loader is not put in the map here, callers do that.
        AdPlacementData.AdPlacementRule placementRule = RemoteConfigManager.getInstance().getPlacementRule(context, placementId);
        if (placementRule != null && placementRule.getSetting() != null) {
            // MIX and any unrecognized mode give NativeAdLoader2, WATERFALL gives
            // InterstitialAdLoader2, MIX_LITE gives RewardedAdLoader.
            if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                return new NativeAdLoader2(placementId);
            } else if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
                return new InterstitialAdLoader2(placementId);
            } else if (placementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                return new RewardedAdLoader(placementId);
            } else {
                return new NativeAdLoader2(placementId);
            }
        }

        return null;
    }


    /**
     * 移除广告位加载器及其广告。
     *
     * @param placementId 广告位 ID
     */
    public void removeLoader(String placementId) {
        // The loader is removed from the map before teardown so lookups never return it. stopWork
        // runs before destroy.
        AdLoader2 loader = loaders.remove(placementId);
        if (loader != null) {
            loader.stopWork();
            loader.destroy();
        }
    }

    /**
     * 获取所有广告位加载器。
     *
     * @return 所有广告位加载器的映射
     */
    @SuppressWarnings("WeakerAccess")
    public Map<String, AdLoader2> getLoaders() {
        // Returns the live map itself, so changes made by callers change the manager's state.
        return loaders;
    }

    /**
     * 检查指定广告位是否加载完成。
     *
     * @param placementId 广告位 ID
     * @return 加载完成返回 true，否则返回 false
     */
    public boolean isLoadComplete(String placementId) {
        // A placement that was never loaded, or was removed, reports false.
        AdLoader2 loader = loaders.get(placementId);
        if (loader != null){
            return loader.isLoadComplete();
        }

        return false;
    }

    /**
     * 加载广告。
     *
     * @param placementId 广告位 ID
     * @param policy    加载策略
     */
    public void loadAd(String placementId, boolean policy, OptAdLoadListener listener) {
        Context context = AppContext.getInstance().getContext();

        // All work happens in the config callback, so a loader is only created once the
        // placement's configuration is available; a failed fetch reports ERROR_LOAD_NO_CONFIG to
        // the listener.
        RemoteConfigManager.getInstance().loadWithCallback(context, placementId, new RemoteConfigManager.ConfigCallback() {
            @Override
            public void onSuccess2() {
                // An existing loader is reused, so repeated loadAd calls for one placement share
                // one loader; a new one is stored only after it is created successfully.
                AdLoader2 loader = loaders.get(placementId);
                if (loader == null) {
                    loader = createLoader(placementId);
                    if (loader == null) {
                        if (listener != null) {
                            OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(error.getCode(), 0, error.getMsg()));
                        }
                        return;
                    }

                    loaders.put(placementId, loader);
                }

                // The load starts before the background check. With policy true and no started
                // activity, stopWork runs right after load on the same loader.
                loader.load(policy, listener);
                // The background check applies only when policy is true; with policy false the
                // load is never stopped here.
                if (policy) { // 加载广告的操作
                    // 判断配置是否支持应用处于后台时，不预加载广告
                    if (AdConfig2.getInstance().getSettings() != null && AdConfig2.getInstance().getSettings().isDisableAutoLoadInBackground()) {
                        // 判断应用是否活跃
                        if (!ActivityTracker.getInstance().hasStarted()) {
                            loader.stopWork();
                        }
                    }
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(error.getCode(), 0, error.getMsg()));
                }
            }
        });
    }

    /**
     * 刷新所有广告位加载器。
     * 该方法停止现有的加载器并根据最新的配置创建新的加载器。
     */
    public void refreshLoaders() {
        Context context = AppContext.getInstance().getContext();
        // Entries are replaced with put on keys that already exist, which does not change the
        // HashMap's structure, so the ongoing iteration is not broken by it.
        Set<Map.Entry<String, AdLoader2>> entries = loaders.entrySet();
        for (Map.Entry<String, AdLoader2> entry : entries) {
            AdLoader2 loader = entry.getValue();
            if (loader == null) {
                continue;
            }

            // Auto-load state and listener are read from the old loader before it is stopped, so
            // the replacement inherits them.
            boolean isAutoLoad = loader.isAutoLoad();
            String key = entry.getKey();
            OptAdLoadListener loadListener = loader.getLoadListener();
            AdPlacementData.AdPlacementRule placementRule = RemoteConfigManager.getInstance().getPlacementRule(context, key);
            // Only loaders whose configured strategy mode differs are replaced; a missing rule or
            // an unchanged mode leaves the loader as it is.
            if (placementRule != null && placementRule.getSetting() != null && placementRule.getSetting().getStrategyMode() != loader.getStrategyMode()) {
                loader.stopAutoLoad();
                AdLoader2 createLoader = createLoader(key);
                // If no replacement can be built, the listener gets ERROR_LOAD_NO_CONFIG and the
                // old loader, with auto-load stopped, stays in the map.
                if (createLoader == null) {
                    if (loadListener != null) {
                        OptAdErrorEnum error = OptAdErrorEnum.ERROR_LOAD_NO_CONFIG;
                        loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(error.getCode(), 0, error.getMsg()));
                    }
                    continue;
                }

                loaders.put(key, createLoader);
                // The replacement is loaded only if the old loader was auto-loading, and then
                // always with policy true, followed by the same background check as loadAd.
                if (isAutoLoad) {
                    createLoader.load(true, loadListener);
                    // 判断配置是否支持应用处于后台时，不预加载广告
                    if (AdConfig2.getInstance().getSettings() != null && AdConfig2.getInstance().getSettings().isDisableAutoLoadInBackground()) {
                        // 判断应用是否活跃
                        if (!ActivityTracker.getInstance().hasStarted()) {
                            createLoader.stopWork();
                        }
                    }
                }
            }
        }
    }

    /**
     * 停止自动加载指定广告位的广告。
     *
     * @param placementId 广告位 ID
     */
    public void stopAutoLoad(String placementId) {
        // Unlike removeLoader, the removed loader only gets stopAutoLoad; stopWork and destroy are
        // not called here.
        AdLoader2 loader = loaders.remove(placementId);
        if (loader != null) {
            loader.stopAutoLoad();
        }
    }

}
