// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a rewarded-video
// placement. It loads and shows as TopOnStandIn says (play start, clicks, play end and reward,
// close); isAdReady and checkAdStatus read the placement's ready ad.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.TopOnStandIn;

import java.util.Map;

public class ATRewardVideoAd {
    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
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
                    listener.onRewardedVideoAdLoaded();
                }
            }

            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public void show(Activity activity) {
        TopOnStandIn.showFullScreen(activity, placementId, new TopOnStandIn.ShowEvents() {
            public void shown(ATAdInfo info) {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart(info);
                }
            }

            public void clicked(ATAdInfo info) {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked(info);
                }
            }

            public void rewarded(ATAdInfo info) {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd(info);
                    listener.onReward(info);
                }
            }

            public void closed(ATAdInfo info) {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(info);
                }
            }
        });
    }
}
