// Stand-in for the Meta Audience Network SDK's native ad listener (audience-network-sdk, not served
// here).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
