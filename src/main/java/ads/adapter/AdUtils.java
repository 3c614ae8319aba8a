/*
 * Helpers for the ad adapter. createAdValueInfo turns a paid-event AdValue into an AdEventData
 * with a numeric precision code and the value divided by 1000. md5 hex-encodes an MD5 digest.
 * getDeviceId hashes the Android ID once and caches it in the static deviceId field.
 */
package ads.adapter;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;

import event.AdEventData;

import debug.DebugConfig;

public class AdUtils {

    /**
     * Cached uppercase hash of the Android ID, filled by the first getDeviceId call that succeeds
     * and reused while it is non-empty.
     */
    public static String deviceId;
    public static AdEventData createAdValueInfo(int type, AdValue adValue, ResponseInfo responseInfo) {
        int precisionType = adValue.getPrecisionType();                             // 精度
        long valueMicros = adValue.getValueMicros();                                // 微单位
        String adValueCurrency = adValue.getCurrencyCode();                         // 币种
        if (DebugConfig.enabled) {
            AdLog.e("AdSDKLog", "precisionType:" + precisionType + "|valueMicros:" + valueMicros + "|currencyCode:" + adValueCurrency);
        }

        int pType;
        // Maps the SDK precision to a reporting code: PRECISE gives 1, ESTIMATED gives 2,
        // PUBLISHER_PROVIDED gives 3, and any other value gives 0.
        switch (precisionType) {
            case AdValue.PrecisionType.ESTIMATED: {
                pType = 2;
                break;
            }
            case AdValue.PrecisionType.PUBLISHER_PROVIDED: {
                pType = 3;
                break;
            }
            case AdValue.PrecisionType.PRECISE: {
                pType = 1;
                break;
            }
            default: {
                pType = 0;
            }
        }

        AdEventData eventData;
        BigDecimal micros = new BigDecimal(valueMicros);
        BigDecimal micros2 = new BigDecimal(1000);
        // Micros are divided by 1000 at scale 3, which is always exact, so the rounding mode never
        // applies: 1234567 becomes 1234.567 and 1500 becomes 1.5.
        double value = micros.divide(micros2, 3, RoundingMode.HALF_UP).doubleValue();
        eventData = new AdEventData(value, adValueCurrency, pType, OptAdPlatform.getPlatFormName(OptAdPlatform.AdPlatFormId.A4G), type, -1, "");
        return eventData;
    }

    public static AdManagerAdRequest.Builder newAdRequestBuilder(Context context) {
        return new AdManagerAdRequest.Builder();
    }

    /**
     * 参数字符串为MD5加密
     */
    public static String md5(String string) {

        MessageDigest messageDigest;
        try {
            // If the MD5 algorithm is unavailable, the message is printed and an empty string is
            // returned instead of a hash.
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }

        byte[] byteArray = messageDigest.digest(string.getBytes());
        StringBuilder md5StrBuff = new StringBuilder(40);

        for (byte aByteArray : byteArray) {
            int i = aByteArray & 0xff;
            // A high nibble of zero means toHexString yields one digit, so a leading 0 is added:
            // byte 0x0A gives "0a". Every byte therefore adds two lowercase digits, giving 32
            // characters.
            if (i >> 4 == 0) {
                md5StrBuff.append("0").append(Integer.toHexString(i));
            } else {
                md5StrBuff.append(Integer.toHexString(i));
            }
        }

        return md5StrBuff.toString();
    }

    public static String getDeviceId(Context context) {
        try {
            // The hash is only computed while the cache is empty. Any failure, such as a null
            // Android ID reaching md5, is caught and leaves deviceId as it was, so null may be
            // returned.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                deviceId = deviceId.toUpperCase();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return deviceId;
    }
}
