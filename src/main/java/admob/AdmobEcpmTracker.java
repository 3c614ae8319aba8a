/*
 * Reads an eCPM value that ResponseInfo has no public getter for, by following private fields by
 * reflection, and reports each outcome to AdConsentTracker as a status code. trackEcpm must run
 * first: it records the ad id and placement and, on success, the ecpm that reportEcpmDelay later
 * compares with a revenue figure. The field names used in the lookup are built once into static
 * fields shared by every instance.
 */
package admob;

import com.google.android.gms.ads.ResponseInfo;

import java.lang.reflect.Field;

import tracking.AdConsentTracker;

public class AdmobEcpmTracker {

    public String adId = "";
    public String placement = "";
    /**
     * Stays null until trackEcpm reads a positive value; callers such as reportEcpmDelay and
     * AdmobRewardedInterstitial.resolveEcpm treat null as "no value known".
     */
    public Double ecpm = null;

    public String getAdId() {
        return adId;
    }

    public Double getEcpm() {
        return ecpm;
    }

    /**
     * Set to true before the names are assigned, so initReflectionKeys builds them at most once
     * per process.
     */
    public static boolean initialized;
    public static String responseFieldName = "";
    public static String ecpmFieldName = "";

    public static int keyOffsetA;
    public static int keyOffsetB;
    public static int keyOffsetC;
    public static int keyOffsetD;
    public static int keyOffsetE;
    public static int keyOffsetF;
    public static int keyOffsetG;

    // Field names for the reflective lookup are assembled at runtime.
    public static void initReflectionKeys() {
        if (initialized) return;
        initialized = true;
        keyOffsetA = 130;
        keyOffsetB = 60;
        keyOffsetC = 50;
        keyOffsetD = 40;
        keyOffsetE = 30;
        keyOffsetF = 3;
        keyOffsetG = 2;
        // Java gives ^ lower precedence than + and -, so the whole sum is computed first and only
        // then XORed with keyOffsetG. The resulting byte is used twice in responseFieldName.
        byte temp = (byte) (130 + 2 * keyOffsetB - 2 * keyOffsetD - keyOffsetC ^ keyOffsetG);
        responseFieldName = new String(new byte[]{temp, temp, (byte) (130 - 40 + 7)});
        ecpmFieldName = new String(new byte[]{(byte) (130 + 40 - 67)});
    }

    /**
     * Status codes sent on each path: 1 when a positive value was read, 20 when the outer object
     * is null, 21 when the adapter response is null, 22 when the value is zero or negative, and 23
     * when any Throwable is thrown. With a null ri nothing is reported, but adId and placement are
     * still stored for later reports.
     */
    public void trackEcpm(String adId, String placement, ResponseInfo ri) {
        this.adId = adId;
        this.placement = placement;
        if (ri == null) return;

        initReflectionKeys();
        try {
            Field responseField = ResponseInfo.class.getDeclaredField(responseFieldName);
            responseField.setAccessible(true);
            Object adResponse = responseField.get(ri);

            if (adResponse == null) {
                AdConsentTracker.reportFetchResult(adId, placement, 20);
                return;
            }

            // The second lookup reuses the same field name, but on the superclass of the runtime
            // class of the object just read, because getDeclaredField only sees fields declared by
            // that exact class.
            Class abstractAdClass = adResponse.getClass().getSuperclass();
            Field adapterResponseField = abstractAdClass.getDeclaredField(responseFieldName);
            adapterResponseField.setAccessible(true);
            Object adapterResponse = adapterResponseField.get(adResponse);
            if (adapterResponse == null) {
                AdConsentTracker.reportFetchResult(adId, placement, 21);
                return;
            }
            Field ecpmField = adapterResponse.getClass().getDeclaredField(ecpmFieldName);
            ecpmField.setAccessible(true);
            // getDouble throws if the field is absent or cannot be read as a double; the Throwable
            // handler below turns that into status 23.
            double ecpm = ecpmField.getDouble(adapterResponse);
            // A zero or negative value leaves this.ecpm untouched, so it stays null after a first
            // call that fails.
            if (ecpm > 0) {
                this.ecpm = ecpm;
                AdConsentTracker.reportFetchResult(adId, placement, 1);
            } else {
                AdConsentTracker.reportFetchResult(adId, placement, 22);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            AdConsentTracker.reportFetchResult(adId, placement, 23);
        }
    }

    /**
     * Returns without reporting when no ecpm was tracked. Otherwise ecpm * 1000 is compared with
     * revenue: with ecpm 2.5 (2500), revenue 2500 gives policy 1, 2505 gives 2, 2450 gives 3 and
     * 2300 gives 0. Both bounds are strict, so a difference of exactly 10 gives 3 and one of
     * exactly 100 gives 0.
     */
    public void reportEcpmDelay(long revenue) {
        if (getEcpm() == null) return;

        // 1: exact match, 2: within 10, 3: within 100, 0: otherwise
        int policy = 0;
        // Exact double equality, so a tiny floating-point gap such as 2500.0000001 misses policy 1
        // and falls through to the within-10 check.
        if (getEcpm() * 1000 == revenue) {
            policy = 1;
        }
        if (policy == 0) {
            if ((getEcpm() * 1000 - revenue) < 10.0f && (getEcpm() * 1000 -revenue) > -10.0f) {
                policy = 2;
            }
        }
        if (policy == 0) {
            if ((getEcpm() * 1000 - revenue) < 100.0f && (getEcpm() * 1000 - revenue) > -100.0f) {
                policy = 3;
            }
        }

        AdConsentTracker.reportMatchResult(adId, placement, policy);
    }
}
