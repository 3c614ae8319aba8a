// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): a
// new-interstitial ad loaded from a bid token.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidNewInterstitialHandler extends MBNewInterstitialHandler {

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        request(token);
    }

    public void showFromBid() {
        show();
    }
}
