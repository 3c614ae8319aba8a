package com.jalvator.ads.optBean.net;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;

import java.util.List;

import placement.AdExtraInfo;

/**
 * The config data of a config answer (or of the asset config): the placement rules, the ad
 * networks and the global settings.
 */
public class AdPlacementData {

    private List<AdPlacementRule> placements;
    private List<AdnData> adns;
    private GlobalConfig globalConfig;

    public List<AdPlacementRule> getPlacements() {
        return placements;
    }

    public List<AdnData> getAdns() {
        return adns;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * The rule of one placement, for one network type when network is set (else for any).
     */
    public static class AdPlacementRule {

        private String placementId;
        private String network;
        private String instanceIds;
        private ControllerData setting;
        private List<GroupData> groups;
        private AdExtraInfo adExtraInfo = new AdExtraInfo();

        public String getPlacementId() {
            return placementId;
        }

        public String getNetwork() {
            return network;
        }

        public String getInstanceIds() {
            return instanceIds;
        }

        public ControllerData getSetting() {
            return setting;
        }

        public List<GroupData> getGroups() {
            return groups;
        }

        public AdExtraInfo getAdExtraInfo() {
            return adExtraInfo;
        }

        public long getRuleId() {
            return adExtraInfo.getRuleId();
        }
    }
}
