/*
 * Derives eCPM figures for TopOn-served ads and turns them into AdEventData for event reporting.
 * buildEcpmInfo reads AdMob price data from the ad's extra-info map. The get*Ecpm methods and
 * getEcpmFromLoaders instead reach into SDK objects by reflection, reading declared fields by
 * their literal names, and fall back to 0 on any miss. estimateEcpm takes another route: it
 * repeatedly submits candidate values through ATSDKGlobalSetting.customContentReviewResult and
 * narrows an interval from the answers. The remaining helpers map TopOn network firm ids to
 * internal platform ids and inspect or fill the local extra-info map.
 */
package ads.topon;

import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATCustomContentInfo;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.common.h.bt;
import com.anythink.network.admob.AdmobATBannerAdapter;
import com.anythink.network.admob.AdmobATInterstitialAdapter;
import com.anythink.network.admob.AdmobATRewardedVideoAdapter;
import com.anythink.network.admob.AdmobATSplashAdapter;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.config2.AdConfig2;

import debug.DebugConfig;

import event.AdEventData;

/**
 * ECPM 计算工具类
 * 负责广告 ECPM 与 Topon 上报数据的计算/转换
 */
public class EcpmCalculator {
    public static double probeStart = 10.5;
    public static double probeLimit = 100.5;
    public static double probeStepLow = 2.5;
    public static double probeStepHigh = 20.5;

    /**
     * 构建eCPM相关的事件数据，用于后续的事件打点操作。
     *
     * @param atAdInfo 广告信息对象，包含广告相关的数据。
     * @param adType 广告类型，指定为哪种类型的广告构建eCPM信息。
     * @return 构建的eCPM事件数据对象，如果失败则返回默认的eCPM信息。
     */
    public static AdEventData buildEcpmInfo(ATAdInfo atAdInfo, int adType) {
        // A null ad info yields null rather than the fallback event, so callers must handle a null
        // return.
        if (atAdInfo == null) {
            return null;
        }

        try { // 尝试构建eCPM事件数据
            // The firm id is mapped first; only ids that map to AD_MOB take the micro-value path,
            // and everything else drops to the fallback below.
            int mappedNetwork = mapNetworkFirmId(atAdInfo.getNetworkFirmId());
            Map<String, Object> extInfoMap = atAdInfo.getExtInfoMap();
            // 判断是否为 Admob 平台且扩展信息不为空
            if (mappedNetwork == OptAdPlatform.AdPlatFormId.AD_MOB && extInfoMap != null) {
                // Both casts unbox directly, so a missing key or a value of another numeric type
                // throws here; the catch below then sends the call to the fallback event instead
                // of failing.
                int precisionType = (int) extInfoMap.get("precision_type");// 获取精度类型
                long valueMicros = (long) extInfoMap.get("value_micros");// 获取微单位价值
                // 根据精度类型设置精度索引
                int precision = 0;
                // Maps the reported precision type to the precision index stored in the event: 1
                // gives 2, 2 gives 3, 3 gives 1, and any other value keeps 0.
                switch (precisionType) {
                    case 1:
                        precision = 2;
                        break;
                    case 2:
                        precision = 3;
                        break;
                    case 3:
                        precision = 1;
                        break;
                }
                // 计算eCPM值
                BigDecimal divide = new BigDecimal(valueMicros).divide(new BigDecimal(1000), 6, BigDecimal.ROUND_HALF_UP);
                // 构造并返回事件数据对象
                return new AdEventData(divide.doubleValue(), "USD", precision, OptAdPlatform.getPlatFormName(OptAdPlatform.AdPlatFormId.TOPON), adType, OptAdPlatform.AdPlatFormId.AD_MOB, "");
            }

        } catch (Throwable throwable) {// 捕获并打印异常
            // The exception is only printed; control then continues to the fallback return.
            throwable.printStackTrace();
        }

        // 如果构建失败，返回默认的eCPM信息
        return new AdEventData(atAdInfo.getEcpm(), "USD", 1, OptAdPlatform.getPlatFormName(OptAdPlatform.AdPlatFormId.TOPON), adType, OptAdPlatform.AdPlatFormId.AD_MOB, "");
    }

