package cloudsmith;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvator.ads.admanager.wf.CloudSmithBean;

import app.AppContext;
import common.JsonUtils;

/**
 * CloudSmith's store, kept across starts: the predicted eCPM of each instance (what
 * platform.PlatformType records from the shows; 0 none, -1 and -2 mark a failed or filled load of
 * a fixed AdMob unit), the tier records of each placement and platform, and the AdMob floor
 * prices (high, medium, low) of each placement.
 */
public class PlatformType {

    private static SharedPreferences prefs(String name) {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static double getDouble(String name, String key) {
        SharedPreferences prefs = prefs(name);
        String value = prefs == null ? null : prefs.getString(key, null);
        return value == null ? 0 : Double.parseDouble(value);
    }

    private static void putString(String name, String key, String value) {
        SharedPreferences prefs = prefs(name);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static double getPredictEcpm(long instanceId) {
        return getDouble("opt_instance_ecpm", String.valueOf(instanceId));
    }

    public static void setPredictEcpm(long instanceId, double ecpm) {
        putString("opt_instance_ecpm", String.valueOf(instanceId), String.valueOf(ecpm));
    }

    /**
     * The record of slot 0 (first tier) or 1 (second tier), or null.
     */
    public static CloudSmithBean getCloudSmithBean(String placementId, int platformId, int slot) {
        SharedPreferences prefs = prefs("opt_cloudsmith");
        String json = prefs == null ? null : prefs.getString(placementId + "," + platformId + "," + slot, null);
        return json == null ? null : JsonUtils.getGson().fromJson(json, CloudSmithBean.class);
    }

    /**
     * A null record clears the slot.
     */
    public static void setCloudSmithBean(String placementId, int platformId, int slot, CloudSmithBean bean) {
        putString("opt_cloudsmith", placementId + "," + platformId + "," + slot, bean == null ? null : JsonUtils.getGson().toJson(bean));
    }

    public static void saveHighPrice(String placementId, double price) {
        putString("opt_cloudsmith", "high," + placementId, String.valueOf(price));
    }

    public static void saveMediumPrice(String placementId, double price) {
        putString("opt_cloudsmith", "medium," + placementId, String.valueOf(price));
    }

    public static void saveLowPrice(String placementId, double price) {
        putString("opt_cloudsmith", "low," + placementId, String.valueOf(price));
    }

    public static double getHighPrice(String placementId) {
        return getDouble("opt_cloudsmith", "high," + placementId);
    }

    public static double getMediumPrice(String placementId) {
        return getDouble("opt_cloudsmith", "medium," + placementId);
    }

    public static double getLowPrice(String placementId) {
        return getDouble("opt_cloudsmith", "low," + placementId);
    }
}
