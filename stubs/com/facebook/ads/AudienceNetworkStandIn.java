// Stand-in for the Meta Audience Network SDK (audience-network-sdk, not served here): what its ads do
// here, shared by the formats. A load answers on the main looper after loadDelayMs: it fails for an
// empty placement id, and a bid load fails unless its bid is a token BidderTokenProvider made and no
// load has used yet; else it fills. Loads are logged under the tag "AudienceNetwork". A full-screen
// show opens the ad screen (AudienceNetworkActivity) and calls back on the main looper: the format's
// shown callbacks, the clicks of clicksPerShow, its reward, then its dismissal once the user closes
// the ad (at once unless userKeepsAdOpen) or the ad screen is gone. A banner or native ad logs its
// impression once its view is attached to a window; a click on a view it registered is its click.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public final class AudienceNetworkStandIn {

    /** Settings of the stand-in: load delay, clicks per full-screen show, the user keeps the ad open. */
    public static long loadDelayMs = 100;
    public static int clicksPerShow = 0;
    public static boolean userKeepsAdOpen = false;

    static final String TAG = "AudienceNetwork";

    /** The full-screen ad whose screen is up. */
    private static AudienceNetworkStandIn showing;

    private final Ad ad;
    private final Context context;
    private final String placementId;
    AdListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean impressed;
    private boolean destroyed;
    private Runnable dismissal;

    AudienceNetworkStandIn(Ad ad, Context context, String placementId) {
        this.ad = ad;
        this.context = context;
        this.placementId = placementId;
    }

    String getPlacementId() {
        return placementId;
    }

    boolean isLoaded() {
        return loaded && !destroyed;
    }

    void load(String bid, AdListener adListener, Runnable onFilled) {
        listener = adListener;
        loaded = false;
        shown = false;
        impressed = false;
        boolean validBid = bid == null || BidderTokenProvider.redeem(bid);
        Log.i(TAG, bid == null ? "load " + placementId : "bid load " + placementId + " with token " + bid);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(ad, new AdError(AdError.INTERNAL_ERROR_CODE, "Invalid placement id"));
            } else if (!validBid) {
                listener.onError(ad, new AdError(AdError.INTERNAL_ERROR_CODE, "Invalid bid payload"));
            } else {
                loaded = true;
                if (onFilled != null) {
                    onFilled.run();
                }
                listener.onAdLoaded(ad);
            }
        }, loadDelayMs);
    }

    /** The impression comes once the view is attached to a window. */
    void impressWhenAttached(View view) {
        if (view.isAttachedToWindow()) {
            impress();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impress();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    void impress() {
        if (isLoaded() && !impressed && listener != null) {
            impressed = true;
            listener.onLoggingImpression(ad);
        }
    }

    void click() {
        if (isLoaded() && listener != null) {
            listener.onAdClicked(ad);
        }
    }

    /**
     * False before a fill, after destroy and for a second show. shownCallbacks run before the
     * clicks, afterClicks after them, dismissal when the ad is closed.
     */
    boolean showFullScreen(Runnable shownCallbacks, Runnable afterClicks, Runnable dismissal) {
        if (!isLoaded() || shown) {
            return false;
        }
        shown = true;
        this.dismissal = dismissal;
        showing = this;
        context.startActivity(new Intent(context, AudienceNetworkActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            shownCallbacks.run();
            impressed = true;
            for (int i = 0; i < clicksPerShow; i++) {
                click();
            }
            if (afterClicks != null) {
                afterClicks.run();
            }
            if (!userKeepsAdOpen) {
                closeShowing();
            }
        });
        return true;
    }

    static void closeShowing() {
        AudienceNetworkStandIn closed = showing;
        showing = null;
        if (closed != null && !closed.destroyed && closed.dismissal != null) {
            closed.dismissal.run();
        }
    }

    void destroy() {
        destroyed = true;
        listener = null;
    }
}
