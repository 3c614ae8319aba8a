// Stand-in for the Google Mobile Ads SDK's native media content (play-services-ads, not served
// here): a 16:9 media.
package com.google.android.gms.ads.nativead;

public class MediaContent {

    public float getAspectRatio() {
        return 16f / 9f;
    }
}
