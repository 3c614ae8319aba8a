package ads.registry;

/**
 * One "name/version" entry of the SDK's user agent.
 */
public final class AgentEntry {
    private final String name;
    private final String version;

    private AgentEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static AgentEntry create(String name, String version) {
        return new AgentEntry(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
