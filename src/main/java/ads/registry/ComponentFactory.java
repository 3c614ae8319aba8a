/*
 * Builds Firebase components that each contribute one AgentEntry into a set. The entry carries
 * either a fixed name and version or a version computed from the Context when the container
 * resolves it, and UserAgentComponent later collects that set.
 */
package ads.registry;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class ComponentFactory {

    public static Component<?> createNamed(String name, String version) {
        return Component.intoSet(
                AgentEntry.create(name, version), AgentEntry.class);
    }

    /**
     * Declares Context as a required dependency, so the container supplies one before the factory
     * calls resolve.
     */
    public static Component<?> createWithContext(
            String name, ContextNameProvider<Context> provider) {
        return Component.intoSetBuilder(AgentEntry.class)
                .add(Dependency.required(
                        Context.class))
                .factory(
                        container -> resolve(name, provider, container))
                .build();
    }

    public static AgentEntry resolve(
            String name, ContextNameProvider provider, ComponentContainer container) {
        Context ctx = container.get(Context.class);
        String versionName = provider.provideName(ctx);
        return AgentEntry.create(name, versionName);
    }

    /**
     * Maps the container's Context to the version string stored in the entry.
     */
    public interface ContextNameProvider<T> {
        String provideName(T ctx);
    }
}
