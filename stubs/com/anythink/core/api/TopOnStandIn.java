// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): how its
// placements load and show here, behind ATInterstitial, ATRewardVideoAd, ATSplashAd, ATBannerView
// and ATNative. The SDK keeps one loaded ad per placement (ready until shown, taken or cleared).
// A load answers on the main looper: it fails for an empty placement id; a placement with a ready
// ad answers with it after loadDelayMs; else the placement's auction runs. Its own network fills
// after loadDelayMs at fillEcpm (network firm id 0, or the one its strategy names), and each custom
// network its strategy names is created by its class name and asked for a C2S bid
// (startBiddingRequest). The strategy is the file <path>/<placement id>.json in the assets
// (ATSDK.setLocalStrategyAssetPath), e.g. {"networkFirmId":2,"customNetworks":[{"networkFirmId":
// 9001,"className":"...","serverExtras":{"unit_id":"..."}}]}. Once every bid is in, or after
// biddingTimeoutMs, the highest price wins (the own network on a tie). A full-screen show opens the
// ad screen ATAdActivity and calls back in the SDK's order: shown, the clicks of clicksPerShow, the
// reward, closed (the user closes the ad at once).
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.basead.ui.ATAdActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TopOnStandIn {

    /** Settings: the USD eCPM of the own network's fill, clicks per show, load delay, C2S wait. */
    public static double fillEcpm = 1.0;
    public static int clicksPerShow = 0;
    public static long loadDelayMs = 100;
    public static long biddingTimeoutMs = 2000;

    static final String TAG = "ATSDK";
    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
    static volatile String strategyPath;
    static volatile List<String> forbiddenFirmIds = Collections.emptyList();

    /** The ready ad of each placement, and the price of each placement's last fill. */
    static final Map<String, Ad> READY = new ConcurrentHashMap<>();
    static final Map<String, Double> LAST_FILL_ECPM = new ConcurrentHashMap<>();

    /** A filled ad: its info, and the custom network that bid for it (null for the own network). */
    public static final class Ad {
        public final ATAdInfo info;
        final ATBaseAdAdapter custom;

        Ad(ATAdInfo info, ATBaseAdAdapter custom) {
            this.info = info;
            this.custom = custom;
        }

        /** A custom network's ad stays ready only while its adapter says so. */
        boolean isValid() {
            return custom == null || custom.isAdReady();
        }
    }

    public interface LoadCallback {
        void onLoaded();

        void onFailed(AdError error);
    }

    /** A shown full-screen ad's callbacks, in the SDK's order. */
    public interface ShowEvents {
        void shown(ATAdInfo info);

        void clicked(ATAdInfo info);

        void rewarded(ATAdInfo info);

        void closed(ATAdInfo info);
    }

    private TopOnStandIn() {
    }

    /** A new start of the SDK: no ad of the process before is ready. */
    static void reset() {
        READY.clear();
        LAST_FILL_ECPM.clear();
    }

    public static ATAdStatusInfo status(String placementId) {
        Ad ad = ready(placementId);
        return new ATAdStatusInfo(ad != null, ad == null ? null : ad.info);
    }

    public static boolean isReady(String placementId) {
        return ready(placementId) != null;
    }

    static Ad ready(String placementId) {
        Ad ad = placementId == null ? null : READY.get(placementId);
        if (ad != null && !ad.isValid()) {
            READY.remove(placementId, ad);
            return null;
        }
        return ad;
    }

    /** Takes the placement's ready ad out of the cache (shown or handed to the app). */
    public static Ad take(String placementId) {
        Ad ad = ready(placementId);
        if (ad != null) {
            READY.remove(placementId, ad);
        }
        return ad;
    }

    static void clear(String placementId) {
        if (placementId != null) {
            READY.remove(placementId);
        }
    }

    public static void load(Context context, String placementId, Map<String, Object> localExtra,
                            ATAdSourceStatusListener sources, LoadCallback callback) {
        if (TextUtils.isEmpty(placementId)) {
            main().postDelayed(() -> callback.onFailed(new AdError("3001", "Placement id is empty")), loadDelayMs);
        } else if (ready(placementId) != null) {
            main().postDelayed(callback::onLoaded, loadDelayMs);
        } else {
            main().post(() -> new Auction(context.getApplicationContext(), placementId, localExtra,
                    sources == null ? new NoSources() : sources, callback).start());
        }
    }

    /**
     * Shows the placement's ready ad on the ad screen; false when none is ready.
     */
    public static boolean showFullScreen(Activity activity, String placementId, ShowEvents events) {
        Ad ad = take(placementId);
        if (ad == null || activity == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, ATAdActivity.class));
        main().post(() -> {
            events.shown(ad.info);
            for (int i = 0; i < clicksPerShow; i++) {
                events.clicked(ad.info);
            }
            events.rewarded(ad.info);
            events.closed(ad.info);
        });
        return true;
    }

    /**
     * Answers the SDK's content review for an ad's price: the first entry names the placement,
     * the second a candidate price; -1 when the placement's last fill is priced at or above it,
     * else the candidate back.
     */
    static ATCustomContentInfo review(List<ATCustomContentInfo> infos) {
        String placementId = infos.get(0).getCustomContent();
        double candidate = infos.get(1).getCustomContentDouble();
        Double price = placementId == null ? null : LAST_FILL_ECPM.get(placementId);
        if (price == null) {
            throw new IllegalArgumentException("No fill of placement " + placementId + " to review");
        }
        return new ATCustomContentInfo(price >= candidate ? -1 : candidate, null);
    }

    /** The auction of one load. */
    static final class Auction {
        final Context context;
        final String placementId;
        final Map<String, Object> localExtra;
        final ATAdSourceStatusListener sources;
        final LoadCallback callback;
        final List<Ad> bids = new ArrayList<>();
        final Set<ATBaseAdAdapter> answered = new HashSet<>();
        int waiting;
        boolean done;

        Auction(Context context, String placementId, Map<String, Object> localExtra,
                ATAdSourceStatusListener sources, LoadCallback callback) {
            this.context = context;
            this.placementId = placementId;
            this.localExtra = localExtra == null ? new HashMap<>() : new HashMap<>(localExtra);
            this.sources = sources;
            this.callback = callback;
        }

        void start() {
            JSONObject strategy = readStrategy(context, placementId);
            int firmId = strategy == null ? 0 : strategy.optInt("networkFirmId", 0);
            JSONArray customs = strategy == null ? null : strategy.optJSONArray("customNetworks");
            if (!forbiddenFirmIds.contains(String.valueOf(firmId))) {
                waiting++;
                ATAdInfo own = new ATAdInfo(placementId, firmId, fillEcpm, ownExtInfo(firmId, fillEcpm));
                sources.onAdSourceBiddingAttempt(own);
                main().postDelayed(() -> {
                    sources.onAdSourceBiddingFilled(own);
                    bid(new Ad(own, null));
                }, loadDelayMs);
            }
            for (int i = 0; customs != null && i < customs.length(); i++) {
                askCustom(customs.optJSONObject(i));
            }
            main().postDelayed(this::finish, biddingTimeoutMs);
            if (waiting == 0) {
                finish();
            }
        }

        void askCustom(JSONObject custom) {
            String className = custom.optString("className");
            int firmId = custom.optInt("networkFirmId", 0);
            ATBaseAdAdapter adapter;
            try {
                adapter = (ATBaseAdAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "custom network " + className + " of " + placementId + " not created: " + e);
                return;
            }
            waiting++;
            Map<String, Object> serverExtras = toMap(custom.optJSONObject("serverExtras"));
            sources.onAdSourceBiddingAttempt(new ATAdInfo(placementId, firmId, 0, adapter.getNetworkInfoMap()));
            adapter.startBiddingRequest(context, serverExtras, new HashMap<>(localExtra),
                    (result, baseAd) -> main().post(() -> onCustomBid(adapter, className, firmId, result, baseAd)));
        }

        void onCustomBid(ATBaseAdAdapter adapter, String className, int firmId, ATBiddingResult result, BaseAd baseAd) {
            if (done || !answered.add(adapter)) {
                return;
            }
            Map<String, Object> extInfo = baseAd instanceof com.anythink.nativead.unitgroup.api.CustomNativeAd
                    ? ((com.anythink.nativead.unitgroup.api.CustomNativeAd) baseAd).getNetworkInfoMap()
                    : adapter.getNetworkInfoMap();
            ATAdInfo info = new ATAdInfo(placementId, firmId, result.isSuccess ? result.price : 0, extInfo);
            if (result.isSuccess) {
                Log.i(TAG, "C2S bid " + className + " for " + placementId + ": " + result.price + " " + result.currency);
                sources.onAdSourceBiddingFilled(info);
                bid(new Ad(info, adapter));
            } else {
                Log.i(TAG, "C2S bid " + className + " for " + placementId + " failed: " + result.errorMsg);
                sources.onAdSourceBiddingFail(info, new AdError("4002", result.errorMsg));
                bid(null);
            }
        }

        void bid(Ad ad) {
            if (done) {
                return;
            }
            if (ad != null) {
                bids.add(ad);
            }
            if (--waiting <= 0) {
                finish();
            }
        }

        void finish() {
            if (done) {
                return;
            }
            done = true;
            Ad best = null;
            for (Ad ad : bids) {
                boolean own = ad.custom == null;
                if (best == null || ad.info.getEcpm() > best.info.getEcpm()
                        || (own && ad.info.getEcpm() == best.info.getEcpm())) {
                    best = ad;
                }
            }
            if (best == null) {
                Log.i(TAG, "placement " + placementId + ": no fill");
                callback.onFailed(new AdError("4001", "No fill"));
                return;
            }
            Log.i(TAG, "placement " + placementId + " filled by network " + best.info.getNetworkFirmId()
                    + (best.custom == null ? "" : " (custom)") + " at " + best.info.getEcpm());
            READY.put(placementId, best);
            LAST_FILL_ECPM.put(placementId, best.info.getEcpm());
            callback.onLoaded();
        }
    }

    /** What an AdMob fill reports of its paid value (micros per impression, precise); other networks nothing. */
    static Map<String, Object> ownExtInfo(int firmId, double ecpm) {
        Map<String, Object> ext = new HashMap<>();
        if (firmId == 2) {
            ext.put("precision_type", 3);
            ext.put("value_micros", Math.round(ecpm * 1000));
        }
        return ext;
    }

    static JSONObject readStrategy(Context context, String placementId) {
        String path = strategyPath;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path + "/" + placementId + ".json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }

    static final class NoSources implements ATAdSourceStatusListener {
        public void onAdSourceBiddingAttempt(ATAdInfo info) {
        }

        public void onAdSourceBiddingFilled(ATAdInfo info) {
        }

        public void onAdSourceBiddingFail(ATAdInfo info, AdError error) {
        }

        public void onAdSourceAttempt(ATAdInfo info) {
        }

        public void onAdSourceLoadFilled(ATAdInfo info) {
        }

        public void onAdSourceLoadFail(ATAdInfo info, AdError error) {
        }
    }
}
