// Stand-in for the TradPlus SDK (not served here): the work its ad objects share. A load answers on
// the main looper after loadDelayMs through the object's listeners (the all-layer listener's start,
// the layer's result, the ad's own callback, all loaded): it fails when the SDK is not initialised,
// for an empty ad unit id, and when the filling network is Meta and the unit's segment says
// custom_nometa; else the SDK holds one ad for the unit, at fillEcpm from the network
// fillNetworkId (TradPlus's network ids: "2" AdMob, "1" Meta), and a unit that already holds one
// answers with it. A show takes the unit's ad. Full-screen ads open the ad screen (TPAdActivity)
// and close at once, or with userKeepsAdOpen when that screen goes; a splash stays up and an
// in-view video plays for showMs.
package com.tradplus.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.util.SegmentUtils;
import com.tradplus.ads.mgr.interstitial.views.TPAdActivity;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TPStandIn {

    /** Settings: the USD eCPM and the network of a fill, the load delay, clicks per show. */
    public static double fillEcpm = 1.0;
    public static String fillNetworkId = "2";
    public static long loadDelayMs = 100;
    public static long showMs = 1000;
    public static int clicksPerShow = 0;
    /** The user leaves a shown full-screen ad open: it closes only when its TPAdActivity goes. */
    public static boolean userKeepsAdOpen = false;

    public interface Loaded {
        void onLoaded(TPAdInfo info);
    }

    public interface Failed {
        void onFailed(TPAdError error);
    }

    /** The ad the SDK holds loaded for each ad unit id. */
    public static final Map<String, TPAdInfo> held = new ConcurrentHashMap<>();
    private static Runnable closeShowing;

    public static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static void load(String adUnitId, LoadAdEveryLayerListener layers, Loaded loaded, Failed failed) {
        main().post(() -> {
            if (layers != null) {
                layers.onAdStartLoad(adUnitId);
            }
        });
        main().postDelayed(() -> {
            TPAdError error = null;
            if (!TradPlusSdk.getIsInit()) {
                error = new TPAdError(2, "SDK not initialised");
            } else if (TextUtils.isEmpty(adUnitId)) {
                error = new TPAdError(1, "Invalid ad unit id");
            } else if ("1".equals(fillNetworkId) && SegmentUtils.customPlacementMap.containsKey(adUnitId)
                    && SegmentUtils.customPlacementMap.get(adUnitId).containsKey("custom_nometa")) {
                error = new TPAdError(3, "No fill");
            }
            TPAdInfo info = error == null ? held.computeIfAbsent(adUnitId, TPStandIn::fill) : null;
            if (layers != null) {
                if (info != null) {
                    layers.oneLayerLoaded(info);
                } else {
                    layers.oneLayerLoadFailed(error, null);
                }
            }
            if (info != null) {
                loaded.onLoaded(info);
            } else {
                failed.onFailed(error);
            }
            if (layers != null) {
                layers.onAdAllLoaded(info != null);
            }
        }, loadDelayMs);
    }

    private static TPAdInfo fill(String adUnitId) {
        TPAdInfo info = new TPAdInfo();
        info.tpAdUnitId = adUnitId;
        info.adNetworkId = fillNetworkId;
        info.ecpm = String.valueOf(fillEcpm);
        info.ecpmPrecision = "exact";
        info.currencyName = "USD";
        info.adSourceId = adUnitId + "_" + fillNetworkId;
        info.adSourceName = "network " + fillNetworkId;
        if ("2".equals(fillNetworkId)) {
            info.impPaidData = new HashMap<>();
            info.impPaidData.put("paid_precision", 3);
            info.impPaidData.put("paid_valueMicros", Math.round(fillEcpm * 1000));
        }
        return info;
    }

    public static boolean isReady(String adUnitId) {
        return adUnitId != null && held.containsKey(adUnitId);
    }

    /** The unit's loaded ad, taken for a show; null when it holds none. */
    public static TPAdInfo take(String adUnitId) {
        return adUnitId == null ? null : held.remove(adUnitId);
    }

    public static void clear(String adUnitId) {
        if (adUnitId != null) {
            held.remove(adUnitId);
        }
    }

    public static double ecpmOf(String adUnitId) {
        TPAdInfo info = held.get(adUnitId);
        return info == null ? 0 : Double.parseDouble(info.ecpm);
    }

    public static TPAdError notReady() {
        return new TPAdError(4, "No ad ready");
    }

    /** The view of a banner, splash or video: a plain panel naming the unit; a click on it is the ad's. */
    public static TextView creative(Context context, TPAdInfo info, Runnable click) {
        TextView view = new TextView(context);
        view.setText("Ad " + info.tpAdUnitId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> click.run());
        return view;
    }

    /** Opens the full-screen ad screen; close runs once the ad closes. */
    public static void openScreen(Activity activity, Context appContext, Runnable close) {
        closeShowing = close;
        Context context = activity != null ? activity : appContext;
        Intent intent = new Intent(context, TPAdActivity.class);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void closeShowing() {
        Runnable close = closeShowing;
        closeShowing = null;
        if (close != null) {
            close.run();
        }
    }
}
