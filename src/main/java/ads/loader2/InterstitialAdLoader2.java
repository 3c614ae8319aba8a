/*
 * Loads ads for one id through an inherited cache loader. It supplies what that base class asks
 * for: a BannerNativeLoader for each ad, the LoaderManager.getInstance() result as cache store,
 * and MODE_WATERFALL as strategy. load records the auto-load flag and listener and then starts
 * work, and stopAutoLoad clears the flag and stops work.
 */
package ads.loader2;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.callback.AdCallback;
import ads.loader.BannerNativeLoader;

import ad.loader.AbstractCacheLoader;
import ad.loader.AdLoader2;

import app.placement.LoaderManager;

public class InterstitialAdLoader2 extends AbstractCacheLoader implements AdLoader2 {

    public InterstitialAdLoader2(String pId) {
        super(pId);
    }

    @Override
    public BannerNativeLoader createAd(Context mContext, long pRequestTimeOut, String mPlacementId, String mPid, OptAdInfoInner pAdInfo,
                                       AdCallback mAdCallback) {
        // Every ad is loaded by a BannerNativeLoader tagged with the inherited sessionId.
        return new BannerNativeLoader(mContext, pRequestTimeOut, mPlacementId, mPid, pAdInfo, sessionId, mAdCallback);
    }

    @Override
    public LoaderManager getCacheStore() {
        return LoaderManager.getInstance();
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener loadListener) {
        // Both fields are assigned before startWork(false), so they are already set when that call
        // begins.
        this.autoLoad = autoLoad;
        this.loadListener = loadListener;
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
    public void putExtra(String key, Object value) {
        // These overrides only forward to the base class and add no behaviour of their own.
        super.putExtra(key, value);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    public void stopAutoLoad() {
        autoLoad = false;
        stopWork();
    }
}
