// Stand-in for the MAX native ad view (AppLovin SDK, not had here): holds the binder's layout; once
// a rendered ad's view is attached to a window, the ad makes its impression.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdView extends FrameLayout {

    final MaxNativeAdViewBinder binder;
    private MaxNativeAdLoader loader;
    private MaxAd ad;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        addView(binder.mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void rendered(MaxNativeAdLoader loader, MaxAd ad) {
        this.loader = loader;
        this.ad = ad;
        if (isAttachedToWindow()) {
            loader.impress(ad);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            loader.impress(ad);
        }
    }
}
