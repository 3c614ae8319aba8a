package di;

import ads.cache.CacheManager;
import ads.loader.RewardedInterstitialLoader;

/**
 * The cache of the rewarded interstitial ads (ad type 6), one instance for the app: the
 * RewardedInterstitialLoaders that the strategy loaders of app.ads.loader have filled.
 */
public class Platform6CacheManager extends CacheManager<RewardedInterstitialLoader> {

    public volatile static Platform6CacheManager instance;

    public static Platform6CacheManager getInstance() {
        if (instance == null) {
            synchronized (Platform6CacheManager.class) {
                if (instance == null) {
                    instance = new Platform6CacheManager();
                }
            }
        }
        return instance;
    }
}
