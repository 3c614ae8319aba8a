// Stand-in for the Meta Audience Network SDK's native ad (audience-network-sdk, not served here); see
// NativeAdBase.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        register(view, clickableViews, mediaView, adIconView);
    }
}
