/*
 * Configures a cache-backed loader for one ad unit on top of CacheAdLoader. load records the
 * auto-mode flag and listener, then starts the inherited work, and stopAutoLoad clears that flag
 * and stops the work. createAd builds a RewardedInterstitialLoader for each request, getAdCache
 * returns Platform6CacheManager.getInstance(), and getStrategyMode picks MIX_STRATEGY_MODE.
 */
package app.ads.loader;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import di.Platform6CacheManager;

import ads.callback.AdCallback;

import ads.loader.RewardedInterstitialLoader;

import ad.loader.AdLoader2;
import ad.loader.CacheAdLoader;

public class BannerAdLoader2 extends CacheAdLoader implements AdLoader2 {

    public BannerAdLoader2(String adUnit) {
        super(adUnit);
    }

    @Override
    public RewardedInterstitialLoader createAd(Context context, long sessionId, String adUnit, String platformArgs, OptAdInfoInner optAdInfo, AdCallback adCallback) {
        // The inherited requestId is passed in the position where the other loaders pass their own
        // sessionId, alongside the sessionId argument.
        return new RewardedInterstitialLoader(context, sessionId, adUnit, platformArgs, optAdInfo, requestId, adCallback);
    }

    @Override
    public Platform6CacheManager getAdCache() {
        return Platform6CacheManager.getInstance();
    }

    @Override
    public void load(boolean autoMode, OptAdLoadListener listener) {
        this.autoMode = autoMode;
        // Within this class only load assigns loadListener, so getLoadListener returns whatever
        // the most recent load passed in.
        this.loadListener = listener;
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
    public void putExtra(String s, Object o) {
        super.putExtra(s, o);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    public void stopAutoLoad() {
        // autoMode is cleared first, so it is already false while stopWork runs.
        autoMode = false;
        stopWork();
    }
}
