package interstitialad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.InterstitialLoader;
import platform2.Platform2CacheManager;

/**
 * The MIX_LITE strategy of an interstitial placement: InterstitialLoaders kept in Platform2CacheManager.
 */
public class MixLiteInterstitialLoader extends AdCacheLoader<InterstitialLoader, Platform2CacheManager> implements AdLoader2 {

    public MixLiteInterstitialLoader(String placementId) {
        super(placementId);
    }

    @Override
    public InterstitialLoader createAdLoader(Context context, long timeoutMs, String extraTag, String placementId, OptAdInfoInner adInfo, AdCallback callback) {
        return new InterstitialLoader(context, timeoutMs, extraTag, placementId, adInfo, sessionId, callback);
    }

    @Override
    public Platform2CacheManager getCacheManager() {
        return Platform2CacheManager.getInstance();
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
