// Stand-in for the TradPlus SDK's full-screen ad screen (not served here): a shown interstitial or
// rewarded ad is up while this activity is; when it goes, however it was finished, the ad closes.
package com.tradplus.ads.mgr.interstitial.views;

import android.app.Activity;

import com.tradplus.ads.base.TPStandIn;

public class TPAdActivity extends Activity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TPStandIn.closeShowing();
    }
}
