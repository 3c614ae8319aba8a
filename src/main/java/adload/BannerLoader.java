/*
 * Configures an inherited cache loader for one placement. Ads are built as NativeLoader objects
 * tagged with the inherited sessionId, stored through AdStore.getInstance(), and fetched in
 * waterfall mode. load records the auto-load flag and listener and then calls startWork(false),
 * while stopAutoLoad clears the flag and calls stopWork.
 */
package adload;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.loader.NativeLoader;
import ad.manager.AdStore;
import ads.callback.AdCallback;
import ad.loader.AbstractCacheLoader;
import ad.loader.AdLoader2;

public class BannerLoader extends AbstractCacheLoader implements AdLoader2 {
    public BannerLoader(String placementId) {
        super(placementId);
    }

    @Override
    public NativeLoader createAd(Context context, long loadTime, String placementId, String sourceId, OptAdInfoInner adInfo, AdCallback callback) {
        // Besides the caller's arguments, the inherited sessionId is passed in just before the
        // callback.
        return new NativeLoader(context, loadTime, placementId, sourceId, adInfo, sessionId, callback);
    }

    @Override
    public AdStore getCacheStore() {
        return AdStore.getInstance();
    }

    @Override
    public void load(boolean autoLoad, OptAdLoadListener loadListener) {
        this.autoLoad = autoLoad;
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
        return MODE_WATERFALL;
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
        autoLoad = false;
        stopWork();
    }
}
