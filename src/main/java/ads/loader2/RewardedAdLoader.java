/*
 * Loads ads for one id through an inherited cache loader. It supplies a BannerNativeLoader for
 * each ad, the LoaderManager.getInstance() result as cache manager, and MODE_MIX_LITE as strategy.
 * load puts its flag into the inherited prefetch field and its listener into listener before
 * starting work, and stopAutoLoad turns prefetch off and stops work.
 */
package ads.loader2;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.callback.AdCallback;
import ads.loader.BannerNativeLoader;

import ad.loader.AdCacheLoader;
import ad.loader.AdLoader2;

import app.placement.LoaderManager;

public class RewardedAdLoader extends AdCacheLoader implements AdLoader2 {

    public RewardedAdLoader(String pId) {
        super(pId);
    }

    @Override
    public BannerNativeLoader createAdLoader(Context mContext, long pRequestTimeOut, String mPlacementId, String mPid, OptAdInfoInner pAdInfo,
                                             AdCallback mAdCallback) {
        // Each ad is built as a BannerNativeLoader carrying the inherited sessionId.
        return new BannerNativeLoader(mContext, pRequestTimeOut, mPlacementId, mPid, pAdInfo, sessionId, mAdCallback);
    }

    @Override
    public LoaderManager getCacheManager() {
        return LoaderManager.getInstance();
    }

    @Override
    public void load(boolean prefetch, OptAdLoadListener adLoadListener) {
        // The flag is set before startWork(false), so it is in place when that call begins;
        // stopAutoLoad later clears this same field.
        this.prefetch = prefetch;
        this.listener = adLoadListener;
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
    public void putExtra(String key, Object value) {
        // This override and isLoadComplete only forward to the base class.
        super.putExtra(key, value);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    public void stopAutoLoad() {
        prefetch = false;
        stopWork();
    }
}
