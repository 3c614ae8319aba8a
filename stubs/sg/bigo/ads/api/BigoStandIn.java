// Stand-in for the Bigo Ads SDK (not served here): what its loads do here, and its settings. A
// load answers on the main looper after loadDelayMs: it fails for an empty slot id or before the
// SDK's start has finished, else it fills with a bid at fillEcpm (Bigo's requests carry no floor).
// The bids' win and loss notices are kept in bidNotices.
package sg.bigo.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.ads.BigoAdSdk;

public final class BigoStandIn {

    /** Settings: the USD eCPM of a fill, clicks per show, load delay. */
    public static double fillEcpm = 1.0;
    public static int clicksPerShow = 0;
    public static long loadDelayMs = 100;

    /** The notices the bids got, in order: "win SLOT PRICE NETWORK", "loss SLOT PRICE NETWORK REASON". */
    public static final List<String> bidNotices = new CopyOnWriteArrayList<>();

    private BigoStandIn() {
    }

    interface Filler<T> {
        T fill(Context context, Bid bid);
    }

    static <T> void load(String slotId, AdLoadListener<T> listener, Filler<T> filler) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Context context = BigoAdSdk.getContext();
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(slotId)) {
                listener.onError(new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "Invalid slot id"));
            } else if (context == null) {
                listener.onError(new AdError(AdError.ERROR_CODE_NOT_INITIALIZED, "SDK not initialized"));
            } else {
                listener.onAdLoaded(filler.fill(context, new Bid(slotId, fillEcpm)));
            }
        }, loadDelayMs);
    }
}
