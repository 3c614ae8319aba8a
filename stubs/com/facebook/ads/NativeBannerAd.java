// Stand-in for the Meta Audience Network SDK's native banner (audience-network-sdk, not served here);
// see NativeAdBase. The whole registered view takes its clicks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView adIconView) {
        register(view, Collections.singletonList(view), adIconView);
    }
}
