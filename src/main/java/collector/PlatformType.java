package collector;

/**
 * The networks whose ad creatives are collected.
 */
public enum PlatformType {
    PLATFORM_ADMOB, PLATFORM_META, PLATFORM_TRADPLUS, PLATFORM_TOPON
}
