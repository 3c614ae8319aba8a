// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the native ad a
// custom network hands back with its C2S bid, with the network's information.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.BaseAd;

import java.util.HashMap;
import java.util.Map;

public class CustomNativeAd extends BaseAd {
    private Map<String, Object> networkInfoMap = new HashMap<>();

    public void setNetworkInfoMap(Map<String, Object> networkInfoMap) {
        this.networkInfoMap = networkInfoMap;
    }

    public Map<String, Object> getNetworkInfoMap() {
        return networkInfoMap;
    }
}
