/*
 * Builds a signed JSON envelope around a data array. serializeData calls generateSign first, which
 * stamps a fresh timestamp, a 16-character nonce and a new CommonParams, then hashes them together
 * with appKey. The envelope carries those same values, so each call yields a new signature.
 */
package signing;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

import app.AppContext;
import util.AdUtils;

public class SignedRequest {

    public final int source = 1;
    public final String signType = "md5";

    public final int appId;
    public final String appKey;

    public long timestamp;
    public String nonce;
    public String sign;
    public CommonParams commonParams;

    public SignedRequest() {
        AppContext.getInstance().getContext();
        this.appId = AppContext.getInstance().getAppId();
        this.appKey = AppContext.getInstance().getAppKey();
    }

    public String serializeData(JsonArray data) {
        // Must run before the fields below are read, since it sets timestamp, nonce, sign and
        // commonParams.
        this.generateSign();

        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("app_id", String.valueOf(appId));
        requestJson.addProperty("timestamp", String.valueOf(timestamp));
        requestJson.addProperty("source", String.valueOf(source));
        requestJson.addProperty("nonce_str", nonce);
        requestJson.add("data", data);
        requestJson.add("property", commonParams.getParams());
        requestJson.addProperty("sign_type", signType);
        requestJson.addProperty("sign", sign);


        String json = requestJson.toString();

        AdUtils.isDebugMode();

        return json;
    }

    public final void generateSign() {
        // 1. 生成签名
        timestamp = System.currentTimeMillis();
        nonce = AdUtils.randomString(16);
        commonParams = new CommonParams();


        // Keys are concatenated in alphabetical order with no separators and appKey appended last,
        // e.g. app_id=7nonce_str=ab...property={brand=...}sign_type=md5source=1timestamp=123
        // followed by the key.
        String hashPlainText = "app_id=" + appId
                + "nonce_str=" + nonce
                + "property={" + commonParams.toString()
                + "}sign_type=" + signType
                + "source=" + source
                + "timestamp=" + timestamp + appKey;


        sign = AdUtils.md5(hashPlainText.getBytes());
    }

}
