// Stand-in for the Google Mobile Ads SDK's paid event listener (play-services-ads, not served here).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
