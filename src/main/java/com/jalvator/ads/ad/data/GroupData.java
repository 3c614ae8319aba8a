package com.jalvator.ads.ad.data;

import java.util.List;

/**
 * One group of a placement rule: its ad instances, loaded together, and the group's settings.
 */
public class GroupData {

    private List<OptAdInfoInner> adList;
    private AdGroupSetting adGroupSetting;

    public List<OptAdInfoInner> getAdList() {
        return adList;
    }

    public AdGroupSetting getAdGroupSetting() {
        return adGroupSetting;
    }

    public static class AdGroupSetting {

        /** 1 turns the group's price detection on. */
        private int enableDetection;

        public int getEnableDetection() {
            return enableDetection;
        }
    }
}
