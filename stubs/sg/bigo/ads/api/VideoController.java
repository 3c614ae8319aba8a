// Stand-in for the Bigo Ads SDK's video control of a native video ad (not served here).
package sg.bigo.ads.api;

import android.util.Log;

import sg.bigo.ads.BigoAdSdk;

public class VideoController {

    public void mute(boolean mute) {
        Log.i(BigoAdSdk.TAG, "video " + (mute ? "muted" : "unmuted"));
    }
}
