// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the
// AdChoices mark of a native campaign.
package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends ImageView {

    public MBAdChoice(Context context) {
        super(context);
    }

    public void setCampaign(Campaign campaign) {
        setContentDescription("AdChoices: " + campaign.getAppName());
    }
}
