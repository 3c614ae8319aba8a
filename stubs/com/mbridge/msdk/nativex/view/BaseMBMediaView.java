// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the view
// that plays a native campaign's media; here it shows the campaign's name.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.Campaign;

public class BaseMBMediaView extends FrameLayout {

    public BaseMBMediaView(Context context) {
        super(context);
    }

    public void setNativeAd(Campaign campaign) {
        setContentDescription(campaign.getAppName());
    }
}
