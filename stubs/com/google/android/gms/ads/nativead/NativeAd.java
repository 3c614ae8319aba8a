// Stand-in for the Google Mobile Ads SDK's native ad (play-services-ads, not served here): plain
// placeholder assets (a headline, body and call to action naming the ad unit, a solid grey icon, a
// 16:9 media). Its impression and paid event come when a NativeAdView takes it.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(Color.GRAY);
        }
    }

    private final String adUnitId;
    private final double ecpm;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean impressed;

    public NativeAd(String adUnitId, double ecpm, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.ecpm = ecpm;
        this.adListener = adListener;
        this.responseInfo = new ResponseInfo(new AdapterResponseInfo("admob", adUnitId));
    }

    /**
     * The headline, body, call to action, icon and media are fixed placeholders built from the ad
     * unit id, unlike the SDK, which serves the advertiser's assets.
     */
    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Test ad of " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image();
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /**
     * Impression and paid event fire once, when NativeAdView.setNativeAd calls this, and never
     * after destroy; the paid value is eCPM × 1000 micros (1.5 USD gives 1500).
     */
    void impress() {
        if (impressed || responseInfo == null) {
            return;
        }
        impressed = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.PRECISE, "USD", Math.round(ecpm * 1000)));
        }
    }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
        responseInfo = null;
    }
}
