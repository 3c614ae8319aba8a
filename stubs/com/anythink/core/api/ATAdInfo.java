// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a filled ad's
// information: its placement, ad source, network firm id, eCPM (USD), whether the source bid,
// and the network's extra information (an AdMob fill's paid value, a custom network's map).
package com.anythink.core.api;

import java.util.Map;

public class ATAdInfo {
    private final String placementId;
    private final int networkFirmId;
    private final double ecpm;
    private final Map<String, Object> extInfoMap;

    ATAdInfo(String placementId, int networkFirmId, double ecpm, Map<String, Object> extInfoMap) {
        this.placementId = placementId;
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
        this.extInfoMap = extInfoMap;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdsourceId() {
        return placementId + "_" + networkFirmId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public double getEcpm() {
        return ecpm;
    }

    /** Every source of the stand-in's auctions bids (1); 0 would be a waterfall source. */
    public int isHeaderBiddingAdsource() {
        return 1;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }
}
