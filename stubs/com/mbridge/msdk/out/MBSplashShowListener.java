// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the show
// callbacks of a splash ad.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {

    void onShowSuccessed(MBridgeIds ids);

    void onShowFailed(MBridgeIds ids, String msg);

    void onAdClicked(MBridgeIds ids);

    void onDismiss(MBridgeIds ids, int dismissType);

    void onAdTick(MBridgeIds ids, long millisLeft);

    void onZoomOutPlayStart(MBridgeIds ids);

    void onZoomOutPlayFinish(MBridgeIds ids);
}
