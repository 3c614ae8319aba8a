package ads.registry;

/**
 * Gives the SDK's user agent: its "name/version" entries joined by spaces.
 */
public interface UserAgentProvider {
    String getUserAgent();
}
