/*
 * Static helpers that turn TradPlus SDK data into the app's ad events and prices. computeEcpm and
 * buildPaidInfo read a price from a TPAdInfo and fall back to searchEcpm, which infers a unit's
 * price from where TPResult.handleMix ranks it among dummy entries with chosen prices.
 * readConfigFile loads a preset strategy from assets through readAssetFile and records the unit in
 * loadedAdIds, which isLoadedAdId later checks. autoloadCloseIds grows across calls, and each new
 * id resends the whole list to the SDK settings.
 */
package ad.tradplus;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.tradplus.ads.base.bean.MixAdInfo;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.mgr.TPResult;
import com.tradplus.ads.open.TradPlusSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import event.AdEventData;

import app.config2.AdConfig2;

import debug.DebugConfig;

public class TradplusHelper {

    /**
     * Process-wide set filled only by readConfigFile. An id is added before its asset is read, so
     * it counts as loaded even when no preset file was found.
     */
    public static HashSet<String> loadedAdIds = new HashSet<String>();

    /**
     * Ids whose auto-load is switched off. Nothing in this class removes an id from it.
     */
    public static HashSet<String> autoloadCloseIds = new HashSet<String>();

    public static void disableAutoLoad(String adId) {
        // A repeated id does nothing. A new id makes the method send the full accumulated list, so
        // after "a" and then "b" the SDK receives ["a", "b"].
        if (!autoloadCloseIds.contains(adId)) {
            autoloadCloseIds.add(adId);
            Map<String, Object> map = new HashMap<>();
            map.put("autoload_close", new ArrayList<>(autoloadCloseIds));
            TradPlusSdk.setSettingDataParam(map);
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Tradplus] 关闭自动加载功能，adId：" + adId);
            }
        }
    }

    /**
     * 获取TPAdInfo中的报价信息，解决报价0的问题
     */
    public static double computeEcpm(TPAdInfo tpAdInfo) {
        // A null info or an empty unit id gives 0 without any search, because searchEcpm needs the
        // unit id to find the unit in the ranked list.
        if (tpAdInfo == null || TextUtils.isEmpty(tpAdInfo.tpAdUnitId)) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Tradplus] [计算Ecpm] tpAdInfo 为空");
            }
            return 0.0d;
        }
        int thirdPartPlatformId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
        if (thirdPartPlatformId == OptAdPlatform.AdPlatFormId.FACEBOOK) {
            // Meta：需要通过排序实现
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Tradplus] [计算Ecpm] Meta Plat Start");
            }
            // For Meta the reported ecpm string is never read; the price always comes from the
            // ranking search.
            return TradplusHelper.searchEcpm(tpAdInfo.tpAdUnitId);
        } else {
            double ecpm = 0d;
            // Other：尝试直接上报
            try {
                // A null or non-numeric string throws here. The exception is caught and ecpm stays
                // 0, which then triggers the search below.
                ecpm = Double.parseDouble(tpAdInfo.ecpm);
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [计算Ecpm] 直接获取ecpm = " + ecpm);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // This also runs when the string parsed but was "0", so a reported zero is replaced by
            // the inferred price.
            if (ecpm == 0) {
                // 直接获取失败时，使用排序的方式补偿
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [计算Ecpm] Other Plat Start");
                }
                ecpm = TradplusHelper.searchEcpm(tpAdInfo.tpAdUnitId);
            }
            return ecpm;
        }
    }

    /**
     * Infers a unit's price by ranking it against dummy entries through handleMix. The code treats
     * the result as sorted by price, highest first. Stage one slides a 1000-wide window up until a
     * dummy outranks the unit. Stage two splits the window into 11 evenly spaced prices and
     * narrows it to the prices just above and below the unit. Example: window 0–1000; if the unit
     * lands at index 4, the entries above and below are 700 and 600, so the result is 650 and the
     * next step size is 10. Any throwable gives 0.
     */
    public static double searchEcpm(String adUnitId) {
        double retEcpm = 0;
        try {
            TPResult tpResult = new TPResult();
            // 1. compute range
            List<MixAdInfo> list = new ArrayList<>();
            MixAdInfo firstInfo = new MixAdInfo();
            firstInfo.setAdUnitId(adUnitId);
            list.add(firstInfo);
            double maxValue = 1000;
            double minValue = 0;
            // The same list keeps earlier dummies, so each round ranks the unit against every
            // price tried so far, e.g. 1000 and then 2000.
            while (true) {
                MixAdInfo secondInfo = new MixAdInfo();
                secondInfo.setEcpm(maxValue);
                list.add(secondInfo);

                List<MixAdInfo> newList = tpResult.handleMix(list);
                // If the unit still ranks first, its price is at or above maxValue, so the whole
                // window moves up by 1000.
                if (adUnitId.equals(newList.get(0).getAdUnitId())) {
                    maxValue += 1000;
                    minValue += 1000;
                } else {
                    break;
                }
            }
            // 2. search ecpm
            while (maxValue - minValue > 0.001) {
                List<MixAdInfo> searchList = new ArrayList<>();
                searchList.clear();
                MixAdInfo adUnitInfo = new MixAdInfo();
                adUnitInfo.setAdUnitId(adUnitId);
                searchList.add(adUnitInfo);

                double between = (maxValue - minValue) / 10;
                List<Double> ecpmList = new ArrayList<>();
                for (int i = 0; i < 11; i++) {
                    ecpmList.add(minValue + between * i);
                }

                for (double ecpm : ecpmList) {
                    MixAdInfo info = new MixAdInfo();
                    info.setEcpm(ecpm);
                    searchList.add(info);
                }

                List<MixAdInfo> newList = tpResult.handleMix(searchList);
                int insertIndex = -1;
                for (int i = 0; i < newList.size(); i++) {
                    if (adUnitId.equals(newList.get(i).getAdUnitId())) {
                        insertIndex = i;
                        break;
                    }
                }

                if (insertIndex >= 0 && insertIndex <= newList.size() - 1) {
                    // Ranked above every probe, so the unit is at least maxValue; the search stops
                    // there instead of widening again.
                    if (insertIndex == 0) {
                        retEcpm = maxValue;
                        break;
                    } else if (insertIndex == newList.size() - 1) {
                        retEcpm = minValue;
                        break;
                    } else {
                        // The entry after the unit is cheaper and becomes the new lower bound; the
                        // entry before it becomes the upper bound.
                        minValue = newList.get(insertIndex + 1).getEcpm();
                        maxValue = newList.get(insertIndex - 1).getEcpm();
                        retEcpm = (minValue + maxValue) / 2; // Please note the
                        // values
                        // order.
                    }
                } else {
                    // The unit vanished from the result; the last midpoint is kept, or 0 if this
                    // was the first round.
                    break;
                }
            }
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Tradplus] [计算Ecpm] 最终返回 " + retEcpm);
            }
            return retEcpm;
        } catch (Throwable e) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Tradplus] [计算Ecpm] 计算异常 " + e.getMessage());
            }
        }
        return 0;
    }


    /**
     * 构造PaidInfo
     */
    public static AdEventData buildPaidInfo(TPAdInfo info, int adPlatform, double platformEcpm) {
        // Precision codes: "exact" becomes 1, "estimated" 2, "publisher_defined" 3, anything else
        // or null 0. A missing or unparsable info.ecpm leaves ecpm at 0.
        int precision = 0;
        int thirdPartPlatformId = TradplusHelper.mapNetworkId(info != null ? info.adNetworkId : "");
        double ecpm = 0d;
        try {
            ecpm = info != null && info.ecpm != null ? Double.parseDouble(info.ecpm) : 0d;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 通用的Google Ecpm
        switch (info != null && info.ecpmPrecision != null ? info.ecpmPrecision : "") {
            case "exact":
                precision = 1;
                break;
            case "estimated":
                precision = 2;
                break;
            case "publisher_defined":
                precision = 3;
                break;
            default:
                precision = 0;
                break;
        }
        // Admob(4), Facebook(11)
        if (thirdPartPlatformId == OptAdPlatform.AdPlatFormId.AD_MOB
                && info != null && info.impPaidData != null
        ) {
            // AdMob's own paid data overrides the string values. Its paid_precision is remapped
            // 1→2, 2→3, 3→1; other values keep the precision derived from the string.
            int paidPrecision = precision;
            try {
                Integer paidPrecisionValue = (Integer) info.impPaidData.get("paid_precision");
                // A null paid_valueMicros becomes the text "null" and fails to parse. The catch
                // then leaves both precision and ecpm as they were, since neither is assigned
                // before this line.
                double paidValueMicros = Double.parseDouble(String.valueOf(info.impPaidData.get("paid_valueMicros")));
                if (paidPrecisionValue != null) {
                    switch (paidPrecisionValue) {
                        case 1:
                            paidPrecision = 2;
                            break;
                        case 2:
                            paidPrecision = 3;
                            break;
                        case 3:
                            paidPrecision = 1;
                            break;
                        default:
                            break;
                    }
                }
                precision = paidPrecision;
                // Micros divided by 1000 and kept to 6 decimals, so 2500 becomes 2.5.
                ecpm = BigDecimal.valueOf(paidValueMicros).divide(new BigDecimal(1000), 6,
                        RoundingMode.HALF_UP).doubleValue();
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [AdPaid] Admob Use impPaidData = " + ecpm);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (thirdPartPlatformId == OptAdPlatform.AdPlatFormId.FACEBOOK) {
            // Meta
            if (platformEcpm > 0) {
                // Meta uses the load-time price only when it is positive; otherwise the string
                // value stays.
                ecpm = platformEcpm;
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [AdPaid] Meta Use loadEcpm = " + ecpm);
                }
            }
        }

        // Final fallback for every network: a non-positive price is replaced by the positive
        // load-time price, if one was given.
        if (ecpm <= 0 && platformEcpm > 0) {
            ecpm = platformEcpm;
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Tradplus] [AdPaid] Ecpm Empty Use loadEcpm = " + ecpm);
            }
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Tradplus] [AdPaid] Ecpm = " + ecpm);
        }

        // "USD" is used only when info is null; a non-null info with a null currencyName passes
        // that null through.
        return new AdEventData(ecpm, info != null ? info.currencyName : "USD",
                precision,
                OptAdPlatform.getPlatFormName(OptAdPlatform.AdPlatFormId.TRADPLUS), adPlatform, thirdPartPlatformId, "");
    }

    /**
     * 读取配置文件
     */
    public static String readConfigFile(Context context, String adUnitId) {
        // With no preset path configured, nothing is read and the id is not recorded.
        String path = AdConfig2.getInstance().getPresetStrategyPath();
        if (path != null) {
            loadedAdIds.add(adUnitId);
            String mInputString = readAssetFile(context, path + File.separator + adUnitId);
            // readAssetFile returns an empty string on failure, so after removing every double
            // quote the method returns null for both missing and empty files.
            String configStr = mInputString.replaceAll("\"","");
            return TextUtils.isEmpty(configStr) ? null : configStr;
        }
        return null;
    }

    /**
     * Unknown ids fall back to the TRADPLUS platform. The argument must be non-null, because a
     * switch on a null String throws NullPointerException.
     */
    public static int mapNetworkId(String adNetworkId) {
        switch (adNetworkId) {
            case "1":
                return OptAdPlatform.AdPlatFormId.FACEBOOK;
            case "2":
                return OptAdPlatform.AdPlatFormId.AD_MOB;
            case "7":
                return OptAdPlatform.AdPlatFormId.VUNGLE;
            case "18":
                return OptAdPlatform.AdPlatFormId.MINTEGRAL;
            case "19":
                return OptAdPlatform.AdPlatFormId.TT_TIK;
            case "23":
                return OptAdPlatform.AdPlatFormId.IN_MOBI;
            case "48":
                return OptAdPlatform.AdPlatFormId.GAM;
            case "50":
                return OptAdPlatform.AdPlatFormId.YANDEX;
            case "55":
                return OptAdPlatform.AdPlatFormId.ZMATICOO;
            case "57":
                return OptAdPlatform.AdPlatFormId.BIGO;
        }
        return OptAdPlatform.AdPlatFormId.TRADPLUS;
    }

    /**
     * 判断是否已经读取过这个广告位的预置配置
     */
    public static boolean isLoadedAdId(Context context, String adId) {
        // True once readConfigFile has been called for the id, whether or not a config was found.
        return loadedAdIds.contains(adId);
    }

    public static String readAssetFile(Context context, String filename) {
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
            String s;
            // Lines are rejoined with '\n', and the last newline is dropped below, so "a\nb\n" and
            // "a\nb" both yield "a\nb". On any exception the text read so far is returned,
            // possibly empty.
            while ((s = reader.readLine()) != null) {
                content.append(s);
                content.append('\n');
            }
            if (content.length() > 0) {
                content = new StringBuilder(content.substring(0, content.length() - 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    public static void putImmersiveMode(Map<String, Object> params) {
        // Adds the flag only in immersive mode; otherwise params are left unchanged.
        if (AdConfig2.getInstance().getAdmobUIMode() == OptAdAdmobUIMode.IMMERSIVE) {
            params.put("immersive_mode", 1);
        }
    }
}
