package interstitialad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AbstractCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.InterstitialLoader;
import platform2.Platform2CacheManager;

/**
 * The WATERFALL strategy of an interstitial placement: InterstitialLoaders kept in Platform2CacheManager.
 */
public class WaterfallInterstitialLoader extends AbstractCacheLoader<InterstitialLoader, Platform2CacheManager> implements AdLoader2 {

    public WaterfallInterstitialLoader(String placementId) {
        super(placementId);
    }

    @Override
    public InterstitialLoader createAd(Context context, long timeout, String extra, String placementId, OptAdInfoInner inner, AdCallback callback) {
        return new InterstitialLoader(context, timeout, extra, placementId, inner, sessionId, callback);
    }

    @Override
    public Platform2CacheManager getCacheStore() {
        return Platform2CacheManager.getInstance();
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
