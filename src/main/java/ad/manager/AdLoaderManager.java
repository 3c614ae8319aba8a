/*
 * Maps placement ids to ad loaders, creating each loader lazily once the remote placement config
 * has been fetched and picking its class from the placement's strategy mode. load and sendArgument
 * both wait on RemoteConfigManager.loadWithCallback before touching the shared loaders map, so a
 * loader is registered only for placements whose rule and setting were found. refreshLoaders later
 * swaps any loader whose strategy mode no longer matches the current rule, and the new loader
 * keeps the old one's auto-load flag and listener. releaseLoader and stopLoader both drop the map
 * entry, but only releaseLoader destroys the loader.
 */
package ad.manager;

import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import app.config2.AdConfig2;
import app.config2.RemoteConfigManager;
import adload.InterstitialLoader;
import adload.RewardedLoader;
import adload.BannerLoader;
import ad.loader.AdLoader2;
import app.AppContext;
import ads.lifecycle.ActivityTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one AdLoader2 per placement and chooses its kind from the placement's remote strategy
 * mode.
 */
public class AdLoaderManager {

    /**
     * Created on first use by getInstance; volatile so the double-checked lock there publishes a
     * fully constructed manager.
     */
    public volatile static AdLoaderManager instance;

    public static AdLoaderManager getInstance() {
        if (instance == null) {
            synchronized (AdLoaderManager.class) {
                if (instance == null) {
                    instance = new AdLoaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by placement id, with at most one loader per placement; entries are added by load,
     * sendArgument and refreshLoaders and removed by releaseLoader and stopLoader.
     */
    public Map<String, AdLoader2> loaders;

    public AdLoaderManager(){
        loaders = new HashMap<>();
    }

    /**
     * Returns a new loader without registering it, so callers must put it into loaders themselves.
     * Returns null when the placement has no rule or its rule has no setting. MIX and any
     * unrecognized mode both yield a RewardedLoader, WATERFALL yields a BannerLoader and MIX_LITE
     * an InterstitialLoader.
     */
    public final AdLoader2 createLoader(String placement) {
        Context context = AppContext.getInstance().getContext();
        AdLoader2 loader;
        AdPlacementData.AdPlacementRule rule = RemoteConfigManager.getInstance().getPlacementRule(context, placement);
        if (rule == null || rule.getSetting() == null) {
            return null;
        }
        if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
            loader = new RewardedLoader(placement);
        } else if(rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
            loader = new BannerLoader(placement);
        } else if(rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
            loader = new InterstitialLoader(placement);
        } else {
            loader = new RewardedLoader(placement);
        }
        return loader;
    }

    /**
     * Fully tears the loader down by stopping its current work and then destroying it; a placement
     * with no registered loader is ignored.
     */
    public void releaseLoader(String placement) {
        AdLoader2 loader = loaders.remove(placement);
        if(loader != null) {
            loader.stopWork();
            loader.destroy();
        }
    }

    public Map<String, AdLoader2> getLoaders() {
        return loaders;
    }

    /**
     * False when no loader is registered, for example before the first load's config fetch has
     * succeeded.
     */
    public boolean isLoadComplete(String placement) {
        AdLoader2 loader = loaders.get(placement);
        if(loader == null) {
            return false;
        } else {
            return loader.isLoadComplete();
        }
    }

    /**
     * Loading waits until the placement config is fetched. A missing rule and a failed fetch both
     * report STATUS_FAILED with ERROR_LOAD_NO_CONFIG to the listener, if one is given. An existing
     * loader is reused, so repeated calls for one placement load on the same instance.
     */
    public void load(final String placement, final boolean isAutoMode, final OptAdLoadListener loadListener) {
        Context context = AppContext.getInstance().getContext();
        RemoteConfigManager.getInstance().loadWithCallback(context, placement, new RemoteConfigManager.ConfigCallback() {
            @Override
            public void onSuccess2() {
                AdLoader2 loader = loaders.get(placement);
                if(loader == null) {
                    loader = createLoader(placement);
                    if(loader == null) {
                        if (loadListener != null)
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        return;
                    }
                    loaders.put(placement, loader);
                }
                loader.load(isAutoMode, loadListener);
                // In auto mode, when the global config disables background auto-loading and the
                // activity tracker reports no started activity, the loader is stopped right after
                // its load call but stays registered in loaders.
                if(isAutoMode && AdConfig2.getInstance().getConfig() != null && AdConfig2.getInstance().getConfig().isDisableAutoLoadInBackground() && !ActivityTracker.getInstance().hasStarted()) {
                    loader.stopWork();
                }
            }

            @Override
            public void onFailure() {
                if (loadListener != null)
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
            }
        });
    }

    /**
     * For each registered loader whose strategy mode differs from the current mode in the
     * placement rule, a loader of the new kind replaces it under the same key. Placements whose
     * rule or setting is now missing are skipped and keep their loader.
     */
    public void refreshLoaders() {
        Context context = AppContext.getInstance().getContext();
        for (Map.Entry<String, AdLoader2> entry : loaders.entrySet()) {
            AdLoader2 loader = entry.getValue();
            if(loader == null) continue;
            // Captured before the replacement so the new loader inherits the old one's auto-load
            // flag and listener.
            boolean isAutoMode = loader.isAutoLoad();
            final String placement = entry.getKey();
            final OptAdLoadListener loadListener = loader.getLoadListener();

            AdPlacementData.AdPlacementRule rule = RemoteConfigManager.getInstance().getPlacementRule(context, placement);
            if (rule == null || rule.getSetting() == null) {
                continue;
            }
            int curStrategyMode = rule.getSetting().getStrategyMode();
            if(curStrategyMode != loader.getStrategyMode()) {
                // The old loader's auto-load is stopped, but the loader is not destroyed. If no
                // replacement can be created, the stopped loader stays in the map and the listener
                // receives a no-config failure.
                loader.stopAutoLoad();
                loader = createLoader(placement);
                if(loader == null) {
                    if (loadListener != null)
                        loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                    continue;
                }
                // This replaces the value for a key that is already present, so no new entry is
                // added to the map being iterated.
                loaders.put(placement, loader);
                // Only loaders that were in auto mode are started again, using the same background
                // check as load.
                if(isAutoMode) {
                    loader.load(true, loadListener);
                    if(AdConfig2.getInstance().getConfig() != null && AdConfig2.getInstance().getConfig().isDisableAutoLoadInBackground() && !ActivityTracker.getInstance().hasStarted()) {
                        loader.stopWork();
                    }
                }
            }
        }
    }

    /**
     * Stores a key/value extra on the placement's loader, creating and registering the loader
     * first if needed once the config is fetched. With no rule the value is silently dropped, and
     * a failed fetch does nothing.
     */
    public void sendArgument(final String placement, final String key, final Object value) {
        Context context = AppContext.getInstance().getContext();
        RemoteConfigManager.getInstance().loadWithCallback(context, placement, new RemoteConfigManager.ConfigCallback() {
            @Override
            public void onSuccess2() {
                AdLoader2 loader = loaders.get(placement);
                if(loader == null) {
                    loader = createLoader(placement);
                    if(loader == null) {
                        return;
                    }
                    loaders.put(placement, loader);
                }
                loader.putExtra(key, value);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Unlike releaseLoader, this only stops auto-loading and does not destroy the loader; because
     * the entry is removed, the next load creates a new one.
     */
    public void stopLoader(String placement) {
        AdLoader2 loader = loaders.remove(placement);
        if(loader != null) {
            loader.stopAutoLoad();
        }
    }

}
