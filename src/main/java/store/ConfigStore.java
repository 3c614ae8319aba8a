package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvator.ads.optBean.net.AdConfigRsp;

import app.AppContext;
import common.JsonUtils;

/**
 * What the ad config keeps across starts, in its own preferences: the last good config answer,
 * the app version it came with, when it was fetched, and the attribution channel.
 */
public class ConfigStore {

    private static final String PREFS = "ad_config_store";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_VERSION = "version";
    private static final String KEY_FETCH_TIME = "fetch_time";
    private static final String KEY_CHANNEL = "channel";

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getChannel() {
        return prefs().getString(KEY_CHANNEL, "");
    }

    public static void setChannel(String channel) {
        prefs().edit().putString(KEY_CHANNEL, channel).apply();
    }

    /**
     * The app version saved with the last good config answer, "" before the first one.
     */
    public static String getLastVersion() {
        return prefs().getString(KEY_VERSION, "");
    }

    public static void saveVersion(String version) {
        prefs().edit().putString(KEY_VERSION, version).apply();
    }

    /**
     * The last good config answer, or null when none is stored or it can't be read.
     */
    public static AdConfigRsp getCachedConfig() {
        String json = prefs().getString(KEY_CONFIG, null);
        try {
            return json == null ? null : JsonUtils.getGson().fromJson(json, AdConfigRsp.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveConfig(AdConfigRsp config) {
        prefs().edit().putString(KEY_CONFIG, JsonUtils.getGson().toJson(config)).apply();
    }

    public static long getLastFetchTime() {
        return prefs().getLong(KEY_FETCH_TIME, 0);
    }

    public static void setLastFetchTime(long time) {
        prefs().edit().putLong(KEY_FETCH_TIME, time).apply();
    }
}
