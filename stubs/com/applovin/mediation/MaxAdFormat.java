// Stand-in for the MAX banner formats (AppLovin SDK, not had here). The adaptive height, in dp,
// follows the screen width: 50 on phones, 90 from 728 dp on; an MREC is 300 x 250.
package com.applovin.mediation;

import android.content.Context;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat(false);
    public static final MaxAdFormat MREC = new MaxAdFormat(true);

    private final boolean mrec;

    private MaxAdFormat(boolean mrec) {
        this.mrec = mrec;
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        if (mrec) {
            return new AppLovinSdkUtils.Size(300, 250);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthDp = Math.round(metrics.widthPixels / metrics.density);
        return new AppLovinSdkUtils.Size(widthDp, widthDp >= 728 ? 90 : 50);
    }
}
