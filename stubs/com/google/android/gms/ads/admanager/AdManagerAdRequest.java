// Stand-in for the Google Mobile Ads SDK's Ad Manager ad request (play-services-ads, not served
// here): an AdRequest made by its own builder, so the SDK's loads take it where they take an
// AdRequest (rewarded, app-open, native, banner).
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder {

        @Override
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
