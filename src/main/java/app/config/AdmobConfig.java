package app.config;

import common.JsonUtils;

/**
 * AdMob's collection config (its content also carries the name list, which ConfigManager hands to
 * ConfigConsts).
 */
public class AdmobConfig extends PlatformConfig {

    public static AdmobConfig parse(String json) {
        return JsonUtils.getGson().fromJson(json, AdmobConfig.class);
    }
}
