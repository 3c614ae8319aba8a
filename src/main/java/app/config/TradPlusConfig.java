package app.config;

/**
 * TradPlus's collection config: its app id and key.
 */
public class TradPlusConfig extends PlatformConfig {
    private String appId;
    private String appKey;

    public String appId() {
        return appId;
    }

    public String appKey() {
        return appKey;
    }
}
