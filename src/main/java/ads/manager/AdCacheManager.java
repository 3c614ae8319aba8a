/*
 * Holds the one shared cache of RewardedLoader instances, created lazily by getInstance with
 * double-checked locking; all cache behavior comes from CacheManager, which AdSlot queries by
 * placement.
 */
package ads.manager;

import ads.cache.CacheManager;
import ads.loader.RewardedLoader;

/**
 * 激励视频缓存管理器（单例）
 * <p>
 * 用途：管理缓存中的激励视频广告。
 */
public class AdCacheManager extends CacheManager<RewardedLoader> {

    // 单例实例（volatile 保证多线程可见性与防止指令重排）
    public static volatile AdCacheManager instance;

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }
}
