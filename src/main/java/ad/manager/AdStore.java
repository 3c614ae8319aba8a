/*
 * Process-wide CacheManager of NativeLoader ads, created lazily through a double-checked lock on a
 * volatile field; PlacementAd reads ads from it and removes them.
 */
package ad.manager;

import ads.cache.CacheManager;
import ads.loader.NativeLoader;

/**
 * 原生广告缓存
 */
public class AdStore extends CacheManager<NativeLoader> {
    public volatile static AdStore instance;

    public static AdStore getInstance() {
        if (instance == null) {
            synchronized (AdStore.class) {
                if (instance == null) {
                    instance = new AdStore();
                }
            }
        }
        return instance;
    }

}
