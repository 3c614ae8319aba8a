package api;

import android.content.Context;

import com.jalvator.ads.optBean.net.AdConfigReq;
import com.jalvator.ads.optBean.net.AdConfigRsp;
import com.valneren.verse.R;

import app.AppContext;
import common.JsonUtils;
import request.ApiRequest;

/**
 * The requests to the ad server. Its address is a setting: the app's ad_server_url string, which
 * the JVM property verse.serverUrl overrides (the README's run and the tests point it at the
 * stand-in server).
 */
public class ApiHolder {

    private static final ApiHolder INSTANCE = new ApiHolder();

    private final Api api = new Api();

    public static ApiHolder getInstance() {
        return INSTANCE;
    }

    public Api getApi() {
        return api;
    }

    public static String getServerUrl() {
        Context context = AppContext.getInstance().getContext();
        return System.getProperty("verse.serverUrl", context.getString(R.string.ad_server_url));
    }

    public static class Api {

        /**
         * The config request of this app (its id in the query), with the request dimensions.
         */
        public ApiRequest<AdConfigRsp> buildRequest(AdConfigReq req) {
            String url = getServerUrl() + "/ad/config?app_id=" + AppContext.getInstance().getAppId();
            return new ApiRequest<>(url, JsonUtils.getGson().toJson(req), AdConfigRsp.class);
        }
    }
}
