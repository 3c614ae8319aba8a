package app.config;

/**
 * Meta's collection config: its app id and key and the name list (Base64 JSON array, "pp").
 */
public class MetaConfig extends PlatformConfig {
    private String appId;
    private String appKey;
    private String pp;

    public String appId() {
        return appId;
    }

    public String appKey() {
        return appKey;
    }

    public String configString() {
        return pp;
    }
}
