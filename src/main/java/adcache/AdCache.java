package adcache;

import java.util.List;
import java.util.Objects;

import ads.loader.RewardedLoader;
import ads.manager.AdCacheManager;
import executor.TaskExecutor;

/**
 * The rewarded-ad cache seen by ad unit id.
 */
public class AdCache {

    private static final AdCache INSTANCE = new AdCache();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the cached rewarded ads of this unit whose platform ad is gone (destroyed or expired).
     * It runs after the current main-looper task, since an ad is often destroyed while the cache is
     * being walked.
     */
    public void remove(String adId) {
        TaskExecutor.getInstance().post(() -> {
            AdCacheManager cache = AdCacheManager.getInstance();
            synchronized (cache) {
                synchronized (cache.cachedAds) {
                    for (List<RewardedLoader> ads : cache.cachedAds.values()) {
                        ads.removeIf(loader -> loader.getAd() != null
                                && Objects.equals(adId, loader.getAd().getAdId()) && loader.getAd().isInvalid());
                    }
                }
            }
        });
    }
}
