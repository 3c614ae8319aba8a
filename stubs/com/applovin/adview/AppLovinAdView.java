// Stand-in for the AppLovin SDK's zone banner view (not had here). loadNextAd loads through the
// SDK's ad service (empty zone id: failed; else filled) and shows a plain placeholder of the ad;
// the ad is displayed, and clicked clicksPerShow times, once the loaded view is attached to a
// window. A destroyed view calls back no more.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinStandIn;

public class AppLovinAdView extends FrameLayout {

    private final AppLovinAdSize size;
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdViewEventListener eventListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;
    private boolean displayed;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.size = size;
        this.zoneId = zoneId;
    }

    public AppLovinAdSize getSize() {
        return size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        this.eventListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                if (destroyed) {
                    return;
                }
                ad = received;
                displayed = false;
                removeAllViews();
                TextView content = new TextView(getContext());
                content.setText("Ad " + zoneId);
                content.setGravity(Gravity.CENTER);
                content.setBackgroundColor(Color.LTGRAY);
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (loadListener != null) {
                    loadListener.adReceived(received);
                }
                if (isAttachedToWindow()) {
                    display();
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!destroyed && loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            display();
        }
    }

    private void display() {
        if (displayed || destroyed) {
            return;
        }
        displayed = true;
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        for (int i = 0; i < AppLovinStandIn.clicksPerShow && clickListener != null; i++) {
            clickListener.adClicked(ad);
        }
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        removeAllViews();
    }
}
