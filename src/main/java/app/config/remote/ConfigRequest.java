package app.config.remote;

import java.util.List;

/**
 * The body of a collection-rules request: one item per network.
 */
public class ConfigRequest {
    private final List<ConfigRequestItem> items;

    public ConfigRequest(List<ConfigRequestItem> items) {
        this.items = items;
    }
}
