package app.config;

import java.util.List;

/**
 * What every network's collection config holds besides its content: the ad types collected and
 * the update time of the rule it came from.
 */
public abstract class PlatformConfig {
    private List<Integer> adTypes;
    private Long updateTime;

    public List<Integer> adTypes() {
        return adTypes;
    }

    public void setAdTypes(List<Integer> adTypes) {
        this.adTypes = adTypes;
    }

    public Long updateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{adTypes=" + adTypes + ", updateTime=" + updateTime + "}";
    }
}
