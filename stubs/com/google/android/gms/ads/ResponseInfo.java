// Stand-in for the Google Mobile Ads SDK's response info (play-services-ads, not served here): the
// ad source that filled the ad and the response's id (new for each response). It holds none of
// the real one's internal fields, so the SDK's reflective eCPM read finds none.
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {

    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final String responseId = UUID.randomUUID().toString();

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    public String getResponseId() {
        return responseId;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" + responseId + ", " + loadedAdapterResponseInfo + "}";
    }
}
