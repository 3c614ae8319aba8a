// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the load
// callbacks of a splash ad (reqType 1: a preload).
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {

    void onLoadSuccessed(MBridgeIds ids, int reqType);

    void onLoadFailed(MBridgeIds ids, String msg, int reqType);

    void isSupportZoomOut(MBridgeIds ids, boolean support);
}
