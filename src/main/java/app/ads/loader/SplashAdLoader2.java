/*
 * Configures a cache-backed loader for one ad unit on top of AdCacheLoader. load records the
 * prefetch flag and listener before starting the inherited work, and stopAutoLoad clears that flag
 * and stops the work. createAdLoader builds a RewardedInterstitialLoader for each request,
 * getCacheManager returns Platform6CacheManager.getInstance(), and getStrategyMode picks
 * MODE_MIX_LITE, while putExtra and isLoadComplete only delegate to the parent.
 */
package app.ads.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import di.Platform6CacheManager;

import ads.callback.AdCallback;

import ads.loader.RewardedInterstitialLoader;

import ad.loader.AdCacheLoader;
import ad.loader.AdLoader2;

public class SplashAdLoader2  extends AdCacheLoader implements AdLoader2 {

    public SplashAdLoader2(String adUnit) {
        super(adUnit);
    }

    @Override
    public RewardedInterstitialLoader createAdLoader(Context context, long sessionId, String adUnit, String platformArgs, OptAdInfoInner optAdInfo, AdCallback adCallback) {
        // Both the per-call sessionId and this loader's sessionId are passed on as separate
        // arguments.
        return new RewardedInterstitialLoader(context, sessionId, adUnit, platformArgs, optAdInfo, this.sessionId, adCallback);
    }

    @Override
    public Platform6CacheManager getCacheManager() {
        return Platform6CacheManager.getInstance();
    }

    @Override
    public void load(boolean prefetch, OptAdLoadListener listener) {
        this.prefetch = prefetch;
        // Within this class only load assigns listener, so getLoadListener returns the listener
        // from the most recent load call.
        this.listener = listener;
        // The flag and listener are set before startWork, so the work it starts already sees the
        // current values.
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
    public void putExtra(String s, Object o) {
        super.putExtra(s, o);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    public void stopAutoLoad() {
        // prefetch is cleared first, so it is already false while stopWork runs.
        prefetch = false;
        stopWork();
    }
}
