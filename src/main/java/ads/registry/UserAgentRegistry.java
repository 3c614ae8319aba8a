package ads.registry;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of user-agent entries registered after the component container was built.
 */
public final class UserAgentRegistry {
    private static final UserAgentRegistry INSTANCE = new UserAgentRegistry();

    private final Set<AgentEntry> agents = new HashSet<>();

    public static UserAgentRegistry getInstance() {
        return INSTANCE;
    }

    /** A copy, so a later registration does not change a set a caller is reading. */
    public Set<AgentEntry> getRegisteredAgents() {
        synchronized (agents) {
            return Collections.unmodifiableSet(new HashSet<>(agents));
        }
    }
}
