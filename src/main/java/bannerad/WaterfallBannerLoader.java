package bannerad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AbstractCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.BannerLoader;
import platform1.Platform1CacheManager;

/**
 * The WATERFALL strategy of a banner placement: BannerLoaders kept in Platform1CacheManager.
 */
public class WaterfallBannerLoader extends AbstractCacheLoader<BannerLoader, Platform1CacheManager> implements AdLoader2 {

    public WaterfallBannerLoader(String placementId) {
        super(placementId);
    }

    @Override
    public BannerLoader createAd(Context context, long timeout, String extra, String placementId, OptAdInfoInner inner, AdCallback callback) {
        return new BannerLoader(context, timeout, extra, placementId, inner, sessionId, callback);
    }

    @Override
    public Platform1CacheManager getCacheStore() {
        return Platform1CacheManager.getInstance();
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
