// Stand-in for the Meta Audience Network SDK's ad screen (audience-network-sdk, not served here): a
// shown full-screen ad is up while this activity is; when it goes, however it was finished, the ad
// is dismissed.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudienceNetworkStandIn.closeShowing();
    }
}
