/*
 * Decides, per platform, ad type and instance, whether ad consumption is limited, using today's
 * counts of successful loads and shows kept in preferences. recordLoadSuccess and recordShow bump
 * those counters and zero both when the stored day is not today. checkAndUpdateLimit reads the
 * counters and remotely fetched thresholds to compute a show rate, and updateLimitState saves the
 * resulting flag and reports an event only when the flag changes. isLimited returns that last
 * saved flag, and every piece of state lives in a preference key built from a prefix plus
 * comma-joined platformId, adType and instanceId.
 */
package ads.limit;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ConsumptionConfig;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.config2.RemoteConfigManager;
import common.PrefsUtil;
import signing.AdEventTracker;

public class AdConsumptionLimiter {


    /**
     * Key layout example: platform 3, ad type 2, instance 77 gives
     * "key_adn_date_show_rate,3,2,77"; the other prefixes follow the same scheme, so the keys for
     * one instance differ only by prefix.
     */
    private static final String KEY_ADN_DATE_SHOW_RATE = "key_adn_date_show_rate,";

    public static String dateShowRateKey(int platformId, int adType, long instanceId) {
        return KEY_ADN_DATE_SHOW_RATE + platformId + "," + adType + "," + instanceId;
    }

    private static final String KEY_ADN_LAST_LIMIT = "key_adn_last_limit,";

    /**
     * 获取最终是否限制状态（以实时更新的为准）
     */
    public static boolean isLimited(Context context, int platformId, int adType, long instanceId) {
        // Defaults to false when no flag has been saved yet, so an instance starts unlimited.
        return PrefsUtil.getBoolean(context, lastLimitKey(platformId, adType, instanceId), false);
    }

    public static String lastLimitKey(int platformId, int adType, long instanceId) {
        return KEY_ADN_LAST_LIMIT + platformId + "," + adType + "," + instanceId;
    }

    private static final String KEY_ADN_LOAD_SUCCESS_COUNT = "key_adn_load_success_count,";

    /**
     * Returns 0 when nothing is stored; apart from that, the count goes back to 0 only through the
     * day rollover in recordLoadSuccess or recordShow.
     */
    public static int getLoadSuccessCount(Context context, int platformId, int adType, long instanceId) {
        return PrefsUtil.getInt(context, loadSuccessCountKey(platformId, adType, instanceId), 0);
    }

    public static String loadSuccessCountKey(int platformId, int adType, long instanceId) {
        return KEY_ADN_LOAD_SUCCESS_COUNT + platformId + "," + adType + "," + instanceId;
    }

    private static final String KEY_ADN_SHOW_COUNT = "key_adn_show_count,";

    public static int getShowCount(Context context, int platformId, int adType, long instanceId) {
        return PrefsUtil.getInt(context, showCountKey(platformId, adType, instanceId), 0);
    }

    public static String showCountKey(int platformId, int adType, long instanceId) {
        return KEY_ADN_SHOW_COUNT + platformId + "," + adType + "," + instanceId;
    }

    /**
     * Searches four places in order and keeps the first non-null hit: the platform's AdnData map
     * under the ad type as a string, the same map under "global", then GlobalConfig under the ad
     * type, then GlobalConfig under "global". A key that is present but maps to null falls through
     * to the next source, and null is returned when none match.
     */
    public static ConsumptionConfig findConsumptionConfig(int platformId, int adType) {
        ConsumptionConfig consumptionConfig = null;
        String adTypeString = String.valueOf(adType);

        // 优先级1: 从 AdnData 读取
        AdnData adnData = RemoteConfigManager.getInstance().getAdnData(platformId);
        if (adnData != null && adnData.getConsumptionConfig() != null) {

            if (adnData.getConsumptionConfig().containsKey(adTypeString)) {
                consumptionConfig = adnData.getConsumptionConfig().get(adTypeString);
            }

            if (consumptionConfig == null && adnData.getConsumptionConfig().containsKey("global")) {
                consumptionConfig = adnData.getConsumptionConfig().get("global");
            }
        }

        // 优先级2: 从 GlobalConfig 读取
        if (consumptionConfig == null) {
            GlobalConfig globalConfig = RemoteConfigManager.getInstance().getGlobalConfig();

            if (globalConfig != null && globalConfig.getConsumptionConfig() != null) {

                if (globalConfig.getConsumptionConfig().containsKey(adTypeString)) {
                    consumptionConfig = globalConfig.getConsumptionConfig().get(adTypeString);
                }

                if (consumptionConfig == null && globalConfig.getConsumptionConfig().containsKey("global")) {
                    consumptionConfig = globalConfig.getConsumptionConfig().get("global");
                }
            }
        }

        return consumptionConfig;
    }

