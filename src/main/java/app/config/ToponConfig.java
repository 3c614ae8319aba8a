package app.config;

/**
 * TopOn's collection config: its app id and key and the placement id.
 */
public class ToponConfig extends PlatformConfig {
    private String appId;
    private String appKey;
    private String placementId;

    public String appId() {
        return appId;
    }

    public String appKey() {
        return appKey;
    }

    public String placementId() {
        return placementId;
    }
}
