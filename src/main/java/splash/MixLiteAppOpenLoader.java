package splash;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.AppOpenLoader;
import platform5.Platform5CacheManager;

/**
 * The MIX_LITE strategy of an app-open placement: AppOpenLoaders kept in Platform5CacheManager.
 */
public class MixLiteAppOpenLoader extends AdCacheLoader<AppOpenLoader, Platform5CacheManager> implements AdLoader2 {

    public MixLiteAppOpenLoader(String placementId) {
        super(placementId);
    }

    @Override
    public AppOpenLoader createAdLoader(Context context, long timeoutMs, String extraTag, String placementId, OptAdInfoInner adInfo, AdCallback callback) {
        return new AppOpenLoader(context, timeoutMs, extraTag, placementId, adInfo, sessionId, callback);
    }

    @Override
    public Platform5CacheManager getCacheManager() {
        return Platform5CacheManager.getInstance();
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
