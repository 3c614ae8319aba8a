// Stand-in for the Google Mobile Ads SDK's response info (play-services-ads, not served here). It
// holds none of the real one's internal fields, so the SDK's reflective eCPM read finds none.
package com.google.android.gms.ads;

public class ResponseInfo {
}
