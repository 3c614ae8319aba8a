// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): native
// ads loaded from a bid token.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

public class MBBidNativeHandler extends MBNativeHandler {

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public void bidLoad(String token) {
        request(token);
    }

    public void bidRelease() {
        release();
    }
}
