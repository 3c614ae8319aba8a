/*
 * Gathers device, app and SDK attributes once per instance and exposes a fixed subset of them as a
 * JSON object and as a flat key=value string. The constructor reads every value eagerly from the
 * app context, the ad-id helpers, build info and config. getParams builds the JSON on its first
 * call and caches it, and toString walks that cached JSON. SignedRequest hashes the toString text
 * into its signature and sends the JSON as the request's property, so the two must stay in step.
 */
package signing;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvator.ads.optUtils.AdIdUtil;

import java.util.Map;
import java.util.Set;

import app.config2.AdConfig2;
import app.AppContext;
import network.NetworkUtils;
import util.AdUtils;

public class CommonParams {

    public final String placeholder = "";
    public String brand = "";
    public String appVersion;
    public String appVersionCode;
    public String sdkVersion;
    public int os;
    public String sdkVersionCode;
    public String sysVersion;
    public String sysLang;
    public String deviceId;
    public int lmt;
    public String networkType;
    public String uuid;
    public String gaid;
    public String deviceModel;
    public int screenWidth;
    public int screenHeight;
    public int osApiLevel;
    public String channel;
    public String language;

    /**
     * Built lazily by getParams and then reused; once it is set, later edits to the public fields
     * no longer show up in it.
     */
    public JsonObject cachedParams;

    /**
     * AdConfig2.getInstance().getConfig() is dereferenced here, so configuration must be loaded
     * before an instance is created.
     */
    public CommonParams() {
        Context context = AppContext.getInstance().getContext();
        this.os = 1;
        this.gaid = AdIdUtil.getAdId();
        this.uuid = AdIdUtil.getUuIdForAdId();
        this.deviceId = AdIdUtil.getDeviceId();
        this.lmt = AdIdUtil.getLmt();

        this.deviceModel = AdUtils.getDeviceModel();
        this.sysLang = AdUtils.getSysLanguage();
        this.networkType = NetworkUtils.getNetworkType(context);
        this.language = AdConfig2.getInstance().getConfig().getLanguage();
        this.sysVersion = Build.VERSION.RELEASE;
        this.sdkVersionCode = String.valueOf(102090208);
        this.sdkVersion = "2.9.2.8";
        this.screenWidth = AdUtils.getScreenWidth();
        this.screenHeight = AdUtils.getScreenHeight();
        this.channel = AdConfig2.getInstance().getConfig().getChannel();
        this.appVersionCode = String.valueOf(AdUtils.getAppVersionCode(context));
        this.appVersion = AdUtils.getAppVersionName(context);
        this.osApiLevel = Build.VERSION.SDK_INT;

        this.brand = Build.BRAND.toLowerCase();
    }

    public JsonObject getParams() {

        // Only the first call builds the object; user_id is always the empty string.
        if (this.cachedParams == null) {
            JsonObject params = new JsonObject();
            params.addProperty("brand", brand);
            params.addProperty("app_version", appVersion);
            params.addProperty("appvcode", appVersionCode);
            params.addProperty("sdk_version", sdkVersion);
            params.addProperty("sdkvcode", sdkVersionCode);
            params.addProperty("os", os);
            params.addProperty("sys_version", sysVersion);
            params.addProperty("sys_lang", sysLang);
            params.addProperty("gaid", gaid);
            params.addProperty("user_id", "");
            params.addProperty("lmt", lmt);
            params.addProperty("network_type", networkType);
            params.addProperty("uuid", uuid);
            params.addProperty("device_id", deviceId);
            params.addProperty("device_model", deviceModel);
            params.addProperty("api_level", osApiLevel);
            this.cachedParams = params;
        }

        return this.cachedParams;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Gson keeps JsonObject entries in insertion order, so the text follows the order of
        // getParams, e.g. brand=abcapp_version=1.0appvcode=3..., with no separator between pairs;
        // reordering or renaming keys in getParams changes the signature input.
        Set<Map.Entry<String, JsonElement>> entrys = getParams().entrySet();
        //遍历结果
        for (Map.Entry<String, JsonElement> entry : entrys) {
            if (entry != null) {
                JsonElement jsonElement = entry.getValue();

                String value = null;
                // A JSON null, such as a missing gaid, leaves value null, which StringBuilder
                // appends as the text null.
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    value = jsonElement.getAsString();
                }
                stringBuilder.append(entry.getKey()).append("=").append(value);

            }
        }
        return stringBuilder.toString();
    }
}
