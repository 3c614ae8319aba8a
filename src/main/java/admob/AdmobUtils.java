/*
 * Static helpers for the AdMob adapters: building request builders with a "rusd" floor extra,
 * collapsible placement keys and the nometa targeting flag, mapping ad source id strings to
 * internal platform ids, hashing the Android ID into a cached device id, and turning an AdValue
 * into AdEventData. buildEcpmInfo converts micros to an eCPM. For a zero value from the FACEBOOK
 * source, it falls back to repairEcpm, which tries the tracker first and then the cached eCPM
 * store.
 */
package admob;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.UUID;

import event.AdEventData;

import tracking.AdConsentTracker;

import app.config2.AdConfig2;

import debug.DebugConfig;

public class AdmobUtils {

    /**
     * An empty optEcpm leaves the extras bundle empty; the builder is returned unbuilt so callers
     * can add more before build().
     */
    public static AdRequest.Builder buildAdRequest(Context context, String optEcpm) {
        Bundle extras = new Bundle();
        if (!TextUtils.isEmpty(optEcpm)) {
            if (DebugConfig.enabled) {
                AdLog.d("admob动态底价", "设置Admob底价：" + optEcpm);
            }
            extras.putString("rusd", optEcpm);
        }
        return addMetaTargeting(new AdRequest.Builder())
                .addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }

    public static AdRequest.Builder buildCollapsibleRequest(Context context, String moPubEcpm, int position) {
        Bundle extras = new Bundle();
        // Position 1 asks for bottom and 2 for top, each with a fresh random request id; any other
        // position adds no collapsible keys.
        if(position == 1) {
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        } else if(position == 2) {
            extras.putString("collapsible", "top");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        }
        if (!TextUtils.isEmpty(moPubEcpm)) {
            if (DebugConfig.enabled) {
                AdLog.d("admob动态底价", "设置Admob底价：" + moPubEcpm);
            }
            extras.putString("rusd", moPubEcpm);
        }
        return addMetaTargeting(new AdRequest.Builder())
                .addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }

    public static AdRequest.Builder addMetaTargeting(AdRequest.Builder builder) {
        // When isMetaEnabled is false the request carries nometa=1; when true, nothing is added.
        if(!AdConfig2.getInstance().isMetaEnabled()) {
            if(DebugConfig.enabled) {
                AdLog.d("admob", "Meta平台不启用, 设置 nometa = 1");
            }
            builder.addCustomTargeting("nometa", "1");
        } else {
            if(DebugConfig.enabled) {
                AdLog.d("admob", "Meta平台启用");
            }
        }
        return builder;
    }

    // Maps an AdMob ad source id to the internal platform id, -1 if unknown
    public static int getPlatformId(String adSourceId) {
        // Exact string comparison on a literal, so a null or empty id falls through to -1; some
        // platforms match two or three ids.
        if ("10568273599589928883".equals(adSourceId) || "11198165126854996598".equals(adSourceId)) {
            return OptAdPlatform.AdPlatFormId.FACEBOOK;
        } else if("1215381445328257950".equals(adSourceId)) {
            return OptAdPlatform.AdPlatFormId.ADMOB_WATERFALL;
        } else if("3525379893916449117".equals(adSourceId) || "4069896914521993236".equals(adSourceId)) {
            return OptAdPlatform.AdPlatFormId.TT_TIK;
        } else if("1063618907739174004".equals(adSourceId) || "1328079684332308356".equals(adSourceId)) {
            return OptAdPlatform.AdPlatFormId.APPLOVIN;
        } else if("1357746574408896200".equals(adSourceId) || "6250601289653372374".equals(adSourceId)) {
            return OptAdPlatform.AdPlatFormId.MINTEGRAL;
        } else if("1953547073528090325".equals(adSourceId) || "4692500501762622185".equals(adSourceId)) {
            return OptAdPlatform.AdPlatFormId.VUNGLE;
        } else if("7681903010231960328".equals(adSourceId) || "6325663098072678541".equals(adSourceId) || "8468954295581492586".equals(adSourceId)) {
            return OptAdPlatform.AdPlatFormId.IN_MOBI;
        } else if("4970775877303683148".equals(adSourceId) || "7069338991535737586".equals(adSourceId)) {
            return OptAdPlatform.AdPlatFormId.UNITY_ADS;
        }
        return -1;
    }

