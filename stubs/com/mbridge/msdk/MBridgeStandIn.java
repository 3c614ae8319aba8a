// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): its
// settings and how a request is answered. A load (or a bid load, with its token) answers on the
// main looper after loadDelayMs: it fails for an empty unit id or an empty bid token, else it
// fills. Native campaigns carry the texts and image URLs set here.
package com.mbridge.msdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.function.Consumer;

public final class MBridgeStandIn {

    /** Settings of the stand-in: load delay, clicks per shown ad, the user keeps a shown ad open. */
    public static long loadDelayMs = 100;
    public static int clicksPerShow = 0;
    public static boolean userKeepsAdOpen = false;
    /** What a native campaign carries. */
    public static String nativeTitle = "Verse of the day";
    public static String nativeText = "Read a verse each morning";
    public static String nativeCallToAction = "Install";
    public static String nativeImageUrl = "";
    public static String nativeIconUrl = "";
    public static String nativeClickUrl = "";
    /** Seconds a shown splash ad counts down before it is dismissed. */
    public static int splashSeconds = 5;

    static final String TAG = "MBridgeSDK";
    private static Handler main;

    private MBridgeStandIn() {
    }

    /**
     * Answers a request for unitId (token null for a plain load) on the main looper: fill, or fail
     * with the reason.
     */
    public static void answer(String unitId, String token, Runnable fill, Consumer<String> fail) {
        Log.i(TAG, (token == null ? "load " : "bid load ") + unitId);
        post(loadDelayMs, () -> {
            if (TextUtils.isEmpty(unitId)) {
                fail.accept("unit id is empty");
            } else if (token != null && token.isEmpty()) {
                fail.accept("bid token is empty");
            } else {
                fill.run();
            }
        });
    }

    public static void post(long delayMs, Runnable task) {
        main().postDelayed(task, delayMs);
    }

    public static void cancel(Runnable task) {
        main().removeCallbacks(task);
    }

    private static synchronized Handler main() {
        if (main == null || main.getLooper() != Looper.getMainLooper()) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }
}
