// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a splash
// placement. It loads as TopOnStandIn says; show puts the ad's creative (a real View) into the
// container and calls back shown, the clicks of TopOnStandIn.clicksPerShow, then dismissed (the
// user skips at once), taking the creative out again.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.TopOnStandIn;

import java.util.Map;

public class ATSplashAd {
    private final Context context;
    private final String placementId;
    private final ATSplashAdListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public boolean isAdReady() {
        return TopOnStandIn.isReady(placementId);
    }

    public ATAdStatusInfo checkAdStatus() {
        return TopOnStandIn.status(placementId);
    }

    public void loadAd() {
        TopOnStandIn.load(context, placementId, localExtra, sourceListener, new TopOnStandIn.LoadCallback() {
            public void onLoaded() {
                listener.onAdLoaded(false);
            }

            public void onFailed(AdError error) {
                listener.onNoAdError(error);
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        TopOnStandIn.Ad ad = container == null ? null : TopOnStandIn.take(placementId);
        if (ad == null) {
            return;
        }
        TextView creative = new TextView(activity);
        creative.setText("Ad " + placementId);
        container.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        creative.post(() -> {
            listener.onAdShow(ad.info);
            for (int i = 0; i < TopOnStandIn.clicksPerShow; i++) {
                listener.onAdClick(ad.info);
            }
            container.removeView(creative);
            listener.onAdDismiss(ad.info);
        });
    }
}
