// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): its init.
// The app's id and key go in a configuration map; init answers on the main looper, failing when
// either is empty.
package com.mbridge.msdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put("app_id", appId);
        config.put("app_key", appKey);
        return config;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        String appId = config.get("app_id");
        Log.i(MBridgeStandIn.TAG, "init app " + appId);
        MBridgeStandIn.post(0, () -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(config.get("app_key"))) {
                listener.onInitFail("app id or app key is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }
}
