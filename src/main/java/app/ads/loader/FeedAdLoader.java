/*
 * Configures a cache-backed loader for one ad unit on top of AbstractCacheLoader. load records the
 * autoLoad flag and listener before starting the inherited work, and stopAutoLoad clears the flag
 * and stops that work. createAd builds a RewardedInterstitialLoader for each request,
 * getCacheStore returns Platform6CacheManager.getInstance(), and getStrategyMode picks
 * MODE_WATERFALL, while putExtra and isLoadComplete only delegate to the parent.
 */
package app.ads.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import di.Platform6CacheManager;

import ads.callback.AdCallback;

import ads.loader.RewardedInterstitialLoader;

import ad.loader.AbstractCacheLoader;
import ad.loader.AdLoader2;

public class FeedAdLoader extends AbstractCacheLoader implements AdLoader2 {

    public FeedAdLoader(String adUnit) {
        super(adUnit);
    }

    @Override
    public RewardedInterstitialLoader createAd(Context context, long sessionId, String adUnit, String platformArgs, OptAdInfoInner optAdInfo, AdCallback adCallback) {
        // Both the per-call sessionId and this loader's sessionId are passed on as separate
        // arguments.
        return new RewardedInterstitialLoader(context, sessionId, adUnit, platformArgs, optAdInfo, this.sessionId, adCallback);
    }

    @Override
    public Platform6CacheManager getCacheStore() {
        return Platform6CacheManager.getInstance();
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener listener) {
        this.autoLoad = autoLoad;
        // Within this class only load assigns loadListener, so getLoadListener returns the
        // listener from the most recent load call.
        this.loadListener = listener;
        // The flag and listener are set before startWork, so the work it starts already sees the
        // current values.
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
    public void putExtra(String s, Object o) {
        super.putExtra(s, o);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    public void stopAutoLoad() {
        // autoLoad is cleared first, so it is already false while stopWork runs.
        autoLoad = false;
        stopWork();
    }
}
