package ad.strategy;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdCacheLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.RewardedLoader;
import ads.manager.AdCacheManager;

/**
 * The MIX_LITE strategy of a rewarded placement: RewardedLoaders kept in AdCacheManager.
 */
public class MixLiteAdLoader extends AdCacheLoader<RewardedLoader, AdCacheManager> implements AdLoader2 {

    public MixLiteAdLoader(String placementId) {
        super(placementId);
    }

    @Override
    public RewardedLoader createAdLoader(Context context, long timeoutMs, String extraTag, String placementId, OptAdInfoInner adInfo, AdCallback callback) {
        return new RewardedLoader(context, timeoutMs, extraTag, placementId, adInfo, sessionId, callback);
    }

    @Override
    public AdCacheManager getCacheManager() {
        return AdCacheManager.getInstance();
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
