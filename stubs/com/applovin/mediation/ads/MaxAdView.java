// Stand-in for the MAX banner / MREC view (AppLovin SDK, not had here). loadAd loads as
// AppLovinStandIn says, at the floor of the "jC7Fp" extra parameter, and shows a plain
// placeholder of the ad; its revenue is paid, and it is clicked clicksPerShow times, once the
// loaded view is attached to a window. It does not refresh by itself. A destroyed view calls back
// no more.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinStandIn;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean impressed;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public MaxAdFormat getAdFormat() {
        return adFormat;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    /** Nothing to stop: the stand-in's view does not refresh by itself. */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        AppLovinStandIn.load(adUnitId, extraParameters.get("jC7Fp"), new AppLovinStandIn.Fill() {
            @Override
            public void filled(String network, double ecpm) {
                if (destroyed) {
                    return;
                }
                ad = new MaxAd(network, ecpm, null);
                impressed = false;
                removeAllViews();
                TextView content = new TextView(getContext());
                content.setText("Ad " + adUnitId);
                content.setGravity(Gravity.CENTER);
                content.setBackgroundColor(Color.LTGRAY);
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
                if (isAttachedToWindow()) {
                    impress();
                }
            }

            @Override
            public void failed(int code, String message) {
                if (!destroyed && listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(code, message));
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            impress();
        }
    }

    private void impress() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        for (int i = 0; i < AppLovinStandIn.clicksPerShow && listener != null; i++) {
            listener.onAdClicked(ad);
        }
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        removeAllViews();
    }
}
