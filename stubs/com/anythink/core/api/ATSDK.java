// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): its start and
// global settings. init starts a new SDK state (no ready ads); the strategy path names the assets
// folder of the placements' preset strategies (TopOnStandIn reads them); the forbidden network
// firm ids take those networks out of every auction.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ATSDK {

    private static boolean networkLogDebug;

    public static void init(Context context, String appId, String appKey) {
        TopOnStandIn.reset();
        Log.i(TopOnStandIn.TAG, "init app " + appId);
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        Log.i(TopOnStandIn.TAG, "integration checking of " + context.getPackageName() + ", network log " + networkLogDebug);
    }

    public static void setDebuggerConfig(Context context, String deviceId, ATDebuggerConfig config) {
        Log.i(TopOnStandIn.TAG, "debugger for device " + deviceId + ", network firm " + config.networkFirmId);
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        TopOnStandIn.main().post(() -> callback.deviceInfo("{\"brand\":\"" + Build.BRAND + "\",\"model\":\"" + Build.MODEL + "\"}"));
    }

    public static void setLocalStrategyAssetPath(Context context, String path) {
        TopOnStandIn.strategyPath = path;
    }

    public static void setForbidNetworkFirmIdList(List<String> firmIds) {
        TopOnStandIn.forbiddenFirmIds = new ArrayList<>(firmIds);
    }
}
