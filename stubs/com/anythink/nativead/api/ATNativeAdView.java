// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): the view that
// holds a rendered native ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
