package bannerad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.BannerLoader;
import platform1.Platform1CacheManager;

/**
 * The MIX_LITE strategy of a banner placement: BannerLoaders kept in Platform1CacheManager.
 */
public class MixLiteBannerLoader extends AdCacheLoader<BannerLoader, Platform1CacheManager> implements AdLoader2 {

    public MixLiteBannerLoader(String placementId) {
        super(placementId);
    }

    @Override
    public BannerLoader createAdLoader(Context context, long timeoutMs, String extraTag, String placementId, OptAdInfoInner adInfo, AdCallback callback) {
        return new BannerLoader(context, timeoutMs, extraTag, placementId, adInfo, sessionId, callback);
    }

    @Override
    public Platform1CacheManager getCacheManager() {
        return Platform1CacheManager.getInstance();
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
