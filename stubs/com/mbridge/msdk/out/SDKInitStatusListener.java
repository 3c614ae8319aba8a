// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the
// result of the SDK's init.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {

    void onInitSuccess();

    void onInitFail(String msg);
}
