package ei;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AbstractCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.VideoLoader;
import platform10.Platform10CacheManager;

/**
 * The WATERFALL strategy of an in-view video placement: VideoLoaders kept in Platform10CacheManager.
 */
public class WaterfallVideoLoader extends AbstractCacheLoader<VideoLoader, Platform10CacheManager> implements AdLoader2 {

    public WaterfallVideoLoader(String placementId) {
        super(placementId);
    }

    @Override
    public VideoLoader createAd(Context context, long timeout, String extra, String placementId, OptAdInfoInner inner, AdCallback callback) {
        return new VideoLoader(context, timeout, extra, placementId, inner, sessionId, callback);
    }

    @Override
    public Platform10CacheManager getCacheStore() {
        return Platform10CacheManager.getInstance();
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
