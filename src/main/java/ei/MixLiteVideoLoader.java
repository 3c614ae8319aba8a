package ei;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.VideoLoader;
import platform10.Platform10CacheManager;

/**
 * The MIX_LITE strategy of an in-view video placement: VideoLoaders kept in Platform10CacheManager.
 */
public class MixLiteVideoLoader extends AdCacheLoader<VideoLoader, Platform10CacheManager> implements AdLoader2 {

    public MixLiteVideoLoader(String placementId) {
        super(placementId);
    }

    @Override
    public VideoLoader createAdLoader(Context context, long timeoutMs, String extraTag, String placementId, OptAdInfoInner adInfo, AdCallback callback) {
        return new VideoLoader(context, timeoutMs, extraTag, placementId, adInfo, sessionId, callback);
    }

    @Override
    public Platform10CacheManager getCacheManager() {
        return Platform10CacheManager.getInstance();
    }

    @Override
    public void load(boolean prefetch, OptAdLoadListener listener) {
        this.prefetch = prefetch;
        this.listener = listener;
        startWork(false);
    }

    @Override
    public OptAdLoadListener getLoadListener() {
        return listener;
    }

    @Override
    public int getStrategyMode() {
        return MODE_MIX_LITE;
    }

    @Override
    public void stopAutoLoad() {
        prefetch = false;
        stopWork();
    }
}
