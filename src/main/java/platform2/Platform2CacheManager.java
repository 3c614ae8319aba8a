package platform2;

import ads.cache.CacheManager;
import ads.loader.InterstitialLoader;

/**
 * The cache of loaded interstitials (ad type 2), shared by the interstitial placements.
 */
public class Platform2CacheManager extends CacheManager<InterstitialLoader> {

    public static volatile Platform2CacheManager instance;

    public static Platform2CacheManager getInstance() {
        if (instance == null) {
            synchronized (Platform2CacheManager.class) {
                if (instance == null) {
                    instance = new Platform2CacheManager();
                }
            }
        }
        return instance;
    }
}
