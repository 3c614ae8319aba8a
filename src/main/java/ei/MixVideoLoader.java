package ei;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdLoader2;
import ad.loader.CacheAdLoader;
import ads.callback.AdCallback;
import ads.loader.VideoLoader;
import platform10.Platform10CacheManager;

/**
 * The MIX strategy of an in-view video placement: VideoLoaders kept in Platform10CacheManager.
 */
public class MixVideoLoader extends CacheAdLoader<VideoLoader, Platform10CacheManager> implements AdLoader2 {

    public MixVideoLoader(String placementId) {
        super(placementId);
    }

    @Override
    public VideoLoader createAd(Context context, long sceneId, String extraInfo, String placementId, OptAdInfoInner adData, AdCallback callback) {
        return new VideoLoader(context, sceneId, extraInfo, placementId, adData, requestId, callback);
    }

    @Override
    public Platform10CacheManager getAdCache() {
        return Platform10CacheManager.getInstance();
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
