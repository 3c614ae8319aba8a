// Stand-in for the TradPlus SDK's native ad assets (not served here): plain placeholders naming the
// ad unit (title, subtitle, call to action "Open"), a solid grey main image and icon, no media
// view and no image URLs.
package com.tradplus.ads.base.adapter.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TPNativeAdView {

    private final String adUnitId;

    public TPNativeAdView(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public View getMediaView() {
        return null;
    }

    public Drawable getMainImage() {
        return new ColorDrawable(Color.GRAY);
    }

    public String getMainImageUrl() {
        return null;
    }

    public Drawable getIconImage() {
        return new ColorDrawable(Color.DKGRAY);
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getTitle() {
        return "Ad " + adUnitId;
    }

    public String getSubTitle() {
        return "Test ad of " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }
}
