// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the base of a
// network adapter, which custom networks extend. The SDK creates one by its class name and asks
// it for a C2S bid; one that does not bid answers false.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class ATBaseAdAdapter {

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                       ATBiddingListener biddingListener) {
        return false;
    }

    /** An adapter that does not tell (native ones) keeps its ad ready until it is taken. */
    public boolean isAdReady() {
        return true;
    }

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    public Map<String, Object> getNetworkInfoMap() {
        return new HashMap<>();
    }

    public abstract void destory();
}
