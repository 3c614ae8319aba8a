/*
 * Configures an inherited AdCacheLoader for one placement. Ads are built as NativeLoader objects
 * carrying the inherited sessionId, stored through AdStore.getInstance(), and fetched under the
 * MODE_MIX_LITE strategy. load records the prefetch flag and listener and then calls
 * startWork(false), while stopAutoLoad clears prefetch and calls stopWork.
 */
package adload;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;

import ads.loader.NativeLoader;
import ad.manager.AdStore;
import ads.callback.AdCallback;
import ad.loader.AdCacheLoader;
import ad.loader.AdLoader2;

public class InterstitialLoader extends AdCacheLoader implements AdLoader2 {
    public InterstitialLoader(String placementId) {
        super(placementId);
    }

    @Override
    public NativeLoader createAdLoader(Context context, long loadTime, String placementId, String sourceId, OptAdInfoInner adInfo, AdCallback callback) {
        // Besides the caller's arguments, the inherited sessionId is passed in just before the
        // callback.
        return new NativeLoader(context, loadTime, placementId, sourceId, adInfo, sessionId, callback);
    }

    @Override
    public AdStore getCacheManager() {
        return AdStore.getInstance();
    }

    @Override
    public void load(boolean prefetch, OptAdLoadListener listener) {
        this.prefetch = prefetch;
        // Both fields are assigned before startWork runs, so getLoadListener returns the listener
        // from the latest load call.
        this.listener = listener;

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
        super.putExtra(key, value);
    }

    @Override
    public boolean isLoadComplete() {
        return super.isLoadComplete();
    }

    @Override
    public void stopAutoLoad() {
        // The flag is cleared before stopWork runs.
        prefetch = false;
        stopWork();
    }
}
