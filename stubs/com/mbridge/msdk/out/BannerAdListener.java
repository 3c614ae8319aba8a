// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the
// callbacks of a banner.
package com.mbridge.msdk.out;

public interface BannerAdListener {

    void onLoadSuccessed(MBridgeIds ids);

    void onLoadFailed(MBridgeIds ids, String msg);

    void onLogImpression(MBridgeIds ids);

    void onClick(MBridgeIds ids);

    void onLeaveApp(MBridgeIds ids);

    void showFullScreen(MBridgeIds ids);

    void closeFullScreen(MBridgeIds ids);

    void onCloseBanner(MBridgeIds ids);
}
