package app.config.remote;

/**
 * One network in a collection-rules request: its platform id, the layout index of its name list,
 * and the update time of the rule the app holds for it (0 for none).
 */
public class ConfigRequestItem {
    private final int id;
    private final int index;
    private final long updateTime;

    public ConfigRequestItem(int id, int index, long updateTime) {
        this.id = id;
        this.index = index;
        this.updateTime = updateTime;
    }
}
