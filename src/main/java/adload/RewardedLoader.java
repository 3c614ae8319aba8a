/*
 * Configures an inherited CacheAdLoader for one placement. Ads are built as NativeLoader objects
 * carrying the inherited requestId, stored through AdStore.getInstance(), and fetched under
 * MIX_STRATEGY_MODE. load records the autoMode flag and listener and then calls startWork(false),
 * while stopAutoLoad clears autoMode and calls stopWork.
 */
package adload;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.loader.NativeLoader;
import ad.manager.AdStore;
import ads.callback.AdCallback;
import ad.loader.AdLoader2;
import ad.loader.CacheAdLoader;

public class RewardedLoader extends CacheAdLoader implements AdLoader2 {
    public RewardedLoader(String placementId) {
        super(placementId);
    }

    @Override
    public NativeLoader createAd(Context context, long loadTime, String placementId, String sourceId, OptAdInfoInner adInfo, AdCallback callback) {
        // Besides the caller's arguments, the inherited requestId is passed in just before the
        // callback.
        return new NativeLoader(context, loadTime, placementId, sourceId, adInfo, requestId, callback);
    }

    @Override
    public AdStore getAdCache() {
        return AdStore.getInstance();
    }

    @Override
    public void load(boolean autoMode, OptAdLoadListener loadListener) {
        this.autoMode = autoMode;
        // Both fields are assigned before startWork runs, so getLoadListener returns the listener
        // from the latest load call.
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
        // The flag is cleared before stopWork runs.
        autoMode = false;
        stopWork();
    }
}
