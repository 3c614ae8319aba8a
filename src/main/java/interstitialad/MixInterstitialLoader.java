package interstitialad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdLoader2;
import ad.loader.CacheAdLoader;
import ads.callback.AdCallback;
import ads.loader.InterstitialLoader;
import platform2.Platform2CacheManager;

/**
 * The MIX strategy of an interstitial placement: InterstitialLoaders kept in Platform2CacheManager.
 */
public class MixInterstitialLoader extends CacheAdLoader<InterstitialLoader, Platform2CacheManager> implements AdLoader2 {

    public MixInterstitialLoader(String placementId) {
        super(placementId);
    }

    @Override
    public InterstitialLoader createAd(Context context, long sceneId, String extraInfo, String placementId, OptAdInfoInner adData, AdCallback callback) {
        return new InterstitialLoader(context, sceneId, extraInfo, placementId, adData, requestId, callback);
    }

    @Override
    public Platform2CacheManager getAdCache() {
        return Platform2CacheManager.getInstance();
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