    /**
     * 估算 Topon 广告的eCPM值
     * 该函数旨在通过反复进行比较，逼近实际的eCPM值，以便在显示广告之前获得更准确的eCPM信息
     *
     * @param start      初始的eCPM值，作为比较的起点
     * @param end        终止的eCPM值，作为比较的终点
     * @param customData 自定义数据，用于参与eCPM值的比较和调整
     * @return 返回最终确定的eCPM值，如果过程中发生异常，则返回0.0
     */
    public static double estimateEcpm(double start, double end, String customData) {
        try {
            // 创建自定义内容信息对象
            ATCustomContentInfo customContentInfo = new ATCustomContentInfo(customData, null);
            List<ATCustomContentInfo> contentInfoList = new ArrayList<>();
            contentInfoList.add(customContentInfo);

            // -1 marks that no echoed value has been found yet; upper starts at end and is only
            // probed if the first probe is not echoed.
            double lower = -1;
            double upper = end;

            // 尝试逼近eCPM值的下界
            while (true) {
                ATCustomContentInfo value_info = new ATCustomContentInfo(start, null);
                contentInfoList.clear();
                contentInfoList.add(customContentInfo);
                contentInfoList.add(value_info);
                ATCustomContentInfo result_info = ATSDKGlobalSetting.customContentReviewResult(contentInfoList);

                if (result_info.getCustomContentDouble() != start) {
                    break;
                } else {
                    lower = start;
                    start /= 5;
                }
            }
            // 若下界未能确定，则尝试逼近上界
            if (lower == -1) {
                while (true) {
                    ATCustomContentInfo value_info = new ATCustomContentInfo(upper, null);
                    contentInfoList.clear();
                    contentInfoList.add(customContentInfo);
                    contentInfoList.add(value_info);
                    ATCustomContentInfo result_info = ATSDKGlobalSetting.customContentReviewResult(contentInfoList);
                    if (result_info.getCustomContentDouble() != -1) {
                        break;
                    } else if (upper > start) {
                        start = upper;
                    }
                    upper *= 2;
                }
                lower = upper;
            }

            // 检查eCPM值是否有效
            if (start >= lower) {
                if (DebugConfig.enabled)
                    AdLog.d("third", "[Topon] [预估] 出现异常：" + start);


                return start;
            }

            // 根据上下界调整步长
            double precision = 1;
            if (lower < 25.0) {
                precision = 0.3;
            }
            if (lower < 7.0) {
                precision = 0.1;
            }

            // 逼近最终的eCPM值
            double ecpm = start, max = 0;
            while (lower - ecpm >= precision) {
                max = (lower + ecpm) / 2;
                ATCustomContentInfo value_info = new ATCustomContentInfo(max, null);
                contentInfoList.clear();
                contentInfoList.add(customContentInfo);
                contentInfoList.add(value_info);
                ATCustomContentInfo result_info = ATSDKGlobalSetting.customContentReviewResult(contentInfoList);

                if (result_info.getCustomContentDouble() == -1) {
                    ecpm = max;
                } else {
                    lower = max;
                }
                // Recomputed each round because lower only falls, so the width can tighten partway
                // through the search but never widen.
                if (lower < 25.0) {
                    precision = 0.3;
                }
                if (lower < 7.0) {
                    precision = 0.1;
                }
            }

            // 输出最终估算的eCPM值
            double value = 0.0;
            // Returns the midpoint of the final interval, or 0 if either end is not positive.
            if (ecpm > 0 && lower > 0) {
                value = ((ecpm + lower) / 2);
            }

            if (DebugConfig.enabled)
                AdLog.d("third", "[Topon] [预估] ecpm：" + value);
            return value;
        } catch (Throwable e) {
            // 估算失败时返回 0
        }
        // Any exception from the SDK calls lands here and yields 0.
        return 0.0;
    }