    /**
     * Uses the device's default time zone, so a new day begins at local midnight; Locale.ENGLISH
     * keeps the digits ASCII so stored and fresh strings compare equal. A new SimpleDateFormat per
     * call avoids sharing that non-thread-safe class.
     */
    public static String todayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = Calendar.getInstance().getTime();
        return dateFormat.format(date);
    }

    /**
     * Takes platformId, instanceId, adType in that order, unlike the key builders, and reorders
     * them when calling dateShowRateKey.
     */
    public static String getStoredDate(Context context, int platformId, long instanceId, int adType) {
        return PrefsUtil.getString(context, dateShowRateKey(platformId, adType, instanceId));
    }

    /**
     * 0 when no config is found, which makes checkAndUpdateLimit keep the instance unlimited.
     */
    public static double getSceneImprRate(int platformId, int adType) {
        ConsumptionConfig config = findConsumptionConfig(platformId, adType);
        return config != null ? config.getSceneImprRate() : 0;
    }

    /**
     * Falls back to 3 successful loads when no config is found.
     */
    public static int getSuccessThreshold(int platformId, int adType) {
        ConsumptionConfig config = findConsumptionConfig(platformId, adType);
        return config != null ? config.getSuccessThreshold() : 3;
    }

    /**
     * 检查并更新消耗限制状态
     * 默认不限制
     *
     * @return 是否限制, true:限制, false:未限制
     */
    public static boolean checkAndUpdateLimit(Context context, OptAdInfoInner optAdInfoInner) {
        // Every early exit below stores and returns false: no recorded date, a date other than
        // today, zero loads, loads below the threshold, or a non-positive configured rate.
        if (optAdInfoInner == null) return false;
        int platformId = optAdInfoInner.getPlatformId();
        int adType = optAdInfoInner.getAdType();
        long instanceId = optAdInfoInner.getInstanceId();
        String current = todayDate();
        String recordDay = getStoredDate(context, platformId, instanceId, adType);

        // 日期未记录
        if (TextUtils.isEmpty(recordDay)) {
            updateLimitState(context, optAdInfoInner,false);
            return false;
        }

        boolean isSameDayRecord = TextUtils.equals(current, recordDay);

        // 日期不同放开
        if (!isSameDayRecord) {
            // This method never resets counters itself; the record methods zero them on their next
            // call, and until then the instance stays unlimited.
            updateLimitState(context, optAdInfoInner,false);
            return false;
        }

        int loadSuccess = getLoadSuccessCount(context, platformId, adType, instanceId);
        int show = getShowCount(context, platformId, adType, instanceId);

        // 数据异常放开
        if (loadSuccess == 0) {
            updateLimitState(context, optAdInfoInner,false);
            return false;
        }

        int successThreshold = getSuccessThreshold(platformId, adType);
        // Too few loads for a rate to count; with the default threshold of 3, two loads never
        // limit.
        if (loadSuccess < successThreshold) {
            updateLimitState(context, optAdInfoInner,false);
            return false;
        }

        double sceneImprRate = getSceneImprRate(platformId, adType);
        if (sceneImprRate <= 0) {
            updateLimitState(context, optAdInfoInner,false);
            return false;
        }

        // Worked example: 5 shows over 9 loads gives 0.556 at three decimals, half-up; against a
        // rate of 0.6 the difference is negative, so the instance is limited. With 6 shows the
        // rate is 0.667 and it stays unlimited. Equality also counts as limited.
        boolean finalLimit;
        try {
            // 步骤1：将int转换为BigDecimal
            BigDecimal showBd = new BigDecimal(show);
            BigDecimal loadSuccessBd = new BigDecimal(loadSuccess);

            // 步骤2：计算展示消耗率（示例：0.556表示55.6%）
            BigDecimal actualShowRate = showBd.divide(loadSuccessBd, 3, BigDecimal.ROUND_HALF_UP);


            // 步骤3：比较 (actualShowRate - ServerConfig->SceneImprRate <= 0)
            boolean thresholdReached = actualShowRate.doubleValue() - sceneImprRate <= 0;

            finalLimit = thresholdReached;

            updateLimitState(context, optAdInfoInner,finalLimit);

            return finalLimit;
        } catch (Exception e) {
            // Any exception in the rate math stores and returns the unlimited state.
            updateLimitState(context, optAdInfoInner,false);
            return false;
        }

    }



    /**
     * On a first record the stored date is empty, so the date is saved and, since today never
     * equals an empty or null string, the day-change branch also runs and zeroes both counters
     * before the increment stores 1. Clearing both counters together keeps their ratio within a
     * single day.
     */
    public static void recordLoadSuccess(Context context, int platformId, int adType, long instanceId) {
        String current = todayDate();
        String recordDay = getStoredDate(context, platformId, instanceId, adType);

        // 日期未记录
        if (TextUtils.isEmpty(recordDay)) {
            saveDate(context, platformId, adType, instanceId, current);
        }

        boolean isSameDayRecord = TextUtils.equals(current, recordDay);

        // 日期不同，清理
        if (!isSameDayRecord) {
            saveDate(context, platformId, adType, instanceId, current);
            saveLoadSuccessCount(context, platformId, adType, instanceId, 0);
            saveShowCount(context, platformId, adType, instanceId, 0);
        }

        // Read after any reset above, so the first load of a day stores 1.
        saveLoadSuccessCount(context, platformId, adType, instanceId, getLoadSuccessCount(context, platformId, adType, instanceId) + 1);
    }

    /**
     * Same day rollover as recordLoadSuccess, which also clears the load counter; only the final
     * increment differs.
     */
    public static void recordShow(Context context, int platformId, int adType, long instanceId) {
        String current = todayDate();
        String recordDay = getStoredDate(context, platformId, instanceId, adType);

        // 日期未记录
        if (TextUtils.isEmpty(recordDay)) {
            saveDate(context, platformId, adType, instanceId, current);
        }

        boolean isSameDayRecord = TextUtils.equals(current, recordDay);

        // 日期不同，清理
        if (!isSameDayRecord) {
            saveDate(context, platformId, adType, instanceId, current);
            saveLoadSuccessCount(context, platformId, adType, instanceId, 0);
            saveShowCount(context, platformId, adType, instanceId, 0);
        }

        saveShowCount(context, platformId, adType, instanceId, getShowCount(context, platformId, adType, instanceId) + 1);
    }


    /**
     * Does nothing when the new value equals the saved flag, so repeated checks with an unchanged
     * result neither report nor write. The event carries 1 for limited and 2 for unlimited.
     */
    public static void updateLimitState(Context context, OptAdInfoInner optAdInfoInner , boolean isLimit){
        if(optAdInfoInner == null) return;
        // 如果有发生变化，上报事件
        if (isLimited(context, optAdInfoInner.getPlatformId(), optAdInfoInner.getAdType(), optAdInfoInner.getInstanceId()) != isLimit) {
            AdPlacementData.AdPlacementRule placementRule =
                    RemoteConfigManager.getInstance().getPlacementRule(context, optAdInfoInner.getPlacementId());
            // Returning here skips the save, so the saved flag keeps its old value and the next
            // differing check tries the report again.
            if (placementRule == null) return;
            AdEventTracker.reportEvent(placementRule.getRuleId(), placementRule.getAdExtraInfo().toJson(), optAdInfoInner.getPlacementId(),
                    optAdInfoInner, AdReportHelper.CONSUMPTION_RATE_LIMITED, isLimit ? 1 : 2);
            // 记录新状态
            saveLimitFlag(context, optAdInfoInner.getPlatformId(), optAdInfoInner.getAdType(), optAdInfoInner.getInstanceId(), isLimit);
        }
    }


    /**
     * Writes the flag that isLimited reads; inside this class it is called only after the report
     * in updateLimitState.
     */
    public static void saveLimitFlag(Context context, int platformId, int adType, long instanceId, boolean limited) {
        PrefsUtil.putBoolean(context, lastLimitKey(platformId, adType, instanceId), limited);
    }

    public static void saveLoadSuccessCount(Context context, int platformId, int adType, long instanceId, int count) {
        PrefsUtil.putInt(context, loadSuccessCountKey(platformId, adType, instanceId), count);
    }

    public static void saveShowCount(Context context, int platformId, int adType, long instanceId, int count) {
        PrefsUtil.putInt(context, showCountKey(platformId, adType, instanceId), count);
    }

    /**
     * Stores the day string that the record and check methods compare with todayDate().
     */
    public static void saveDate(Context context, int platformId, int adType, long instanceId, String current) {
        PrefsUtil.putString(context, dateShowRateKey(platformId, adType, instanceId), current);
    }

}
