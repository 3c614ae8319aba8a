// Stand-in for the Google Mobile Ads SDK's Ad Manager banner view (play-services-ads, not served
// here): it loads, shows and pays as the stand-in's AdView does.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdManagerAdView extends AdView {

    public AdManagerAdView(Context context) {
        super(context);
    }
}
