package adextra;

/**
 * Extra platform key of an ad instance: the cache loaders give each AdMob instance its own key.
 */
public class AdExtraPlatformInfo {

    private int platformId;

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }
}
