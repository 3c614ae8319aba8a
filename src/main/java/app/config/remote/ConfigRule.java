package app.config.remote;

import java.util.List;

/**
 * One network's collection rule: its platform id, update time, the ad types collected and the
 * encoded content (the network's config).
 */
public class ConfigRule {
    private int platformId;
    private long updateTime;
    private String content;
    private List<Integer> adTypes;

    public int platformId() {
        return platformId;
    }

    public long updateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String content() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Integer> adTypes() {
        return adTypes;
    }

    public void setAdTypes(List<Integer> adTypes) {
        this.adTypes = adTypes;
    }

    @Override
    public String toString() {
        return "ConfigRule{platformId=" + platformId + ", updateTime=" + updateTime + ", adTypes=" + adTypes + "}";
    }
}
