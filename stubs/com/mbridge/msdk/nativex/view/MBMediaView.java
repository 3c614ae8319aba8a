// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): the
// media view apps put in their native layouts.
package com.mbridge.msdk.nativex.view;

import android.content.Context;

public class MBMediaView extends BaseMBMediaView {

    public MBMediaView(Context context) {
        super(context);
    }
}
