// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the ids
// of the ad a callback is about.
package com.mbridge.msdk.out;

public class MBridgeIds {

    private final String unitId;

    public MBridgeIds(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