    /**
     * Reads the private field a of the ad info and, only when it holds an AdMob splash adapter,
     * reads field M of its unit group info as a double. Any other adapter, a null unit group, a
     * missing field or a reflection error gives 0.0, so the boxed result is never null.
     */
    public static Double getSplashEcpm(ATAdInfo atTopOnAdInfo) {
        if (atTopOnAdInfo != null) {
            try {
                Field field = atTopOnAdInfo.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object obj = field.get(atTopOnAdInfo);

                if (obj instanceof AdmobATSplashAdapter) {
                    bt UnitGroupInfo = ((AdmobATSplashAdapter) obj).getUnitGroupInfo();
                    if (UnitGroupInfo != null) {
                        Field f = UnitGroupInfo.getClass().getDeclaredField("M");
                        f.setAccessible(true);
                        return f.getDouble(UnitGroupInfo);
                    }
                }
            } catch (Throwable e) {
                if (DebugConfig.enabled)
                    AdLog.d("third", "[Topon] [开屏] Ecpm Err : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0.0;
    }


    /**
     * Same reflective read as getSplashEcpm, but it only matches the AdMob banner adapter.
     */
    public static Double getBannerEcpm(ATAdInfo atTopOnAdInfo) {
        if (atTopOnAdInfo != null) {
            try {
                Field field = atTopOnAdInfo.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object obj = field.get(atTopOnAdInfo);

                if (obj instanceof AdmobATBannerAdapter) {
                    bt UnitGroupInfo = ((AdmobATBannerAdapter) obj).getUnitGroupInfo();
                    if (UnitGroupInfo != null) {
                        Field f = UnitGroupInfo.getClass().getDeclaredField("M");
                        f.setAccessible(true);

                        return f.getDouble(UnitGroupInfo);
                    }
                }
            } catch (Throwable e) {
                if (DebugConfig.enabled)
                    AdLog.d("third", "[Topon] [横幅] Ecpm Err : " + e.getMessage());

                e.printStackTrace();
            }
        }
        return 0.0;
    }

    /**
     * Topon 获取播放广告的 ecpm
     */
    public static double getEcpmFromLoaders(Object objTopOnMgr, ATAdInfo atTopOnAdInfo, String type) {
        // Walks a chain of fields, mAdLoadManager, then the field named by type, then c; any null
        // link or a c that is not a ConcurrentHashMap ends the search with 0.
        try {
            Object objAdLoadManager = getFieldValue(objTopOnMgr, "mAdLoadManager");
            if (objAdLoadManager == null) {
                return 0;
            }

            Object objAdLoader = getFieldValue(objAdLoadManager, type);
            if (objAdLoader == null) {
                return 0;
            }

            Object mPlacementStrategyCache = getFieldValue(objAdLoader, "c");
            if (!(mPlacementStrategyCache instanceof ConcurrentHashMap)) {
                return 0;
            }

            ConcurrentHashMap map = (ConcurrentHashMap) mPlacementStrategyCache;
            if (map.isEmpty()) {
                return 0;
            }

            // For each cached entry, the object in field P is checked first, then the lists in
            // fields l and g of field I; the first match by ad source id wins, so the map's
            // iteration order decides which entry is tried first.
            Iterator<Object> iterator = map.values().iterator();
            while (iterator.hasNext()) {
                Object objPlacementStrategyCache = iterator.next();

                // 方法1 获取
                Object t = getFieldValue(objPlacementStrategyCache, "P");
                if (t != null) {
                    // 已命中则返回 ecpm
                    Double ecpm = matchEcpm(t, atTopOnAdInfo);
                    if (ecpm != null) {
                        return ecpm;
                    }
                }

                // 方法2 获取
                try {
                    if (DebugConfig.enabled)
                        AdLog.d("third", "[Topon] [***] 计算ecpm 方案2 START ***");

                    Object t1 = getFieldValue(objPlacementStrategyCache, "I");
                    if (t1 == null) {
                        continue;
                    }

                    Object l = getFieldValue(t1, "l");
                    if (l instanceof List) {
                        List l1 = (List) l;
                        for (Object o : l1) {
                            // 已命中则返回 ecpm
                            Double ecpm = matchEcpm(o, atTopOnAdInfo);
                            if (ecpm != null) {
                                return ecpm;
                            }
                        }
                    }


                    if (DebugConfig.enabled)
                        AdLog.d("third", "[Topon] [***] 计算ecpm 方案2.1 START ***");

                    Object g = getFieldValue(t1, "g");
                    if (g instanceof List) {
                        List l2 = (List) g;
                        for (Object o : l2) {
                            // 已命中则返回 ecpm
                            Double ecpm = matchEcpm(o, atTopOnAdInfo);
                            if (ecpm != null) {
                                return ecpm;
                            }
                        }
                    }
                } catch (Throwable e) {
                    if (DebugConfig.enabled)
                        AdLog.d("third", "[Topon] [***] 计算ecpm 方案2 异常：" + e.getMessage() + " ***");
                    e.printStackTrace();
                }
            }

        } catch (Throwable w) {

            if (DebugConfig.enabled)
                AdLog.d("third", "[Topon] [***] 计算ecpm 异常：" + w.getMessage() + " ***");

            w.printStackTrace();
        }

        // Reached when no entry matched or the outer walk failed.
        return 0;
    }

    /**
     * getDeclaredField only looks at the object's own class, not its superclasses, so a field
     * declared in a parent class returns null here just like a missing one.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        // TextUtils.isEmpty also covers null, so both null and empty names return null without any
        // reflection.
        if (obj == null || fieldName == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }

        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object ret = field.get(obj);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 判断是否命中 ecpm
     */
    public static Double matchEcpm(Object object, ATAdInfo atTopOnAdInfo) {
        // Returns the Double in field M only when field W is a String equal to the ad's source id;
        // null means no match, which callers use to keep searching. A null ad info throws inside
        // the try and is reported as no match.
        try {
            Object idObj = getFieldValue(object, "W");
            if (idObj instanceof String) {
                if (idObj.equals(atTopOnAdInfo.getAdsourceId())) {
                    Object ecpmObj = getFieldValue(object, "M");
                    // A value of any other type is treated as no match.
                    if (ecpmObj instanceof Double) {
                        return (Double) ecpmObj;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same reflective read as getSplashEcpm, limited to the AdMob interstitial adapter.
     */
    public static Double getInterstitialEcpm(ATAdInfo atTopOnAdInfo) {
        if (atTopOnAdInfo != null) {
            try {
                Field field = atTopOnAdInfo.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object obj = field.get(atTopOnAdInfo);

                if (obj instanceof AdmobATInterstitialAdapter) {
                    bt UnitGroupInfo = ((AdmobATInterstitialAdapter) obj).getUnitGroupInfo();
                    if (UnitGroupInfo != null) {
                        Field f = UnitGroupInfo.getClass().getDeclaredField("M");
                        f.setAccessible(true);
                        return f.getDouble(UnitGroupInfo);
                    }
                }
            } catch (Throwable e) {
                if (DebugConfig.enabled)
                    AdLog.d("third", "[Topon] [插页] Ecpm Err : " + e.getMessage());

                e.printStackTrace();
            }
        }
        return 0.0;
    }

    /**
     * Same reflective read as getSplashEcpm, limited to the AdMob rewarded video adapter.
     */
    public static Double getRewardedEcpm(ATAdInfo atTopOnAdInfo) {
        if (atTopOnAdInfo != null) {
            try {
                Field field = atTopOnAdInfo.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object obj = field.get(atTopOnAdInfo);
                if (obj instanceof AdmobATRewardedVideoAdapter) {
                    bt UnitGroupInfo = ((AdmobATRewardedVideoAdapter) obj).getUnitGroupInfo();
                    if (UnitGroupInfo != null) {
                        Field f = UnitGroupInfo.getClass().getDeclaredField("M");
                        f.setAccessible(true);
                        return f.getDouble(UnitGroupInfo);
                    }
                }
            } catch (Throwable e) {
                if (DebugConfig.enabled)
                    AdLog.d("third", "[Topon] [激励] Ecpm Err : " + e.getMessage());

                e.printStackTrace();
            }
        }
        return 0.0;
    }

    /**
     * 将 Topon 的 networkFirmId 映射为内部广告平台编号
     */
    public static int mapNetworkFirmId(int networkFirmId) {

        // Firm ids 2, 28, 1, 59, 13 and 34 map to AD_MOB, KWAI, FACEBOOK, BIGO, VUNGLE and YANDEX;
        // every other id falls back to TOPON.
        if (networkFirmId == 2) {
            return OptAdPlatform.AdPlatFormId.AD_MOB;
        } else if (networkFirmId == 28) {
            return OptAdPlatform.AdPlatFormId.KWAI;
        } else if (networkFirmId == 1) {
            return OptAdPlatform.AdPlatFormId.FACEBOOK;
        } else if (networkFirmId == 59) {
            return OptAdPlatform.AdPlatFormId.BIGO;
        } else if (networkFirmId == 13) {
            return OptAdPlatform.AdPlatFormId.VUNGLE;
        } else if (networkFirmId == 34) {
            return OptAdPlatform.AdPlatFormId.YANDEX;
        }
        return OptAdPlatform.AdPlatFormId.TOPON;
    }

    /**
     * 判断是否为 Admob 广告平台
     *
     * @param network 广告平台标识
     * @return true 表示是 Admob 平台，false 表示不是
     */
    public static boolean isAdmobNetwork(int network) {
        // Compares the raw TopOn firm id, not the mapped platform id, so callers must pass the
        // value from before mapNetworkFirmId.
        if (network == 2) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否为自定义的 Admob 广告
     *
     * @param extLocalInfoMap 存储附加信息的映射表
     * @return true 表示是自定义的 Admob 广告，false 表示不是
     */
    public static boolean isAdmobCustom(Map<String, Object> extLocalInfoMap) {
        // The match is an exact, case-sensitive comparison with the string admob; a key present
        // with a null or other value gives false.
        if (extLocalInfoMap != null && extLocalInfoMap.containsKey("custom")) {
            // 获取网络类型
            Object customObj = extLocalInfoMap.get("custom");
            // 判断是否为 "admob"
            return Objects.equals(customObj, "admob");
        }
        return false;
    }

    /**
     * 添加沉浸式标志（如果 Admob 的 UI 模式为 IMMERSIVE）
     *
     * @param extLocalInfoMap 存储附加信息的映射表
     */
    public static void addImmersiveFlag(Map<String, Object> extLocalInfoMap) {
        // Only adds the flag; when the mode is not IMMERSIVE the map is left as it is and an
        // existing immersive_mode entry is kept. The map must be non-null when the mode is
        // IMMERSIVE.
        if (AdConfig2.getInstance().getAdmobUIMode() == OptAdAdmobUIMode.IMMERSIVE) {
            extLocalInfoMap.put("immersive_mode", true);
        }
    }
}
