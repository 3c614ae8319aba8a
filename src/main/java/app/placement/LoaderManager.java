/*
 * Provides one lazily created, process-wide cache of BannerNativeLoader objects, which AdPlacement
 * queries by placement id for valid ads, counts and render listeners. The volatile field lets
 * double-checked locking publish the instance fully constructed.
 */
package app.placement;

import ads.loader.BannerNativeLoader;
import ads.cache.CacheManager;

/**
 * 广告位加载器管理单例类。
 * 该类继承自CacheManager，专门用于管理某个广告位设置的所有BannerNativeLoader加载器。
 * 通过单例模式确保整个应用程序中只有一个LoaderManager实例。
 */
public class LoaderManager extends CacheManager<BannerNativeLoader> {
    public volatile static LoaderManager instance;

    /**
     * 获取LoaderManager的单例实例。
     * 该方法使用双重检查锁定（double-checked locking）来确保线程安全，并避免不必要的同步开销。
     *
     * @return 返回LoaderManager的单例实例。
     */
    public static LoaderManager getInstance() {
        if (instance == null) {
            synchronized (LoaderManager.class) {
                if (instance == null) {
                    instance = new LoaderManager();
                }
            }
        }
        return instance;
    }
}
