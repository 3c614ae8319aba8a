package platform1;

import ads.cache.CacheManager;
import ads.loader.BannerLoader;

/**
 * The cache of loaded banners (ad type 1), shared by the banner placements.
 */
public class Platform1CacheManager extends CacheManager<BannerLoader> {

    public volatile static Platform1CacheManager instance;

    public static Platform1CacheManager getInstance() {
        if (instance == null) {
            synchronized (Platform1CacheManager.class) {
                if (instance == null) {
                    instance = new Platform1CacheManager();
                }
            }
        }
        return instance;
    }
}
