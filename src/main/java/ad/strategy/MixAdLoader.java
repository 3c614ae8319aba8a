package ad.strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdLoader2;
import ad.loader.CacheAdLoader;
import ads.callback.AdCallback;
import ads.loader.RewardedLoader;
import ads.manager.AdCacheManager;

/**
 * The MIX strategy of a rewarded placement: RewardedLoaders kept in AdCacheManager.
 */
public class MixAdLoader extends CacheAdLoader<RewardedLoader, AdCacheManager> implements AdLoader2 {

    public MixAdLoader(String placementId) {
        super(placementId);
    }

    @Override
    public RewardedLoader createAd(Context context, long sceneId, String extraInfo, String placementId, OptAdInfoInner adData, AdCallback callback) {
        return new RewardedLoader(context, sceneId, extraInfo, placementId, adData, requestId, callback);
    }

    @Override
    public AdCacheManager getAdCache() {
        return AdCacheManager.getInstance();
    }

    @Override
    public void load(boolean autoMode, OptAdLoadListener loadListener) {
        this.autoMode = autoMode;
        this.loadListener = loadListener;
        startWork(false);
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public int getStrategyMode() {
        return MIX_STRATEGY_MODE;
    }

    @Override
    public void stopAutoLoad() {
        autoMode = false;
        stopWork();
    }
}
