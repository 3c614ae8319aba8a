package platform10;

import ads.cache.CacheManager;
import ads.loader.VideoLoader;

/**
 * The cache of loaded in-view videos (ad type 10), shared by the video placements.
 */
public class Platform10CacheManager extends CacheManager<VideoLoader> {

    public volatile static Platform10CacheManager instance;

    public static Platform10CacheManager getInstance() {
        if (instance == null) {
            synchronized (Platform10CacheManager.class) {
                if (instance == null) {
                    instance = new Platform10CacheManager();
                }
            }
        }
        return instance;
    }
}
