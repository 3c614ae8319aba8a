package bannerad;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ad.loader.CacheAdLoader;
import ad.loader.AdLoader2;
import ads.callback.AdCallback;
import ads.loader.BannerLoader;
import platform1.Platform1CacheManager;

/**
 * The MIX strategy of a banner placement: BannerLoaders kept in Platform1CacheManager.
 */
public class MixBannerLoader extends CacheAdLoader<BannerLoader, Platform1CacheManager> implements AdLoader2 {

    public MixBannerLoader(String placementId) {
        super(placementId);
    }

    @Override
    public BannerLoader createAd(Context context, long sceneId, String extraInfo, String placementId, OptAdInfoInner adData, AdCallback callback) {
        return new BannerLoader(context, sceneId, extraInfo, placementId, adData, requestId, callback);
    }

    @Override
    public Platform1CacheManager getAdCache() {
        return Platform1CacheManager.getInstance();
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
