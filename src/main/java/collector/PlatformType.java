package collector;

/**
 * The networks whose ad creatives are collected, by the SDK's network id (the collection rules'
 * platform id).
 */
public enum PlatformType {
    PLATFORM_ADMOB(4), PLATFORM_META(11), PLATFORM_TRADPLUS(22), PLATFORM_TOPON(26);

    private final int id;

    PlatformType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
