// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a native
// placement. makeAdRequest runs its load as TopOnStandIn says; getNativeAd takes the ready ad
// (null when none).
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.TopOnStandIn;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private ATAdSourceStatusListener sourceListener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceListener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return TopOnStandIn.status(placementId);
    }

    public void makeAdRequest() {
        TopOnStandIn.load(context, placementId, null, sourceListener, new TopOnStandIn.LoadCallback() {
            public void onLoaded() {
                listener.onNativeAdLoaded();
            }

            public void onFailed(AdError error) {
                listener.onNativeAdLoadFail(error);
            }
        });
    }

    public NativeAd getNativeAd() {
        TopOnStandIn.Ad ad = TopOnStandIn.take(placementId);
        return ad == null ? null : new NativeAd(ad.info);
    }
}
