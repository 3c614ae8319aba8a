// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a banner
// placement's view. loadAd runs the placement's load as TopOnStandIn says and takes the filled ad
// into the view, which shows its creative (a real View; a tap is a click); once the view is on
// screen with an ad not shown yet, the ad is shown.
package com.anythink.banner.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.TopOnStandIn;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerExListener listener;
    private ATAdSourceStatusListener sourceListener;
    private Map<String, Object> localExtra;
    private ATAdInfo loaded;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceListener = listener;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded != null && !shown, loaded);
    }

    public void loadAd() {
        TopOnStandIn.load(getContext(), placementId, localExtra, sourceListener, new TopOnStandIn.LoadCallback() {
            public void onLoaded() {
                TopOnStandIn.Ad ad = TopOnStandIn.take(placementId);
                if (ad == null || listener == null) {
                    return;
                }
                loaded = ad.info;
                shown = false;
                removeAllViews();
                TextView creative = new TextView(getContext());
                creative.setText("Ad " + placementId);
                creative.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onBannerClicked(loaded);
                    }
                });
                addView(creative, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onBannerLoaded();
                showIfOnScreen();
            }

            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showIfOnScreen();
    }

    private void showIfOnScreen() {
        if (loaded != null && !shown && isAttachedToWindow() && listener != null) {
            shown = true;
            ATAdInfo info = loaded;
            post(() -> {
                if (listener != null) {
                    listener.onBannerShow(info);
                }
            });
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
        loaded = null;
    }
}
