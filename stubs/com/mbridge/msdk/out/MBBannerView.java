// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): a banner
// of one unit. A load answers as MBridgeStandIn says and fills the view with the ad (and a close
// button when allowed). Once a filled banner is on screen its impression is logged, and every
// refresh time it loads again while it stays there. A click on the ad leaves the app; the close
// button hides the banner.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.MBridgeStandIn;

public class MBBannerView extends FrameLayout {

    private MBridgeIds ids;
    private int refreshSeconds;
    private boolean allowClose;
    private BannerAdListener listener;
    private String token;
    private boolean filled;
    private boolean impressionLogged;
    private boolean released;
    private final Runnable refresh = () -> {
        if (!released && isAttachedToWindow()) {
            request(token);
        }
    };

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.ids = new MBridgeIds(unitId);
    }

    public void setRefreshTime(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        this.allowClose = allow;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(null);
    }

    public void loadFromBid(String token) {
        request(token);
    }

    private void request(String token) {
        this.token = token;
        MBridgeStandIn.answer(ids.getUnitId(), token, this::fill, msg -> {
            if (!released && listener != null) {
                listener.onLoadFailed(ids, msg);
            }
        });
    }

    private void fill() {
        if (released) {
            return;
        }
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("Ad " + ids.getUnitId());
        ad.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(ids);
                listener.onLeaveApp(ids);
            }
        });
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (allowClose) {
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(v -> {
                setVisibility(View.GONE);
                MBridgeStandIn.cancel(refresh);
                if (listener != null) {
                    listener.onCloseBanner(ids);
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        filled = true;
        impressionLogged = false;
        if (listener != null) {
            listener.onLoadSuccessed(ids);
        }
        onScreen();
    }

    /** On screen: the impression of this fill is logged once, and the next refresh is due. */
    private void onScreen() {
        if (!filled || released || !isAttachedToWindow()) {
            return;
        }
        if (!impressionLogged) {
            impressionLogged = true;
            if (listener != null) {
                listener.onLogImpression(ids);
            }
        }
        if (refreshSeconds > 0) {
            MBridgeStandIn.cancel(refresh);
            MBridgeStandIn.post(refreshSeconds * 1000L, refresh);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MBridgeStandIn.post(0, this::onScreen);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MBridgeStandIn.cancel(refresh);
    }

    public void release() {
        released = true;
        MBridgeStandIn.cancel(refresh);
        removeAllViews();
    }
}
