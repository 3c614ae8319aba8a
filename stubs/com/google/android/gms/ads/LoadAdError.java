// Stand-in for the Google Mobile Ads SDK's load error (play-services-ads, not served here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
