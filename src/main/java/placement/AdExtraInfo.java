package placement;

import com.google.gson.Gson;

/**
 * Report fields that a placement rule of the remote config carries; they go into the ad events
 * and, as JSON, into the show reports.
 */
public class AdExtraInfo {

    private long ruleId = -1;
    private long abtId = -1;
    private int placementAdType = -1;
    private int localConfig = -1;
    private String placementId;

    public long getRuleId() {
        return ruleId;
    }

    public long getAbtId() {
        return abtId;
    }

    public int getPlacementAdType() {
        return placementAdType;
    }

    public int getLocalConfig() {
        return localConfig;
    }

    /**
     * 1 for a rule of the asset config, 0 for one of the config server.
     */
    public void setLocalConfig(int localConfig) {
        this.localConfig = localConfig;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * The rule id, as the loaders keep it beside getExtraString.
     */
    public int getExtraType() {
        return (int) ruleId;
    }

    public String getExtraString() {
        return toJson();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
