// Stand-in for the Google Mobile Ads SDK's response info (play-services-ads, not served here): the
// ad source that filled the ad. It holds none of the real one's internal fields, so the SDK's
// reflective eCPM read finds none.
package com.google.android.gms.ads;

public class ResponseInfo {

    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" + loadedAdapterResponseInfo + "}";
    }
}
