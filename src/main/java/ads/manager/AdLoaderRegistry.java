/*
 * Keeps at most one AdLoader2 per placement string in a shared map and builds each loader only
 * after the placement's remote config has been fetched. loadAd fetches that config, then reuses
 * the registered loader or creates one whose class follows the rule's strategy mode, registers it
 * and starts a load. Missing config or a failed fetch reaches the listener as
 * ERROR_LOAD_NO_CONFIG. refreshAds re-reads each registered placement's rule and swaps in a new
 * loader when the strategy mode differs. destroyAd stops and destroys a loader, while
 * removeAndStopAd only stops its auto-load; both drop it from the map.
 */
package ads.manager;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ad.loader.AdLoader2;
import ad.strategy.MixAdLoader;
import ad.strategy.MixLiteAdLoader;
import ad.strategy.WaterfallAdLoader;

import app.AppContext;
import app.config2.AdConfig2;
import app.config2.RemoteConfigManager;

import ads.lifecycle.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告加载器注册表（单例 Registry）
 * <p>
 * 功能：
 * - 管理所有广告单元（Ad）实例及其生命周期
 * - 负责根据配置创建广告加载器
 * - 控制广告加载、刷新、销毁
 * - 提供统一的广告加载状态反馈给上层 Slot 或监听器
 */
public class AdLoaderRegistry {

    /**
     * Created lazily by getInstance; volatile makes sure a thread that sees a non-null value also
     * sees a fully built registry under the double-checked lock.
     */
    public static volatile AdLoaderRegistry instance;
    /**
     * Keyed by placement. It is public and getAds returns this same map, so callers read and
     * change the live registry.
     */
    public Map<String, AdLoader2> ads = new HashMap<>();


    public static AdLoaderRegistry getInstance() {
        // The second null check inside the lock stops two threads that both passed this first
        // check from each building an instance.
        if (instance == null) {
            synchronized (AdLoaderRegistry.class) {
                if (instance == null) {
                    instance = new AdLoaderRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 销毁指定广告单元
     */
    public void destroyAd(String placement) {
        // An unknown placement gives null and the call does nothing. Removing first means
        // isAdLoaded and loadAd no longer find the loader being torn down.
        AdLoader2 ad2 = ads.remove(placement);
        if (ad2 != null) {
            ad2.stopWork();
            ad2.destroy();
        }
    }

    /**
     * 获取所有注册的广告
     */
    public Map<String, AdLoader2> getAds() {
        return ads;
    }

    /**
     * 判断广告是否已加载
     */
    public boolean isAdLoaded(String placement) {
        AdLoader2 ad = ads.get(placement);
        // An unregistered placement counts as not loaded; no loader is created here.
        if (ad == null) {
            return false;
        }
        return ad.isLoadComplete();
    }

    /**
     * 加载广告
     *
     */
    public void loadAd(String placement, boolean ignoreCache, OptAdLoadListener listener) {
        final Context appContext = AppContext.getInstance().getContext();
        RemoteConfigManager configManager = RemoteConfigManager.getInstance();
        configManager.loadWithCallback(appContext, placement, new RemoteConfigManager.ConfigCallback() {
            @Override
            public void onSuccess2() {
                // The loader is looked up or created only inside the callback, once the
                // placement's config is available to createAd.
                AdLoader2 targetAd = ads.get(placement);
                if (targetAd == null) {
                    targetAd = createAd(placement);
                    // createAd gives null when the rule or its settings are missing. Nothing is
                    // registered then, so the next loadAd tries again.
                    if (targetAd == null) {
                        if (listener != null) {
                            listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                                    new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                                            OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        return;
                    }
                    ads.put(placement, targetAd);
                }
                targetAd.load(ignoreCache, listener);
                // The load is still started, and stopWork then halts it when ignoreCache is set,
                // settings disable background auto-load and ActivityTracker reports no started
                // activity. If settings are null the load keeps running.
                if (ignoreCache && AdConfig2.getInstance().getSettings() != null
                        && AdConfig2.getInstance().getSettings().isDisableAutoLoadInBackground()
                        && !ActivityTracker.getInstance().hasStarted()) {
                    targetAd.stopWork();
                }
            }

            @Override
            public void onFailure() {
                // A failed config fetch reports the same error as a missing rule, so listeners
                // cannot tell the two apart.
                if (listener != null) {
                    listener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                            new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                                    OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
            }
        });
    }

    /**
     * 创建广告单元（按配置的策略模式）
     */
    public AdLoader2 createAd(String placement) {
        final Context appContext = AppContext.getInstance().getContext();
        // Reads the rule without waiting for a fetch, so callers use it after config has loaded:
        // the loadAd success callback or refreshAds.
        AdPlacementData.AdPlacementRule curRule = RemoteConfigManager.getInstance().getPlacementRule(appContext, placement);
        if (curRule == null || curRule.getSetting() == null) {
            return null;
        }
        // Any strategy mode other than the three constants falls through to the MixAdLoader at the
        // end.
        if (curRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            return new MixAdLoader(placement);
        } else if (curRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
            return new WaterfallAdLoader(placement);
        } else if (curRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
            return new MixLiteAdLoader(placement);
        }

        return new MixAdLoader(placement);
    }

    /**
     * 移除广告并停止加载
     */
    public void removeAndStopAd(String placement) {
        // Unlike destroyAd, this only stops auto-load and never calls destroy on the loader.
        AdLoader2 ad = ads.remove(placement);
        if (ad != null) {
            ad.stopAutoLoad();
        }
    }

    /**
     * 刷新广告：检测广告单元配置是否变化
     */
    public void refreshAds() {
        final Context appContext = AppContext.getInstance().getContext();
        // This is the same map, not a copy. The put below only replaces the value for a key
        // already present, so the key set does not change during the loop.
        Map<String, AdLoader2> existingAds = ads;
        for (Map.Entry<String, AdLoader2> entry : existingAds.entrySet()) {
            AdLoader2 loader = entry.getValue();
            if (loader == null) {
                continue;
            }
            // Auto-load state and listener are read before replacement so the new loader can take
            // them over.
            boolean isAutoLoad = loader.isAutoLoad();
            String placement = entry.getKey();
            OptAdLoadListener loadListener = loader.getLoadListener();
            AdPlacementData.AdPlacementRule curRule = RemoteConfigManager.getInstance().getPlacementRule(appContext, placement);
            // A missing rule or settings, or an unchanged mode, leaves the loader untouched.
            if (curRule != null && curRule.getSetting() != null &&
                    curRule.getSetting().getStrategyMode() != loader.getStrategyMode()) {
                // 策略发生变化，重新拉广告
                loader.stopAutoLoad();
                AdLoader2 newAd = createAd(placement);
                // If no new loader can be built, the old one stays registered with auto-load
                // stopped, and its listener gets the no-config error.
                if (newAd == null) {
                    if (loadListener != null) {
                        loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                                new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0,
                                        OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                    }
                    continue;
                }
                existingAds.put(placement, newAd);
                // Only loaders that were auto-loading reload, always with ignoreCache true. Others
                // stay registered but idle until the next loadAd.
                if (isAutoLoad) {
                    newAd.load(true, loadListener);
                    if (AdConfig2.getInstance().getSettings() != null
                            && AdConfig2.getInstance().getSettings().isDisableAutoLoadInBackground()
                            && !ActivityTracker.getInstance().hasStarted()) {
                        newAd.stopWork();
                    }
                }
            }
        }
    }
}
