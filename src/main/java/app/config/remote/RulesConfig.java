package app.config.remote;

import java.util.List;

/**
 * The collection rules, one per network.
 */
public class RulesConfig {
    private final List<ConfigRule> rules;

    public RulesConfig(List<ConfigRule> rules) {
        this.rules = rules;
    }

    public List<ConfigRule> rules() {
        return rules;
    }

    @Override
    public String toString() {
        return "RulesConfig" + rules;
    }
}
