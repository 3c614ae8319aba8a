// Stand-in for the AppLovin SDK (MAX and AppLovin's own zones; not had here): what its loads do.
// A load answers on the main looper after loadDelayMs: it fails for an empty ad unit or zone id,
// else it fills at the request's floor (a MAX ad's "jC7Fp" extra parameter, a USD eCPM) or at
// fillEcpm, from the network that networks names for the unit (default "AppLovin"). A shown ad
// calls its clicksPerShow clicks after the impression.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppLovinStandIn {

    /** Settings: the USD eCPM of a fill without a floor, the load delay, clicks per show. */
    public static double fillEcpm = 1.0;
    public static long loadDelayMs = 100;
    public static int clicksPerShow = 0;
    /** The network that fills each MAX ad unit (what MAX's mediation would pick for it). */
    public static final Map<String, String> networks = new HashMap<>();

    /** The code a load fails with for an empty ad unit or zone id. */
    public static final int INVALID_AD_UNIT_ID = -5001;

    public interface Fill {
        void filled(String network, double ecpm);

        void failed(int code, String message);
    }

    /** The price of a fill: the floor when the request carries one above 0, else fillEcpm. */
    public static double priceFor(String floor) {
        try {
            double value = TextUtils.isEmpty(floor) ? 0 : Double.parseDouble(floor);
            return value > 0 ? value : fillEcpm;
        } catch (NumberFormatException e) {
            return fillEcpm;
        }
    }

    public static void load(String adUnitId, String floor, Fill fill) {
        double ecpm = priceFor(floor);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                fill.failed(INVALID_AD_UNIT_ID, "Invalid ad unit id");
            } else {
                String network = networks.get(adUnitId);
                fill.filled(network == null ? "AppLovin" : network, ecpm);
            }
        }, loadDelayMs);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
