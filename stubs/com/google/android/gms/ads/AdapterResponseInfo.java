// Stand-in for the Google Mobile Ads SDK's adapter response (play-services-ads, not served here):
// the ad source and source instance of a filled ad.
package com.google.android.gms.ads;

public class AdapterResponseInfo {

    private final String adSourceId;
    private final String adSourceInstanceId;

    public AdapterResponseInfo(String adSourceId, String adSourceInstanceId) {
        this.adSourceId = adSourceId;
        this.adSourceInstanceId = adSourceInstanceId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceInstanceId() {
        return adSourceInstanceId;
    }

    @Override
    public String toString() {
        return "adSource=" + adSourceId + ", instance=" + adSourceInstanceId;
    }
}