    public static String md5Hex(String str) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // An empty string is returned if MD5 is unavailable.
            return "";
        }
        // getBytes uses the platform default charset.
        byte[] byteArray = md5.digest(str.getBytes());
        StringBuilder md5StrBuff = new StringBuilder(40);
        for (byte aByteArray : byteArray) {
            // Bytes below 0x10 get a leading zero so every byte yields two hex characters, for
            // example 0x0a gives "0a" and the full digest gives 32 characters.
            if ((aByteArray & 0xff) >> 4 == 0) {
                md5StrBuff.append("0").append(Integer.toHexString(aByteArray & 0xff));
            } else {
                md5StrBuff.append(Integer.toHexString(aByteArray & 0xff));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * Null or empty triggers a fresh computation; once set, the value is reused for the life of
     * the process.
     */
    public static String deviceIdCache = null;
    public static String getDeviceId(Context context) {
        try {
            if(TextUtils.isEmpty(deviceIdCache)) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null Android ID makes md5Hex throw, which is caught, so the cache stays unset
                // and null is returned.
                deviceIdCache = md5Hex(androidId).toUpperCase();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceIdCache;
    }

    public static AdEventData buildEcpmInfo(int adType, AdValue adValue, String adSourceId, String adSourceInstanceId, AdmobEcpmTracker ecpmStore) {
        int sourceId = getPlatformId(adSourceId);
        int precisionType = adValue.getPrecisionType();
        long valueMicros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        int precision = 0;
        // Any other precision type, such as unknown, leaves precision at 0.
        switch (precisionType) {
            case AdValue.PrecisionType.ESTIMATED:
                precision = 2;
                break;
            case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                precision = 3;
                break;
            case AdValue.PrecisionType.PRECISE:
                precision = 1;
                break;
        }
        double ecpm;
        // Only a zero value from the FACEBOOK source is repaired; every other value is passed to
        // the tracker before conversion.
        if (sourceId == OptAdPlatform.AdPlatFormId.FACEBOOK && valueMicros == 0) {
            ecpm = repairEcpm(ecpmStore, precisionType);
        } else {
            ecpmStore.reportEcpmDelay(valueMicros);
            // Micros per impression divided by 1000 gives the per-thousand value, rounded half-up
            // to 3 decimals; for example 2500 micros gives 2.5.
            ecpm = new BigDecimal(valueMicros).divide(new BigDecimal(1000), 3, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        String platform = OptAdPlatform.getPlatFormName(OptAdPlatform.AdPlatFormId.AD_MOB);
        return new AdEventData(ecpm, currencyCode, precision, platform, adType, sourceId, adSourceInstanceId);
    }

    /**
     * Tries the tracker's eCPM, then the cached value under adId + "_4", and tracks which case
     * applied as 1, 2 or 3; in case 3 the non-positive cached value is still returned.
     */
    public static double repairEcpm(AdmobEcpmTracker ecpmStore, int precisionType) {
        double ecpm;
        if(ecpmStore.getEcpm() != null) {
            ecpm = ecpmStore.getEcpm();
            if (DebugConfig.enabled) {
                AdLog.d("admob", "Repair Meta Ecpm1 : " + ecpm);
            }
            AdConsentTracker.trackRepair(1, precisionType);
        } else {
            // Same key format that resolveEcpm uses in the native adapter.
            String key = ecpmStore.getAdId() + "_" + String.valueOf(4);
            ecpm = AdmobEcpmUtil.getInstance().getEcpm(key);
            if(ecpm > 0) {
                if (DebugConfig.enabled) {
                    AdLog.d("admob", "Repair Meta Ecpm2 : " + ecpm);
                }
                AdConsentTracker.trackRepair(2, precisionType);
            } else {
                if (DebugConfig.enabled) {
                    AdLog.d("admob", "Repair Meta Ecpm3");
                }
                AdConsentTracker.trackRepair(3, precisionType);
            }
        }
        return ecpm;
    }
}
