package tracking;

import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

/**
 * Self-tracking of the UMP consent steps and of the AdMob eCPM reads: each step is logged, and the
 * ad_storage consent is kept.
 */
public class AdConsentTracker {

    private static final String TAG = "AdConsentTracker";

    private static volatile boolean adStorage;

    public static void onLoadStart() {
        track("ump load start");
    }

    public static void onLoadEnd(int code) {
        track("ump load end, code " + code);
    }

    public static void onConsentInfoUpdated(boolean privacyRequired) {
        track("ump consent info updated, privacy options required " + privacyRequired);
    }

    public static void onCheckStart() {
        track("ump check start");
    }

    public static void onCheckFinished(int code) {
        track("ump check finished, code " + code);
    }

    public static void onFormShowStart() {
        track("ump consent form show");
    }

    public static void onPrivacyFormStart() {
        track("ump privacy options form show");
    }

    public static void setAdStorage(boolean allowed) {
        adStorage = allowed;
    }

    public static void reportAdStorage(boolean allowed) {
        setAdStorage(allowed);
        track("ad_storage " + (adStorage ? "granted" : "denied"));
    }

    public static void reportFetchResult(String adId, String placement, int code) {
        track("ecpm fetch " + adId + " / " + placement + ", code " + code);
    }

    public static void reportMatchResult(String adId, String placement, int policy) {
        track("ecpm match " + adId + " / " + placement + ", policy " + policy);
    }

    public static void trackRepair(int repairCase, int precisionType) {
        track("ecpm repair case " + repairCase + ", precision " + precisionType);
    }

    private static void track(String step) {
        if (DebugConfig.enabled) {
            AdLog.d(TAG, step);
        }
    }
}
