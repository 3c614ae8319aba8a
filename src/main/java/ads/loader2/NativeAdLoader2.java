/*
 * Loads ads for one id through an inherited cache loader. It supplies a BannerNativeLoader for
 * each ad, the LoaderManager.getInstance() result as ad cache, and MIX_STRATEGY_MODE as strategy.
 * load stores the auto mode flag and listener before starting work, and stopAutoLoad clears the
 * flag and stops work.
 */
package ads.loader2;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.callback.AdCallback;
import ads.loader.BannerNativeLoader;

import ad.loader.AdLoader2;
import ad.loader.CacheAdLoader;

import app.placement.LoaderManager;

public class NativeAdLoader2 extends CacheAdLoader implements AdLoader2 {

    public NativeAdLoader2(String pId) {
        super(pId);
    }

    @Override
    public BannerNativeLoader createAd(Context mContext, long pRequestTimeOut, String mPlacementId, String mPid, OptAdInfoInner pAdInfo,
                                       AdCallback mAdCallback) {
        // Unlike the other two loaders, which pass sessionId, this one tags each ad with the
        // inherited requestId.
        return new BannerNativeLoader(mContext, pRequestTimeOut, mPlacementId, mPid, pAdInfo, requestId, mAdCallback);
    }

    @Override
    public LoaderManager getAdCache() {
        return LoaderManager.getInstance();
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener loadListener) {
        // The flag and listener are set before startWork(false), so they are in place when that
        // call runs.
        this.autoMode = autoLoad;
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
    public void putExtra(String key, Object value) {
        super.putExtra(key, value);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    public void stopAutoLoad() {
        autoMode = false;
        stopWork();
    }

}
