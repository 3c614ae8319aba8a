/*
 * Provides a user-agent string built from every AgentEntry contributed to the Firebase container,
 * plus any entries in UserAgentRegistry at call time. The container part is joined once in the
 * constructor; registry entries are appended on each getUserAgent call.
 */
package ads.registry;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class UserAgentComponent implements UserAgentProvider {

    public final String userAgent;
    public final UserAgentRegistry registry;

    public UserAgentComponent(Set<AgentEntry> defaultAgents, UserAgentRegistry registry) {
        this.userAgent = joinAgents(defaultAgents);
        this.registry = registry;
    }

    public static Component<UserAgentProvider> createComponent() {
        return Component.builder(UserAgentProvider.class)
                .add(Dependency.setOf(
                        AgentEntry.class))
                .factory(
                        UserAgentComponent::create)
                .build();
    }

    public static UserAgentProvider create(ComponentContainer container) {
        // Runs as the factory from createComponent and receives the whole AgentEntry set declared
        // through Dependency.setOf.
        return new UserAgentComponent(container.setOf(AgentEntry.class), UserAgentRegistry.getInstance());
    }

    /**
     * Each entry becomes name/version, joined by single spaces with none trailing: entries a/1 and
     * b/2 give "a/1 b/2". The set's iteration order decides the sequence, and an empty set gives
     * an empty string.
     */
    public static String joinAgents(Set<AgentEntry> agents) {
        StringBuilder sb = new StringBuilder();
        Iterator<AgentEntry> iterator = agents.iterator();
        while (iterator.hasNext()) {
            AgentEntry agent = iterator.next();
            sb.append(agent.getName());
            sb.append('/');
            sb.append(agent.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // When entries are registered, they follow the base string after one space, so an empty
        // base yields a leading space.
        if (registry.getRegisteredAgents().isEmpty()) {
            return userAgent;
        }
        return userAgent + " " + joinAgents(registry.getRegisteredAgents());
    }
}
