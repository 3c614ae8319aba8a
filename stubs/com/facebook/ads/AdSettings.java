// Stand-in for the Meta Audience Network SDK's settings (audience-network-sdk, not served here): the
// SDK debugger switch, logged.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AdSettings {

    public static void turnOnSDKDebugger(Context context) {
        Log.i(AudienceNetworkStandIn.TAG, "SDK debugger on");
    }
}
