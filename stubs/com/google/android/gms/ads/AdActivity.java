// Stand-in for the Google Mobile Ads SDK's ad screen (play-services-ads, not served here): a shown
// full-screen ad is up while this activity is; when it goes, however it was finished, the ad is
// dismissed.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FullScreenStandIn.closeShowing();
    }
}
