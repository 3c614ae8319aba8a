package splash;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AbstractCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.AppOpenLoader;
import platform5.Platform5CacheManager;

/**
 * The WATERFALL strategy of an app-open placement: AppOpenLoaders kept in Platform5CacheManager.
 */
public class WaterfallAppOpenLoader extends AbstractCacheLoader<AppOpenLoader, Platform5CacheManager> implements AdLoader2 {

    public WaterfallAppOpenLoader(String placementId) {
        super(placementId);
    }

    @Override
    public AppOpenLoader createAd(Context context, long timeout, String extra, String placementId, OptAdInfoInner inner, AdCallback callback) {
        return new AppOpenLoader(context, timeout, extra, placementId, inner, sessionId, callback);
    }

    @Override
    public Platform5CacheManager getCacheStore() {
        return Platform5CacheManager.getInstance();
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
