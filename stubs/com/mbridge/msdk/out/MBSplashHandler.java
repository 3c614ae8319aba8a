// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): a splash
// ad of one unit. A preload answers as MBridgeStandIn says, and fails when that takes longer than
// the load timeout. A show of the ready ad puts it (with the app's logo view, if set) into the
// container and calls back on the main looper: shown, the clicks of clicksPerShow, a tick each
// second of splashSeconds, then the ad leaves the container and is dismissed.
package com.mbridge.msdk.out;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.MBridgeStandIn;

import java.util.Objects;

public class MBSplashHandler {

    private static final int REQ_PRELOAD = 1;
    private static final int DISMISS_COUNTDOWN_END = 2;

    private final MBridgeIds ids;
    private long timeoutSeconds = 5;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;
    private String token;
    private View logo;
    private int logoWidth;
    private int logoHeight;
    private FrameLayout splash;
    private int secondsLeft;
    private final Runnable tick = this::tick;

    public MBSplashHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(unitId);
    }

    public void setLoadTimeOut(long seconds) {
        this.timeoutSeconds = seconds;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void setLogoView(View logo, int width, int height) {
        this.logo = logo;
        this.logoWidth = width;
        this.logoHeight = height;
    }

    public void preLoad() {
        request(null);
    }

    public void preLoadByToken(String token) {
        request(token);
    }

    private void request(String token) {
        this.ready = false;
        this.token = token;
        MBridgeStandIn.answer(ids.getUnitId(), token, () -> {
            if (MBridgeStandIn.loadDelayMs > timeoutSeconds * 1000) {
                loaded(false, "load timeout");
            } else {
                ready = true;
                loaded(true, null);
            }
        }, msg -> loaded(false, msg));
    }

    private void loaded(boolean success, String msg) {
        if (loadListener == null) {
            return;
        }
        if (success) {
            loadListener.onLoadSuccessed(ids, REQ_PRELOAD);
        } else {
            loadListener.onLoadFailed(ids, msg, REQ_PRELOAD);
        }
    }

    public boolean isReady() {
        return ready && token == null;
    }

    public boolean isReady(String token) {
        return ready && Objects.equals(this.token, token);
    }

    public void show(ViewGroup container) {
        show(container, null);
    }

    public void show(ViewGroup container, String token) {
        if (!ready || !Objects.equals(this.token, token)) {
            MBridgeStandIn.post(0, () -> {
                if (showListener != null) {
                    showListener.onShowFailed(ids, "ad is not ready");
                }
            });
            return;
        }
        ready = false;
        splash = new FrameLayout(container.getContext());
        TextView ad = new TextView(container.getContext());
        ad.setText("Ad " + ids.getUnitId());
        ad.setOnClickListener(v -> {
            if (showListener != null) {
                showListener.onAdClicked(ids);
            }
        });
        splash.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (logo != null) {
            splash.addView(logo, new FrameLayout.LayoutParams(logoWidth, logoHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        secondsLeft = MBridgeStandIn.splashSeconds;
        MBridgeStandIn.post(0, () -> {
            if (showListener != null) {
                showListener.onShowSuccessed(ids);
            }
            for (int i = 0; i < MBridgeStandIn.clicksPerShow; i++) {
                ad.performClick();
            }
            tick();
        });
    }

    private void tick() {
        if (secondsLeft <= 0) {
            removeSplash();
            if (showListener != null) {
                showListener.onDismiss(ids, DISMISS_COUNTDOWN_END);
            }
            return;
        }
        if (showListener != null) {
            showListener.onAdTick(ids, secondsLeft * 1000L);
        }
        secondsLeft--;
        MBridgeStandIn.post(1000, tick);
    }

    private void removeSplash() {
        if (splash != null && splash.getParent() instanceof ViewGroup) {
            ((ViewGroup) splash.getParent()).removeView(splash);
        }
        splash = null;
    }

    public void onDestroy() {
        ready = false;
        MBridgeStandIn.cancel(tick);
        removeSplash();
    }
}
