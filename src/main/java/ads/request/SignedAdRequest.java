/*
 * Collects app, device, SDK and advertising-id fields into a JSON string, then stamps it with the
 * current time in milliseconds and a nonce from AdUtils.randomString. The three are signed
 * together with the base argument through AdUtils.hash, and the hash is upper-cased. All work
 * happens in the constructor and the getters only return the public fields. If anything throws,
 * the exception is printed and the fields set so far keep their values while the rest stay null or
 * 0.
 */
package ads.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalvator.ads.optUtils.AdIdUtil;

import java.util.Map;
import java.util.TreeMap;


import org.json.JSONObject;

import util.AdUtils;
import network.NetworkUtils;

/**
 * Build ad-request content as a JSON string.
 */
public class SignedAdRequest {
    public String json;
    public long timestamp;
    public String nonce;
    public String sign;

    public SignedAdRequest(Context context, String base, String content, String device, String bundleId) {
        try {
            JSONObject json = new JSONObject();
            // Format version and os are fixed numbers sent with every request.
            json.put("v", 2);

            // app message
            json.put("app_id", bundleId);

            /* device message */
            json.put("os", 1);
            json.put("brand", Build.BRAND);
            json.put("api_level", Build.VERSION.SDK_INT);
            json.put("model", AdUtils.getDeviceModel());
            json.put("lang", AdUtils.getSysLanguage());

            /* SDK version message */
            json.put("sdkvcode", 102090208);
            json.put("sdkv", "2.9.2.8");

            /* developer app version message */
            json.put("appvcode", AdUtils.getAppVersionCode(context));
            json.put("appv", AdUtils.getAppVersionName(context));

            // api_level again, overwriting the int with a string
            json.put("api_level", String.valueOf(Build.VERSION.SDK_INT));

            // device
            json.put("osv", Build.VERSION.RELEASE);
            json.put("bundle", context.getPackageName());
            // screen
            json.put("screen_width", AdUtils.getScreenWidth());
            json.put("screen_height", AdUtils.getScreenHeight());
            // network
            json.put("mccmnc", NetworkUtils.getMccMnc(context));

            // ADID
            json.put("gaid", AdIdUtil.getAdId());
            json.put("uuid", AdIdUtil.getUuIdForAdId());
            json.put("device_id", AdIdUtil.getDeviceId());

            // Serialized once so that the exact same string is both the payload and the signed
            // base value.
            this.json = json.toString();
            this.timestamp = System.currentTimeMillis();
            this.nonce = AdUtils.randomString(10);

            // The TreeMap sorts keys, so the signed string is always
            // "base=<json>&nonce=<nonce>&timestamp=<millis>&key=<base>". Note that key uses the
            // constructor's base argument, not the JSON.
            Map<String, Object> map = new TreeMap<>();
            map.put("base", this.json);
            map.put("nonce", this.nonce);
            // The long timestamp is appended to the signed string as the decimal digits of its
            // millisecond value.
            map.put("timestamp", this.timestamp);
            StringBuilder str = new StringBuilder();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (!TextUtils.isEmpty(key) && key.equals("content")) {
                    continue;
                }
                str.append(key);
                str.append("=");
                str.append(value);
                str.append("&");
            }
            str.append("key");
            str.append("=");
            str.append(base);
            // getSign returns the hash in upper case.
            this.sign = AdUtils.hash(str.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getJson() {
        return this.json;
    }
    public String getNonce() {
        return this.nonce;
    }
    public String getSign() {
        return this.sign;
    }
    public long getTimestamp() {
        return this.timestamp;
    }
}
