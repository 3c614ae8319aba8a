package splash;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.AdLoader2;
import ad.loader.CacheAdLoader;
import ads.callback.AdCallback;
import ads.loader.AppOpenLoader;
import platform5.Platform5CacheManager;

/**
 * The MIX strategy of an app-open placement: AppOpenLoaders kept in Platform5CacheManager.
 */
public class MixAppOpenLoader extends CacheAdLoader<AppOpenLoader, Platform5CacheManager> implements AdLoader2 {

    public MixAppOpenLoader(String placementId) {
        super(placementId);
    }

    @Override
    public AppOpenLoader createAd(Context context, long sceneId, String extraInfo, String placementId, OptAdInfoInner adData, AdCallback callback) {
        return new AppOpenLoader(context, sceneId, extraInfo, placementId, adData, requestId, callback);
    }

    @Override
    public Platform5CacheManager getAdCache() {
        return Platform5CacheManager.getInstance();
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
