// Stand-in for the Mintegral (MBridge) SDK's ad screen (its vendor repository is not reachable
// here): a shown full-screen ad is up while this activity is; when it goes, however it was
// finished, the ad closes.
package com.mbridge.msdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mbridge.msdk.FullScreenStandIn;

public class AdScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenStandIn.screenUp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FullScreenStandIn.screenGone(this);
    }
}
