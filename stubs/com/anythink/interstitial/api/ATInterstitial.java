// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): an interstitial
// placement. It loads and shows as TopOnStandIn says; isAdReady and checkAdStatus read the
// placement's ready ad, so a new ATInterstitial of a placement sees the ad another one loaded.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.TopOnStandIn;

import java.util.Map;

public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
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

    public void load() {
        TopOnStandIn.load(context, placementId, localExtra, sourceListener, new TopOnStandIn.LoadCallback() {
            public void onLoaded() {
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
    }

    public void show(Activity activity) {
        TopOnStandIn.showFullScreen(activity, placementId, new TopOnStandIn.ShowEvents() {
            public void shown(ATAdInfo info) {
                if (listener != null) {
                    listener.onInterstitialAdShow(info);
                }
            }

            public void clicked(ATAdInfo info) {
                if (listener != null) {
                    listener.onInterstitialAdClicked(info);
                }
            }

            public void rewarded(ATAdInfo info) {
            }

            public void closed(ATAdInfo info) {
                if (listener != null) {
                    listener.onInterstitialAdClose(info);
                }
            }
        });
    }
}
