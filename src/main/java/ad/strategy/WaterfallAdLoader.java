package ad.strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AbstractCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.RewardedLoader;
import ads.manager.AdCacheManager;

/**
 * The WATERFALL strategy of a rewarded placement: RewardedLoaders kept in AdCacheManager.
 */
public class WaterfallAdLoader extends AbstractCacheLoader<RewardedLoader, AdCacheManager> implements AdLoader2 {

    public WaterfallAdLoader(String placementId) {
        super(placementId);
    }

    @Override
    public RewardedLoader createAd(Context context, long timeout, String extra, String placementId, OptAdInfoInner inner, AdCallback callback) {
        return new RewardedLoader(context, timeout, extra, placementId, inner, sessionId, callback);
    }

    @Override
    public AdCacheManager getCacheStore() {
        return AdCacheManager.getInstance();
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener loadListener) {
        this.autoLoad = autoLoad;
        this.loadListener = loadListener;
        startWork(false);
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public int getStrategyMode() {
        return MODE_WATERFALL;
    }

    @Override
    public void stopAutoLoad() {
        autoLoad = false;
        stopWork();
    }
}
