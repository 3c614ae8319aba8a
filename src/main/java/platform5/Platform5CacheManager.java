package platform5;

import ads.cache.CacheManager;
import ads.loader.AppOpenLoader;

/**
 * The cache of loaded app-open ads (ad type 5), shared by the app-open placements.
 */
public class Platform5CacheManager extends CacheManager<AppOpenLoader> {

    public static volatile Platform5CacheManager instance;

    public static Platform5CacheManager getInstance() {
        if (instance == null) {
            synchronized (Platform5CacheManager.class) {
                if (instance == null) {
                    instance = new Platform5CacheManager();
                }
            }
        }
        return instance;
    }
}
