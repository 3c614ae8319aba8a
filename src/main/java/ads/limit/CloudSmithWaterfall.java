/*
 * Builds the load order ("waterfall") for one ad placement and adjusts it from load results.
 * selectAds groups the configured ads by platform through collectAds and sends detection-enabled
 * platforms to arrangeWaterfall, then sorts the merged list by weight eCPM. arrangeWaterfall
 * places three anchor units (high, medium, low) around two pool ads called tier one and tier two,
 * which are stored as CloudSmithBean records 0 and 1 in PlatformType. onLoadResult passes each
 * tier's load outcome to handleRequestResult, which can move that tier one step up or down the
 * weight-sorted pool through levelUp and levelDown. The static placementStates map caches
 * per-placement prices, anchor instance ids and a pending flag; many paths set the flag to true,
 * and consumeFlag reads it once and clears it.
 */
package ads.limit;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.wf.CloudSmithBean;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optBean.net.AdPlacementData;

import analytics.AnalyticsHolder;
import cloudsmith.PlatformType;
import app.config2.RemoteConfigManager;
import app.AppContext;
import debug.DebugConfig;
import ecpm.EcpmReporter;
import signing.AdEventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

  public class CloudSmithWaterfall {

  /**
   * Prefix for the single-argument AdLog.d calls in checkLimits and onLoadResult.
   */
  public static final String logTag = "c";
  /**
   * Keyed by placement id. Each accessor below recreates the map if it has been set to null and
   * inserts a fresh PlacementState for an unknown or null-valued key, so even the getters add
   * entries.
   */
  public static Map<String, PlacementState> placementStates = new HashMap<>();
  /**
   * Per-placement cache. The price fields hold the last predicted eCPM reported for the dynamic
   * unit, or the values restored by refreshPrices. The instance ids record which units the
   * dynamic-floor branch of arrangeWaterfall flagged as high, medium and floor.
   */
  public static class PlacementState {
    /**
     * Set to true by arrangeWaterfall, onLoadResult, levelUp and levelDown whenever tier data
     * changes; consumeFlag hands it out once and resets it.
     */
    public boolean pending = false;
    public int tier = 0;
    public String placementId;
    /**
     * Defaults of 0.0 are what the getters return for a placement that has never been priced, so
     * the first positive price seen always counts as a change.
     */
    public double highPrice = 0.00d;
    public double lowPrice = 0.00d;
    public double mediumPrice = 0.00d;

    /**
     * Written together in the four-unit dynamic-floor case of arrangeWaterfall; 0 until then.
     */
    public long highInstanceId = 0l;
    public long mediumInstanceId = 0l;
    public long lowInstanceId = 0l;

    public PlacementState(String id) {
      this.placementId = id;
    }
  }

  /**
   * Reads and clears pending in one step. It returns true only when a state exists with pending
   * set, and it resets the flag so later calls return false until some path sets it again. An
   * unknown id gets a new state and false. A null map is replaced by an empty one, and false is
   * returned without adding an entry.
   */
  public static boolean consumeFlag(String placementId) {
      if (placementStates == null) {
          placementStates = new HashMap<>();
          return false;
      }
    // A key can map to null, so containsKey alone does not guarantee a usable state; the null case
    // is replaced here.
    if (placementStates.containsKey(placementId)) {
      PlacementState state = placementStates.get(placementId);
      if (state != null) {
        boolean p = state.pending;
        if (p) {
          state.pending = false;
          return true;
        }
      } else {
          state = new PlacementState(placementId);
          placementStates.put(placementId, state);
      }
    } else  {
        PlacementState state = new PlacementState(placementId);
        placementStates.put(placementId, state);
    }
    return false;
  }

  /**
   * The setters share one shape: lazily create the map, then write the field into the existing
   * state, or into a new state stored under the id. A setter therefore works for a placement never
   * seen before.
   */
  public static void setLowInstanceId(long instanceId,String placementId) {
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
              state.lowInstanceId = instanceId;
          } else {
              state = new PlacementState(placementId);
              state.lowInstanceId = instanceId;
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          state.lowInstanceId = instanceId;
          placementStates.put(placementId, state);
      }
  }

  /**
   * Called with the anchor instance id of the high unit, before the cached prices are read in the
   * dynamic-floor branch.
   */
  public static void setHighInstanceId(long instanceId,String placementId) {
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
              state.highInstanceId = instanceId;
          } else {
              state = new PlacementState(placementId);
              state.highInstanceId = instanceId;
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          state.highInstanceId = instanceId;
          placementStates.put(placementId, state);
      }
  }

  /**
   * Same lazy creation as the other setters; only the medium anchor id is changed.
   */
  public static void setMediumInstanceId(long instanceId,String placementId) {
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
              state.mediumInstanceId = instanceId;
          } else {
              state = new PlacementState(placementId);
              state.mediumInstanceId = instanceId;
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          state.mediumInstanceId = instanceId;
          placementStates.put(placementId, state);
      }
  }


  /**
   * Price setters receive values from refreshPrices, or from arrangeWaterfall right after the same
   * value was reported and persisted, so cache and storage stay in step.
   */
  public static void setMediumPrice(double price,String placementId) {
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
            state.mediumPrice = price;
          } else {
              state = new PlacementState(placementId);
              state.mediumPrice = price;
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          state.mediumPrice = price;
          placementStates.put(placementId, state);
      }
  }

  /**
   * Replaces the cached high price; the next getHighPrice call compares against this value.
   */
  public static void setHighPrice(double price,String placementId) {
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
              state.highPrice = price;
          } else {
              state = new PlacementState(placementId);
              state.highPrice = price;
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          state.highPrice = price;
          placementStates.put(placementId, state);
      }
  }

  /**
   * Replaces the cached low price; the other prices of the state are left untouched.
   */
  public static void setLowPrice(double price,String placementId) {
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
              state.lowPrice = price;
          } else {
              state = new PlacementState(placementId);
              state.lowPrice = price;
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          state.lowPrice = price;
          placementStates.put(placementId, state);
      }
  }

  /**
   * Used to signal that the placement's waterfall needs rebuilding; every call in this document
   * passes true, and only consumeFlag resets it.
   */
  public static void setPending(boolean flag, String placementId) {
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState s = placementStates.get(placementId);
          if (s != null) {
              s.pending = flag;
          } else {
              s = new PlacementState(placementId);
              s.pending = flag;
              placementStates.put(placementId, s);
          }
      } else {
          PlacementState s = new PlacementState(placementId);
          s.pending = flag;
          placementStates.put(placementId, s);
      }
  }

  /**
   * 处理请求返回
   * @param context 上下文
   * @param isSucceeded 广告是否请求成功
   * @param flightAdId 请求完成的广告对象ID
   * @param adInfo 广告单元对象
   * @param adRequestResult 单元请求结果对象
   * @param level 当前的档位
   */
  public static void handleRequestResult(
          Context context,
          boolean isSucceeded,
          UUID flightAdId, OptAdInfoInner adInfo,
          CloudSmithBean adRequestResult,
          int level) {
    // Records one load outcome on a tier's CloudSmithBean and lets that bean decide whether the
    // tier moves. A null bean or ad returns at once. needLevelUp is checked before needLevelDown,
    // so only the upgrade runs if both are true. When neither holds, the updated bean is written
    // back to PlatformType under the same placement, platform and tier.
    if (adRequestResult == null || adInfo==null) {
      return;
    }
    String placementId = adInfo.getPlacementId();
    // Shifted to a 1-based value only for the log text; every call below passes level - 1, the
    // original tier index (0 for tier one, 1 for tier two).
    level = level + 1;
    if (isSucceeded) {
      adRequestResult.onRequestSuccess();
      if (DebugConfig.enabled) {
        AdLog.d("algorithm", "[新CS]["+placementId+"] 第"+level+"档 请求成功，当前请求次数：" + adRequestResult.getRequestCount() + " 最近4次成功率：" + adRequestResult.getCurrentRate());
      }
    } else {
      adRequestResult.onRequestFailed();
      if (DebugConfig.enabled) {
        AdLog.d("algorithm", "[新CS]["+placementId+"] 第"+level+"档请求失败，当前请求次数：" + adRequestResult.getRequestCount() + " 最近4次成功率：" + adRequestResult.getCurrentRate());
      }
    }
    if (adRequestResult.needLevelUp()) {
      if (DebugConfig.enabled) {
        AdLog.d("algorithm", "[新CS]["+placementId+"] 第"+level+"档 发生升级");
      }
      // The loaded ad is handed on as the one to move; levelUp looks up its position in the
      // rebuilt pool.
      levelUp(flightAdId, adInfo, level - 1);
    } else if (adRequestResult.needLevelDown()) {
      if (DebugConfig.enabled) {
        AdLog.d("algorithm", "[新CS]["+placementId+"] 第"+level+"档 发生降级");
      }
      levelDown(flightAdId, adInfo, level - 1);
    } else {
        // Example: tier index 1 after a success that triggers no move stores the bean back as
        // record 1 for this placement and platform.
        PlatformType.setCloudSmithBean(adInfo.getPlacementId(), adInfo.getPlatformId(),level-1, adRequestResult);
    }
  }



    /**
     * 获取广告列表
     *
     * @param context 上下文
     * @param rule    自定义规则
     * @param logBuilder     日志
     * @return 广告列表
     */
    public static List<OptAdInfoInner> selectAds(Context context,
                                                        AdPlacementData.AdPlacementRule rule,
                                                        StringBuilder logBuilder) {
        // Returns an empty list for a null rule or one without groups. Otherwise the ads from all
        // groups are merged per platform and rearranged where detection applies. The result is
        // then sorted by weight eCPM; the AdMob detection flag also stops that sort from comparing
        // AdMob entries with each other.
        if (rule != null && rule.getGroups() != null && !rule.getGroups().isEmpty()) {
            List<OptAdInfoInner> ads;
            boolean admobEnableDetection = false;
            if (rule.getSetting() != null) {
                // Example: a value of 32 has bit 5 set and enables detection; 31 does not.
                int bin = rule.getSetting().getBinaryConfig();
                // 二进制配置第5位：是否开启 admob 检测
                if (((bin>>5) & 1) == 1) {
                    admobEnableDetection = true;
                }
            }

            // collectAds is where arrangeWaterfall runs, so tier records and pending flags may
            // already have changed before the sort below.
            ads = collectAds(rule, admobEnableDetection);
            // Sorts the merged list in place and returns the same list.
            ads = sortByWeightWithPlatform(ads, admobEnableDetection);
            // The first ad's placement id is only used in the debug log; an empty result logs an
            // empty id.
            String placementId = "";
            if (ads!=null && !ads.isEmpty()) {
                placementId = ads.get(0).getPlacementId();
            }
            if (DebugConfig.enabled) {
                AdLog.d("algorithm",
                        "[新CS]["+placementId+"] 最终返回列表："+ BidRequester.describe(ads));
            }
            return ads;
        } else if (null != rule) {
            List<GroupData> groups = rule.getGroups();
        }
        return Collections.emptyList();
    }

  /**
   * CS 算法里 检测依旧是 广告组 进行 配置
   * 获取广告组 是否开启 检测
   */
  public static boolean isDetectionEnabled(GroupData group) {
    // Only a setting value of exactly 1 counts; a missing group or setting returns false.
    if (group != null && group.getAdGroupSetting() != null) {
      return group.getAdGroupSetting().getEnableDetection() == 1;
    }
    return false;
  }

  /**
   * Walks the list in its given order and stops at the first ad whose real eCPM is below price,
   * returning the ad just before it. With a weight-sorted pool this gives the last ad at or above
   * the price before the first drop. Example: real eCPMs 10, 8, 5, 3 with price 6 return the 8 ad,
   * and price 1 returns the 3 ad. Price 12 returns the 10 ad, because the first element is
   * returned even when it already falls short. Null only for a null or empty list.
   */
  public static OptAdInfoInner findAdByPrice(double price, List<OptAdInfoInner> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        OptAdInfoInner highest = list.get(0);
        // The loop re-checks the first element, so a list whose first ad is below the price
        // returns that first ad.
        for (OptAdInfoInner ad : list) {
            if (ad.getRealEcpm() < price) {
                return highest;
            }
            highest = ad;
        }
        return highest;
  }

  /**
   * Returns the first entry whose instance id equals the bean's. Returns null when the bean or
   * list is missing or no entry matches.
   */
  public static OptAdInfoInner findAdByInstance(CloudSmithBean adInfo, List<OptAdInfoInner> list) {
    if (adInfo==null || list == null || list.isEmpty()) {
      return null;
    }
    long instanceId = adInfo.getInstanceId();
    for (OptAdInfoInner ad : list) {
      if (instanceId == ad.getInstanceId()) {
        return ad;
      }
    }
    return null;
  }

    /**
     * Returns the matching entry together with the entry right after it, which arrangeWaterfall
     * uses as the protection slot. The second element is null when the match is last, and null
     * entries are skipped. Example: list A, B, C with the bean pointing at B gives (B, C);
     * pointing at C gives (C, null).
     */
    public  static  Pair<OptAdInfoInner, OptAdInfoInner> findAdPairByInstance(CloudSmithBean adInfo, List<OptAdInfoInner> list) {
        if (adInfo==null || list == null || list.isEmpty()) {
            return null;
        }
        long instanceId = adInfo.getInstanceId();
        // Index-based so the neighbour at i+1 can be read; a match means the first element of the
        // pair is never null.
        for (int i=0; i<list.size(); i++) {
            if ((list.get(i)!=null && instanceId == list.get(i).getInstanceId())) {
                OptAdInfoInner first = list.get(i);
                OptAdInfoInner second = null;
                if (i+1 < list.size()) {
                    second = list.get(i+1);
                }
                return new Pair<>(first, second);
            }
        }
        return null;
    }

    /**
     * 收集广告列表
     *
     * @param adPlacementRule 自定义规则
     * @param admobEnableDetection 是否开启 admob 检测
     * @return 广告列表
     */
    public static List<OptAdInfoInner> collectAds(AdPlacementData.AdPlacementRule adPlacementRule, boolean admobEnableDetection) {
        // Expects a non-null rule. Each group's platform is taken from its first ad only.
        // Detection-enabled groups are prepended to their platform's list and the others appended.
        // For groups G1 (plain), G2 (detected), G3 (detected), in that order, the platform list
        // reads G3, G2, G1.
        List<OptAdInfoInner> mixedAds = new ArrayList<>();
        List<Integer> platformEnableDetectionList = new ArrayList<>();
        Map<Integer, List<OptAdInfoInner>> platformAdsMap = new HashMap<>();

        // Null or empty groups leave the map empty, and the method returns an empty list.
        List<GroupData> groups = adPlacementRule.getGroups();
        if (groups != null && !groups.isEmpty()) {
            // 广告 按照platform 进行分组
            for (GroupData group : groups) {
                List<OptAdInfoInner> adList = group.getAdList();
                if (adList != null && !adList.isEmpty()) {
                    int platformId = adList.get(0).getPlatformId();
                    boolean isDetected = isDetectionEnabled(group);
                    // 开启检测的广告组排在前面
                    if (isDetected) {
                        // A platform is added once per detected group, so duplicates can occur;
                        // later code only checks membership.
                        platformEnableDetectionList.add(platformId);
                    }

                    // Guards against a key stored with a null list, which falls through to the
                    // fresh-copy branch.
                    if (platformAdsMap.containsKey(platformId)
                            && platformAdsMap.get(platformId) != null) {
                        if (isDetected) {
                            platformAdsMap.get(platformId).addAll(0, adList);
                        } else {
                            platformAdsMap.get(platformId).addAll(adList);
                        }
                    } else {
                        // Copies the group's list so that later prepends, appends and
                        // arrangeWaterfall's in-place sorting do not change the rule's own group
                        // data; the first group is copied as is, whatever its detection setting.
                        List<OptAdInfoInner> adInfos = new ArrayList<>(adList);
                        platformAdsMap.put(platformId, adInfos);
                    }
                }
            }
        }


        //遍历广告
        for (Map.Entry<Integer, List<OptAdInfoInner>> entry : platformAdsMap.entrySet()) {
            int platformId = entry.getKey();
            List<OptAdInfoInner> adInfos = entry.getValue();
            // One detected group is enough to send the platform's whole list through the
            // anchor-and-pool arrangement.
            if (platformEnableDetectionList.contains(platformId)) {
                List<OptAdInfoInner> adInfos2 = arrangeWaterfall(adInfos, true, admobEnableDetection);
                mixedAds.addAll(adInfos2);
            } else if (admobEnableDetection && platformId==OptAdPlatform.AdPlatFormId.AD_MOB && 2==adInfos.size()) {
                //出现动态底价的广告列表
                List<OptAdInfoInner> adInfos2  = arrangeWaterfall(adInfos, false, admobEnableDetection);
                // For exactly two AdMob units with rule-level detection, arrangeWaterfall only
                // flags and orders the pair as a dynamic unit and its test counterpart.
                mixedAds.addAll(adInfos2);
            } else {
                // Platforms without detection keep their configured order at this stage.
                mixedAds.addAll(adInfos);
            }
        }
        return mixedAds;
    }

  /**
   * Orders one platform's ads for loading. With detection and more than four ads, the first three
   * entries are the high, medium and low anchors and the rest form a candidate pool sorted by
   * weight eCPM. Two pool ads, tier one and tier two, are placed around the anchors, and the low
   * anchor always closes the list. Smaller lists get the AdMob dynamic-floor handling or are
   * returned unchanged. Every path may change shared state in PlatformType and placementStates.
   */
  public static List<OptAdInfoInner> arrangeWaterfall(List<OptAdInfoInner> ads, boolean hasDetect, boolean admobEnableDetection) {
    // A new list is returned; the input list is only reordered or shrunk through the pool view
    // below.
    List<OptAdInfoInner> re = new ArrayList<>();
    String placementId = "";
    int platformId = 0;
    // Needs at least five entries, so the pool after the three anchors holds at least two
    // candidates.
    if (hasDetect && ads.size()>4) {
      OptAdInfoInner adInfoHigh = ads.get(0);
      OptAdInfoInner adInfoNormal = ads.get(1);
      OptAdInfoInner adInfoLow = ads.get(2);
      try {
        // A predicted price counts as present only when it is above 1e-12. Zero, and the -1 and -2
        // markers written by onLoadResult, all count as absent in the comparisons below.
        double price1 = PlatformType.getPredictEcpm(adInfoHigh.getInstanceId());
        double price2 = PlatformType.getPredictEcpm(adInfoNormal.getInstanceId());
        double price3 = PlatformType.getPredictEcpm(adInfoLow.getInstanceId());
        placementId = adInfoHigh.getPlacementId();
        platformId =  adInfoHigh.getPlatformId();
        if (DebugConfig.enabled)
          AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] =====================");
        if (DebugConfig.enabled)
          AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob高："+adInfoHigh.getInstanceId()+" Admob高价格：" + price1);
        if (DebugConfig.enabled)
          AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob中："+adInfoNormal.getInstanceId()+" Admob中价格：" + price2);
        if (DebugConfig.enabled)
          AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob低："+adInfoLow.getInstanceId()+" Admob低价格：" + price3);
        // subList returns a view. Sorting it and the remove calls below reorder and shrink the
        // caller's list as well, but the anchors at indexes 0 to 2 stay where they are.
        List<OptAdInfoInner> waitingList = ads.subList(3, ads.size());
        sortByWeight(waitingList);
        if(DebugConfig.enabled)
          AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 待选择列表："+ BidRequester.describe(waitingList));
        OptAdInfoInner selectAd;
        // Index 0 is the tier one record and index 1 the tier two record. Either may be null when
        // no tier has been chosen yet or one was cleared.
        CloudSmithBean record1 = PlatformType.getCloudSmithBean(placementId, platformId, 0);
        CloudSmithBean record2 = PlatformType.getCloudSmithBean(placementId, platformId, 1);
        // With a floor price known, missing tiers are first seeded from multiples of it. The
        // branches below then see these new records.
        if (price3 > 0.000000000001) {
          // Example: floor 0.5 with no medium price and no tier two record searches the pool for
          // 1.0 and stores the match as tier two.
          if (price2 <= 0.000000000001 && null==record2) {
            // 通过floor 寻址预测档
            selectAd = findAdByPrice(price3 * 2, waitingList);
            if (selectAd != null) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 通过floor找到第二档，找到："+selectAd.getInstanceId());
              record2 = new CloudSmithBean();
              record2.setInfo(placementId, platformId, selectAd.getInstanceId());
              PlatformType.setCloudSmithBean(placementId, platformId, 1, record2);
            }
          }
          if (price1 <= 0.000000000001 && null == record1) {
            // Example: floor 0.5 and no medium price give a target of 2.0; a medium price of 1.2
            // gives 2.4.
            double medioum = price2 <= 0.000000000001 ? price3 * 4 : price2 * 2;
            // 通过floor 或者 medium 寻址预测档
            selectAd = findAdByPrice(medioum, waitingList);
            if (selectAd != null) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 通过medium or floor找到第一档，找到："+selectAd.getInstanceId());
              record1 = new CloudSmithBean();
              record1.setInfo(placementId, platformId, selectAd.getInstanceId());
              PlatformType.setCloudSmithBean(placementId, platformId, 0, record1);
            }
          }
        }
        // Each anchor gets a predicted eCPM from its own price or, if that is absent, one derived
        // from the others. High falls back to medium × 4/3, then floor × 2: medium 0.9 gives 1.2,
        // and floor 0.5 alone gives 1.0. With no price at all, the anchors are left unchanged.
        if (price1 > 0.000000000001) {
          adInfoHigh.setAndRestorePredictEcpm(price1);
        } else if (price2 > 0.000000000001) {
          adInfoHigh.setAndRestorePredictEcpm(price2 + (price2/3));
        } else if (price3 > 0.000000000001) {
          adInfoHigh.setAndRestorePredictEcpm(price3 * 2);
        }

        // Medium falls back to high × 2/3, then floor × 4/3: high 3.0 gives 2.0, and floor 0.6
        // alone gives 0.8.
        if (price2 > 0.000000000001) {
          adInfoNormal.setAndRestorePredictEcpm(price2);
        }else if (price1 > 0.000000000001) {
          adInfoNormal.setAndRestorePredictEcpm(price1 - (price1/3));
        } else if (price3 > 0.000000000001) {
          adInfoNormal.setAndRestorePredictEcpm(price3 + (price3/3));
        }

        // Low falls back to medium × 2/3, then high ÷ 2: high 3.0 alone gives 1.5.
        if (price3 > 0.000000000001) {
          adInfoLow.setAndRestorePredictEcpm(price3);
        }else if (price2 > 0.000000000001) {
          adInfoLow.setAndRestorePredictEcpm(price2 - (price2/3));
        } else if (price1 > 0.000000000001) {
          adInfoLow.setAndRestorePredictEcpm(price1/2);
        }

        // 如果双档都已定
        if (null!=record1 && null!=record2) {

          if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 已经确定第一档第二档");
          // Output order: tier one (or the high anchor), an optional protection ad, then tier two
          // (followed by the medium anchor when tier two's real eCPM beats the medium price) or
          // else the medium anchor alone. The low anchor comes last.
          Pair<OptAdInfoInner, OptAdInfoInner> pair = findAdPairByInstance(record1, waitingList);
          OptAdInfoInner selectAd1 = null;
          if (pair!=null) {
            if (pair.first != null) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加第一档："+pair.first.getInstanceId());
              selectAd1 = pair.first;
              // Removing the chosen ad keeps it from being picked again as tier two or as
              // protection.
              waitingList.remove(selectAd1);
              re.add(selectAd1);
              if (selectAd1.getRealEcpm() < price3) {
                // 如果第一档价格真实值低于floor价，回退，在高中低重新请求
                if(DebugConfig.enabled)
                  AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第一档价格比floor还低，还原，从高中低开始请求");
                // Zeroing all three predictions and clearing both records makes the next
                // arrangement start from the anchors alone; the list built so far is still
                // returned this time.
                PlatformType.setPredictEcpm(adInfoHigh.getInstanceId(), 0);
                PlatformType.setPredictEcpm(adInfoNormal.getInstanceId(), 0);
                PlatformType.setPredictEcpm(adInfoLow.getInstanceId(), 0);
                PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
                PlatformType.setCloudSmithBean(placementId, platformId, 1, null);
                setPending(true, placementId);
              }
            } else {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 未找到第一档，添加Admob高，还原第一档");
              // Tier one's record gives no usable ad, so it is cleared and the high anchor takes
              // its slot.
              PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
              re.add(adInfoHigh);
              setPending(true, placementId);
            }
            // Looked up after tier one has been removed, so it can only be a different ad.
            selectAd = findAdByInstance(record2, waitingList);
            // levelUp sets needProtect after tier one moves up. The pool entry right after tier
            // one is then also loaded as a protection ad.
            if (record1.isNeedProtect()) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第一档需要保护");
              // 保护档与第二档是同一个广告时不重复添加
              if (pair.second != null) {
                if (selectAd == null || selectAd.getInstanceId() != pair.second.getInstanceId()) {
                  waitingList.remove(pair.second);
                  re.add(pair.second);
                  if(DebugConfig.enabled)
                    AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加保护档："+pair.second.getInstanceId());
                } else {
                  if(DebugConfig.enabled)
                    AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 保护档与第二档重合，不添加");
                }
              } else {
                  if(DebugConfig.enabled)
                      AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 未找到保护档");
              }
            }
            if (selectAd != null) {
              waitingList.remove(selectAd);
              re.add(selectAd);
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加第二档："+selectAd.getInstanceId());
              // Admob高无价格时，用第二档价格推算Admob高的预测价格
              if (price1 <= 0.000000000001) {
                // Example: tier two at 1.5 gives the high anchor a prediction of 2.0.
                adInfoHigh.setAndRestorePredictEcpm(selectAd.getRealEcpm()+selectAd.getRealEcpm()/3);
              }
              // 第二档价格高于Admob中时，同时添加Admob中
              if (selectAd.getRealEcpm() > price2) {
                if(DebugConfig.enabled)
                  AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第二档价格比Admob中高，添加Admob中");
                // Example: medium price 1.0 and tier two at 1.2 add the medium anchor right after
                // tier two. With no medium price (0), any positive tier two adds it.
                re.add(adInfoNormal);
              }
              // 如果第二档价格低于floor，还原
              if (selectAd.getRealEcpm() < price3) {
                if(DebugConfig.enabled)
                  AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第二档价格比floor还低，还原，从高中低开始请求");
                PlatformType.setPredictEcpm(adInfoHigh.getInstanceId(), 0);
                PlatformType.setPredictEcpm(adInfoNormal.getInstanceId(), 0);
                PlatformType.setPredictEcpm(adInfoLow.getInstanceId(), 0);
                PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
                PlatformType.setCloudSmithBean(placementId, platformId, 1, null);
                setPending(true, placementId);
              }
            } else {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 未找到第二档，添加Admob中，还原第二档");
              // The tier two record matches nothing left in the pool, so it is dropped; pending
              // asks for a fresh search.
              PlatformType.setCloudSmithBean(placementId, platformId, 1, null);
              re.add(adInfoNormal);
              setPending(true, placementId);
            }
          } else {
            if(DebugConfig.enabled) {
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 未找到第一档与保护档组合，添加Admob高，还原第一档");
            }
            // No pool entry carries tier one's instance id, so its record is cleared and the high
            // anchor is used instead.
            PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
            re.add(adInfoHigh);
            setPending(true, placementId);
          }
          if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加Admob低兜底");
          // The low anchor is appended on every path of this branch as the last fallback.
          re.add(adInfoLow);
          return re;
        }


        // Tier one known, tier two not. Tier one and its protection ad come first. Tier two is
        // then searched by the medium price among the remaining ads and saved as record 1. The
        // medium and low anchors always follow.
        if (null!=record1 && null==record2) {
          if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] " + "已经确定第一档，第二档未确定");
          }
          // Same tier one handling as in the both-known branch, including the reset when tier
          // one's real eCPM is below the floor.
          Pair<OptAdInfoInner, OptAdInfoInner> pair = findAdPairByInstance(record1, waitingList);
          OptAdInfoInner selectAd1 = null;
          if (pair!=null) {
            if (pair.first != null) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加第一档："+pair.first.getInstanceId());
              selectAd1 = pair.first;
              waitingList.remove(selectAd1);
              re.add(selectAd1);
              if (selectAd1.getRealEcpm() < price3) {
                // 如果第一档价格真实值低于floor价，回退，在高中低重新请求
                if(DebugConfig.enabled)
                  AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第一档价格比floor还低，还原，从高中低开始请求");
                PlatformType.setPredictEcpm(adInfoHigh.getInstanceId(), 0);
                PlatformType.setPredictEcpm(adInfoNormal.getInstanceId(), 0);
                PlatformType.setPredictEcpm(adInfoLow.getInstanceId(), 0);
                PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
                PlatformType.setCloudSmithBean(placementId, platformId, 1, null);
                setPending(true, placementId);
              }
            } else {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 未找到第一档，添加Admob高，还原第一档");
              PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
              re.add(adInfoHigh);
              setPending(true, placementId);
            }
            // Inside the pair check, so pair.second can be read without a null check on pair.
            if (record1.isNeedProtect()) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第一档需要保护");
              // 第一档需要保护时添加保护档
              if (pair.second != null) {
                if(DebugConfig.enabled)
                  AdLog.d("algorithm", "[新CS]["+placementId+"]["+platformId+"]] 添加保护档："+pair.second.getInstanceId());
                waitingList.remove(pair.second);
                re.add(pair.second);
              } else {
                if(DebugConfig.enabled)
                  AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 未找到保护档");
              }
            }
          } else {
            if(DebugConfig.enabled)
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 未找到第一档与保护档组合，添加Admob高，还原第一档");
            PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
            re.add(adInfoHigh);
            setPending(true, placementId);
          }
          // Skipped when no medium price is known, which leaves tier two open for a later call.
          if (price2 > 0.000000000001) {
            if(DebugConfig.enabled)
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob有中价，开始寻找第二档");
            // Example: remaining real eCPMs 3.0, 2.0, 1.0 with medium price 1.5 pick the 2.0 ad.
            selectAd = findAdByPrice(price2, waitingList);
            if (selectAd != null) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 找到第二档，添加："+selectAd.getInstanceId());
              waitingList.remove(selectAd);
              re.add(selectAd);
              // Admob高无价格时，用第二档价格推算Admob高的预测价格
              if (price1 <= 0.000000000001) {
                adInfoHigh.setAndRestorePredictEcpm(selectAd.getRealEcpm()+selectAd.getRealEcpm()/3);
              }
              // Saving a new bean as record 1 sends the next call into the both-known branch.
              record2 = new CloudSmithBean();
              record2.setInfo(placementId, platformId, selectAd.getInstanceId());
              PlatformType.setCloudSmithBean(placementId, platformId, 1, record2);
              setPending(true, placementId);
            } else {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob有中价，未找到第二档");
            }
          }
          if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加Admob中兜底");
          if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加Admob低兜底");
          // Both anchors are appended even when a tier two was found, so the medium anchor still
          // follows it.
          re.add(adInfoNormal);
          re.add(adInfoLow);
          return re;
        }

        // Tier two known, tier one not. Tier one is searched by the high price if there is one;
        // otherwise the high anchor stands in. Tier two, the conditional medium anchor and the low
        // anchor then follow as in the both-known branch.
        if (null==record1 && null!=record2) {
          if (DebugConfig.enabled) {
            AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] " + "已经确定第二档，第一档未确定");
          }
          if (price1 > 0.000000000001) {
            if(DebugConfig.enabled)
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob有高价，开始寻找第一档");
            selectAd = findAdByPrice(price1, waitingList);
            if (selectAd != null) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 找到第一档，添加："+selectAd.getInstanceId());
              waitingList.remove(selectAd);
              re.add(selectAd);
              // Stored as record 0 with pending set, so the next build can take the both-known
              // branch.
              CloudSmithBean bean = new CloudSmithBean();
              bean.setInfo(placementId, platformId, selectAd.getInstanceId());
              PlatformType.setCloudSmithBean(placementId, platformId, 0, bean);
              setPending(true, placementId);
            } else {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob有高价，未寻找第一档，添加Admob高");
              // No pool ad qualifies, so the high anchor fills tier one's slot and no record is
              // written.
              re.add(adInfoHigh);
            }
          } else {
            if(DebugConfig.enabled)
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob无高价，添加Admob高");
            re.add(adInfoHigh);
          }

          // Tier two is looked up by instance id, not by price, so a stale id leads to the
          // clearing branch below.
          selectAd = findAdByInstance(record2, waitingList);
          if (selectAd!= null) {
            waitingList.remove(selectAd);
            re.add(selectAd);
            if(DebugConfig.enabled)
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加第二档："+selectAd.getInstanceId());
            // Admob高无价格时，用第二档价格推算Admob高的预测价格
            if (price1 <= 0.000000000001) {
              adInfoHigh.setAndRestorePredictEcpm(selectAd.getRealEcpm()+selectAd.getRealEcpm()/3);
            }

            // 第二档价格高于Admob中时，同时添加Admob中
            if (selectAd.getRealEcpm() > price2) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第二档价格高于Admob中，添加Admob中");
              re.add(adInfoNormal);
            }
            // 如果第二档价格低于floor，还原
            if (selectAd.getRealEcpm() < price3) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第二档价格比floor还低，还原，从高中低开始请求");
              PlatformType.setPredictEcpm(adInfoHigh.getInstanceId(), 0);
              PlatformType.setPredictEcpm(adInfoNormal.getInstanceId(), 0);
              PlatformType.setPredictEcpm(adInfoLow.getInstanceId(), 0);
              PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
              PlatformType.setCloudSmithBean(placementId, platformId, 1, null);
              setPending(true, placementId);
            }
          } else {
            if(DebugConfig.enabled)
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 未找到第二档，添加Admob中，还原第二档");
            PlatformType.setCloudSmithBean(placementId, platformId, 1, null);
            re.add(adInfoNormal);
            setPending(true, placementId);
          }
          if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加Admob低兜底");
          re.add(adInfoLow);
          return re;
        }

        // Neither tier known. Tier one is searched by the high price and tier two by the medium
        // price among the remaining ads; each found ad is saved as a new record. The medium and
        // low anchors close the list.
        if (null==record1 && null==record2) {

          if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 第一档，第二档都未确定");
          // Set before any search, so a rebuild is requested even when neither tier is found.
          setPending(true, placementId);

          if (price1 > 0.000000000001) {
            if(DebugConfig.enabled)
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob有高价，开始寻找第一档");
            selectAd = findAdByPrice(price1, waitingList);
            if (selectAd != null) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 找到第一档，添加："+selectAd.getInstanceId());
              waitingList.remove(selectAd);
              re.add(selectAd);
              CloudSmithBean bean = new CloudSmithBean();
              bean.setInfo(placementId, platformId, selectAd.getInstanceId());
              PlatformType.setCloudSmithBean(placementId, platformId, 0, bean);
            } else {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob有高价，未寻找第一档，添加Admob高");
              re.add(adInfoHigh);
            }
          } else {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob无高价，添加Admob高");
              re.add(adInfoHigh);
          }

          if (price2 > 0.000000000001) {
            if(DebugConfig.enabled)
              AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob有中价，开始寻找第二档");
            // Runs after tier one's removal, so the two tiers are always different ads.
            selectAd = findAdByPrice(price2, waitingList);
            if (selectAd != null) {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 找到第二档，添加："+selectAd.getInstanceId());
              waitingList.remove(selectAd);
              re.add(selectAd);
              // Admob高无价格时，用第二档价格推算Admob高的预测价格
              if (price1 <= 0.000000000001) {
                adInfoHigh.setAndRestorePredictEcpm(selectAd.getRealEcpm()+selectAd.getRealEcpm()/3);
              }
              CloudSmithBean bean = new CloudSmithBean();
              bean.setInfo(placementId, platformId, selectAd.getInstanceId());
              PlatformType.setCloudSmithBean(placementId, platformId, 1, bean);
            } else {
              if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] Admob有中价，未找到第二档");
            }
          }
          if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加Admob中兜底");
          if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 添加Admob低兜底");
          re.add(adInfoNormal);
          re.add(adInfoLow);
          return re;
        }
      } catch (Throwable e) {
        // On any failure, the three anchors are appended after whatever was already added. All
        // predictions and records for this placement and platform are reset and pending is set. An
        // analytics event carrying the error message is logged when a tracker exists.
        re.add(adInfoHigh);
        re.add(adInfoNormal);
        re.add(adInfoLow);
        if (DebugConfig.enabled) {
          AdLog.d("algorithm", "[新CS][" + placementId + "][" + platformId + "] 出现异常，还原，并添加高中低");
        }
        PlatformType.setPredictEcpm(adInfoHigh.getInstanceId(), 0);
        PlatformType.setPredictEcpm(adInfoNormal.getInstanceId(), 0);
        PlatformType.setPredictEcpm(adInfoLow.getInstanceId(), 0);
        PlatformType.setCloudSmithBean(placementId, platformId, 0, null);
        PlatformType.setCloudSmithBean(placementId, platformId, 1, null);
        setPending(true, placementId);
        if (AnalyticsHolder.getInstance().getTracker() != null) {
            Bundle bundle =new Bundle();
            bundle.putString("errorMsg",e.getMessage());
            AnalyticsHolder.getInstance().getTracker().logEvent("CS_INNER_ERROR", bundle);
        }

      }

    } else {
      // Placement and platform come from the first ad; for an empty list they keep their defaults
      // and the result stays empty.
      if (ads.size()>0) {
        placementId = ads.get(0).getPlacementId();
        platformId = ads.get(0).getPlatformId();
      }
      // Dynamic-floor mode applies with both detection flags and exactly four AdMob units. The
      // first three become fixed high, medium and floor units and the fourth the dynamic unit.
      // Only two of them are returned, chosen from the anchors' recorded predictions.
      if (hasDetect && admobEnableDetection && platformId==OptAdPlatform.AdPlatFormId.AD_MOB && 4==ads.size()) {
        OptAdInfoInner admobHigh1 = ads.get(0);
        OptAdInfoInner admobNormal2 = ads.get(1);
        OptAdInfoInner admobLow3 = ads.get(2);
        OptAdInfoInner admobFloor4 = ads.get(3);

        // These flags tell onLoadResult which units get success or failure markers and which it
        // ignores.
        admobHigh1.setAdmobDynamicFloor(false);
        admobHigh1.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.HIGH);
        admobNormal2.setAdmobDynamicFloor(false);
        admobNormal2.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.MEDIUM);
        admobLow3.setAdmobDynamicFloor(false);
        admobLow3.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.FLOOR);
        admobFloor4.setAdmobDynamicFloor(true);
        admobFloor4.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);
        long instanceId1 = admobHigh1.getInstanceId();
        long instanceId2 = admobNormal2.getInstanceId();
        long instanceId3 = admobLow3.getInstanceId();
        // Caches the anchor instance ids per placement. The prices read next are the values last
        // reported for the dynamic unit, or 0.0 if none were.
        setHighInstanceId(instanceId1,placementId);
        setMediumInstanceId(instanceId2,placementId);
        setLowInstanceId(instanceId3,placementId);
        double old_p1 = getHighPrice(placementId);
        double old_p2 = getMediumPrice(placementId);
        double old_p3 = getLowPrice(placementId);
        double ecpm1 = PlatformType.getPredictEcpm(admobHigh1.getInstanceId());
        double ecpm2 = PlatformType.getPredictEcpm(admobNormal2.getInstanceId());
        double ecpm3 = PlatformType.getPredictEcpm(admobLow3.getInstanceId());
        // A high prediction of 0 sends the high and floor units. A high of -1 (the failure marker
        // from onLoadResult) with medium at 0 sends the medium and floor units. Any other
        // combination sends the dynamic unit and the floor unit.
        if (ecpm1==0) {
          re.add(admobHigh1);
          re.add(admobLow3);
          if (DebugConfig.enabled) {
            AdLog.d("admob动态底价", "新算法 添加高和低");
          }
        } else if(ecpm1 == -1 && ecpm2==0) {
          re.add(admobNormal2);
          re.add(admobLow3);
          if (DebugConfig.enabled) {
            AdLog.d("admob动态底价", "新算法 添加中和低");
          }
        } else {
          re.add(admobFloor4);
          re.add(admobLow3);
          if (DebugConfig.enabled) {
            AdLog.d("admob动态底价", "新算法 添加动态和低");
          }
          // Checks high, then medium, then low, and only the first positive price that differs
          // from its cached value is used. That price is reported for the dynamic unit, cached and
          // persisted. Example: high 2.5 equal to its cached value, with medium 1.2 against a
          // cached 1.0, reports and stores 1.2 as the medium price.
          if (ecpm1>0 && old_p1 != ecpm1) {
            EcpmReporter.getInstance().reportPrice(admobFloor4.getAdId(), ecpm1);
            setHighPrice(ecpm1,placementId);
            PlatformType.saveHighPrice(placementId, ecpm1);
            if (DebugConfig.enabled) {
              AdLog.d("admob动态底价", "新算法 动态设置高的价格："+ecpm1);
            }
          } else if (ecpm2>0 && old_p2 != ecpm2) {
            EcpmReporter.getInstance().reportPrice(admobFloor4.getAdId(), ecpm2);
            setMediumPrice(ecpm2,placementId);
            PlatformType.saveMediumPrice(placementId, ecpm2);
            if (DebugConfig.enabled) {
              AdLog.d("admob动态底价", "新算法 动态设置中的价格："+ecpm2);
            }
          } else if (ecpm3>0 && old_p3 != ecpm3) {
            EcpmReporter.getInstance().reportPrice(admobFloor4.getAdId(), ecpm3);
            setLowPrice(ecpm3,placementId);
            PlatformType.saveLowPrice(placementId, ecpm3);
            if (DebugConfig.enabled) {
              AdLog.d("admob动态底价", "新算法 动态设置低的价格："+ecpm3);
            }
          }
        }
      } else if (admobEnableDetection && platformId==OptAdPlatform.AdPlatFormId.AD_MOB && 2==ads.size()) {
        // For two AdMob units, the app-wide dynamic mode decides which unit is dynamic and which
        // is the test unit. The dynamic unit is always placed first. The reporter receives the
        // test unit's id, then the dynamic unit's id, then the mode (1 or 0).
        OptAdInfoInner adInfo1 = ads.get(0);
        OptAdInfoInner adInfo2 = ads.get(1);
        // Any mode other than 1 takes the second branch, making the second unit the dynamic one.
        if (AppContext.getInstance().getDynamicMode()==1) {
          adInfo1.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);
          adInfo2.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST);
          EcpmReporter.getInstance().reportDynamicFlag(adInfo2.getAdId(), adInfo1.getAdId(), 1);
          re.add(adInfo1);
          re.add(adInfo2);
        } else {
          adInfo1.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST);
          adInfo2.setAdmobDynamicFlag(OptAdInfoInner.AdmobDynamicFlag.DYNAMIC);
          EcpmReporter.getInstance().reportDynamicFlag(adInfo1.getAdId(), adInfo2.getAdId(), 0);
          re.add(adInfo2);
          re.add(adInfo1);
        }
      } else{
        // Any other list is returned in its incoming order.
        re.addAll(ads);
      }
      // Both closing log lines are written for every list handled in this branch, whatever its
      // size.
      if(DebugConfig.enabled)AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] =====================");
      if(DebugConfig.enabled)AdLog.d("algorithm", "[新CS]["+placementId+"][" + platformId + "] 配置小于三个，拉全配置");
    }

    return re;
  }

  /**从当前的广告列表中筛选与指定平台ID（platformId）相关的广告列表。*/
  public static List<OptAdInfoInner> getAdsByPlatform(AdPlacementData.AdPlacementRule rule, int platformId) {
    // Rebuilds the list collectAds makes for one platform, with detected groups prepended. It is
    // returned only when at least one of that platform's groups has detection enabled; otherwise
    // the result is empty. levelUp and levelDown rely on its entries from index 3 on, once sorted
    // by weight, matching the pool arrangeWaterfall builds.
    List<OptAdInfoInner> ads = new ArrayList<>();
    List<Integer> platformEnableDetectionList = new ArrayList<>();
    Map<Integer, List<OptAdInfoInner>> adplatformIdAdsMap = new HashMap<>();
    List<GroupData> groups = rule.getGroups();
    if (groups != null && !groups.isEmpty()) {
      // 广告 按照platform 进行分组
      for (GroupData group : groups) {
        List<OptAdInfoInner> adList = group.getAdList();
        if (adList != null && !adList.isEmpty()) {
          int pf = adList.get(0).getPlatformId();
          if (platformId == pf) {
            boolean boo = isDetectionEnabled(group);
            // 开启检测的广告组排在前面
            if (boo) {
              platformEnableDetectionList.add(platformId);
            }

            if (adplatformIdAdsMap.containsKey(platformId)
                    && adplatformIdAdsMap.get(platformId) != null) {
              if (boo) {
                adplatformIdAdsMap.get(platformId).addAll(0, adList);
              } else {
                adplatformIdAdsMap.get(platformId).addAll(adList);
              }
            } else {
              // A copy, so the callers' subList sorting never reorders the rule's group lists.
              List<OptAdInfoInner> adInfos = new ArrayList<>(adList);
              adplatformIdAdsMap.put(platformId, adInfos);
            }
          }
        }
      }
    }
    // Without a detected group the map entry is ignored, and the callers return because the list
    // is too short.
    if(!platformEnableDetectionList.isEmpty() && null != adplatformIdAdsMap.get(platformId)) {
      ads.addAll(adplatformIdAdsMap.get(platformId));
    }
    return ads;
  }

  /**
   * 获取中档底价
   */
  public static double getMediumPrice(String placementId) {
      // Returns the cached price for the placement, or 0.0 when none is stored; in that case a
      // fresh state is registered. The high and low getters below work the same way.
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
            return state.mediumPrice;
          } else {
              state = new PlacementState(placementId);
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          placementStates.put(placementId, state);
      }
      return 0.00d;
  }

  /**
   * 获取高档底价
   */
  public static double getHighPrice(String placementId) {
      // Read by the dynamic-floor branch of arrangeWaterfall to tell whether a new high price
      // differs from the last one.
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
              return state.highPrice;
          } else {
              state = new PlacementState(placementId);
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          placementStates.put(placementId, state);
      }
      return 0.00d;
  }

  /**
   * 获取低档底价
   */
  public static double getLowPrice(String placementId) {
      // A null-valued entry is replaced with a fresh state, and 0.0 is returned instead of its
      // price.
      if (placementStates == null) {
          placementStates = new HashMap<>();
      }
      if (placementStates.containsKey(placementId)) {
          PlacementState state = placementStates.get(placementId);
          if (state != null) {
              return state.lowPrice;
          } else {
              state = new PlacementState(placementId);
              placementStates.put(placementId, state);
          }
      } else  {
          PlacementState state = new PlacementState(placementId);
          placementStates.put(placementId, state);
      }
      return 0.00d;
  }

  /**
   * 刷新底价
   */
  public static void refreshPrices(String placementId) {
    // Copies the prices persisted by PlatformType.saveHighPrice and its siblings back into the
    // in-memory cache. The change checks in arrangeWaterfall then compare against stored values
    // instead of 0.0.
    double high = PlatformType.getHighPrice(placementId);
    double medium = PlatformType.getMediumPrice(placementId);
    double low = PlatformType.getLowPrice(placementId);
    setHighPrice(high, placementId);
    setMediumPrice(medium, placementId);
    setLowPrice(low, placementId);
  }

  /**
   * instance加载前的各种限制处理
   * @return 是否有被限制的
   */
  public static boolean checkLimits(Context context, String placementId, OptAdInfoInner adInfo, StringBuilder sb) {
      // Runs four checks in a fixed order and returns at the first hit among the first three,
      // appending "instanceId:reason," to sb (for example "42:ins_fail," for instance 42). The
      // show-frequency check runs last and its result is returned directly, so false means every
      // check passed.
      boolean expected = false;
      // 平台被限制
      expected = AdConsumptionLimiter.checkAndUpdateLimit(context, adInfo);
      if (expected) {
          if(DebugConfig.enabled)AdLog.d(logTag+"  doCloudSmith 平台被限制 : "+adInfo.getInstanceId());
          sb.append(adInfo.getInstanceId());
          sb.append(':');
          sb.append("platform_req,");
          return true;
      }

      // instance请求失败 导致的限制
      expected = InstanceFailLimiter.isFailLimited(context, adInfo);
      if (expected) {
          if(DebugConfig.enabled)AdLog.d(logTag+"  doCloudSmith 单个instance请求失败的限制 : "+adInfo.getInstanceId());
          sb.append(adInfo.getInstanceId());
          sb.append(':');
          sb.append("ins_fail,");
          return true;
      }

      // instance请求次数的限制
      expected = !InstanceRequestLimiter.isAllowed(context, placementId, adInfo);
      if (expected) {
          if(DebugConfig.enabled)AdLog.d(logTag+"  doCloudSmith 单个instance请求次数的限制 : "+adInfo.getInstanceId());
          sb.append(adInfo.getInstanceId());
          sb.append(':');
          sb.append("ins_req,");
          return true;
      }

      // instance展示频率过高
      expected = AdReportUtils.getInstance().isShowRateExceeded(adInfo);
      if (expected) {
          if(DebugConfig.enabled)AdLog.d(logTag+"  doCloudSmith 展示频率过高的限制 : " + adInfo.getInstanceId());
          sb.append(adInfo.getInstanceId());
          sb.append(':');
          sb.append("ins_show_frequency,");
      }
      // A show-frequency hit still appends its reason; the caller gets true either way for any of
      // the four checks.
      return expected;
  }

  /**
   * 通知广告加载结果
   * @param adInfo OptAdInfoInner
   */
  public static void onLoadResult(Context context ,OptAdInfoInner adInfo, UUID requestId, boolean isSucceeded) {
    // Routes a finished load. AdMob units flagged HIGH, MEDIUM or FLOOR get a status marker as
    // their predicted eCPM and mark the placement pending, and dynamic and test units are ignored.
    // For any other unit, a match with tier one or tier two goes to handleRequestResult with tier
    // 0 or 1; tier one is checked first, and an instance matching neither changes nothing.
    if (adInfo == null) {
      return;
    }

    int platformId = adInfo.getPlatformId();
    long instanceId = adInfo.getInstanceId();
    String placementId = adInfo.getPlacementId();

    if (DebugConfig.enabled) {
        AdLog.d(logTag+"notifyLoadResult instanceId : " + instanceId + " | isSucceeded : "+isSucceeded);
    }

    if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB
            && (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.HIGH || adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.MEDIUM || adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.FLOOR)) {
      if (isSucceeded) {
        // The markers are at most 1e-12, so arrangeWaterfall treats them as no price; its
        // dynamic-floor branch reads -1 on the high unit as a failed high load.
        PlatformType.setPredictEcpm(adInfo.getInstanceId(), -2); // 标记成功
      } else {
        PlatformType.setPredictEcpm(adInfo.getInstanceId(), -1);  // 标记失败
      }
      setPending(true, placementId);
      return;
    }else if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB
            && (adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC
            || adInfo.getAdmobDynamicFlag() == OptAdInfoInner.AdmobDynamicFlag.DYNAMIC_TEST)) {
      // 动态广告位及动态配置测试广告单元无需处理
      return;
    }
    // Records are read per placement and platform, so the same instance under another platform is
    // never matched.
    CloudSmithBean record1 = PlatformType.getCloudSmithBean(placementId, platformId,0);
    CloudSmithBean record2 = PlatformType.getCloudSmithBean(placementId, platformId,1);

    if (record1!=null && record1.getInstanceId()==adInfo.getInstanceId()) {
      if(DebugConfig.enabled)AdLog.d("algorithm", "[新CS]["+placementId+"] -----------------");
      if(DebugConfig.enabled)AdLog.d("algorithm", "[新CS]["+placementId+"] 第一档加载结束，检查升降级情况");
      CloudSmithWaterfall.handleRequestResult(context, isSucceeded, requestId, adInfo, record1, 0);
    } else if (record2!=null && record2.getInstanceId() == adInfo.getInstanceId()) {
      if(DebugConfig.enabled)AdLog.d("algorithm", "[新CS]["+placementId+"] -----------------");
      if(DebugConfig.enabled)AdLog.d("algorithm", "[新CS]["+placementId+"] 第二档加载结束，检查升降级情况");
      CloudSmithWaterfall.handleRequestResult(context, isSucceeded, requestId, adInfo, record2, 1);
    }
  }


    /**
     * 按照instance的权重ECPM进行降序排序
     *
     * @param adInfoList 广告列表
     */
    public static List<OptAdInfoInner> sortByWeight(List<OptAdInfoInner> adInfoList) {
        // Sorts the given list in place, highest weight eCPM first, and returns that same list.
        // Null entries weigh 0 and a null list returns null. Example: weights 1.0, 3.0, 2.0 become
        // 3.0, 2.0, 1.0.
        if (adInfoList == null) {
            return null;
        }
        //按照权重ECPM降序排序广告列表
        Collections.sort(adInfoList, new Comparator<OptAdInfoInner>() {
            @Override
            public int compare(OptAdInfoInner lhs, OptAdInfoInner rhs) {
                double lhsWeight = 0;
                double rhsWeight = 0;
                if(lhs != null) {
                    lhsWeight = lhs.getWeightEcpm();
                }

                if(rhs != null) {
                    rhsWeight = rhs.getWeightEcpm();
                }
                // The sign is taken from the double difference instead of casting it, because a
                // gap such as 0.4 would truncate to 0 and read as equal.
                double diff = rhsWeight - lhsWeight;
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return adInfoList;
    }


  /**
   * 按照instance的权重ECPM进行降序排序
   * admobDynamic 为 true 时，Admob 广告之间视为相等
   */
  public static List<OptAdInfoInner> sortByWeightWithPlatform(List<OptAdInfoInner> adInfoList, boolean admobDynamic) {
      // Same ordering as sortByWeight, except that when admobDynamic is true any two AdMob entries
      // compare as equal, so their weights are never compared with each other.
      if (adInfoList == null) {
          return null;
      }
      //按照权重ECPM降序排序广告列表
      Collections.sort(adInfoList, new Comparator<OptAdInfoInner>() {
          @Override
          public int compare(OptAdInfoInner lhs, OptAdInfoInner rhs) {
              if (admobDynamic && lhs!=null && lhs.getPlatformId() == OptAdPlatform.AdPlatFormId.AD_MOB && rhs!=null && rhs.getPlatformId() == OptAdPlatform.AdPlatFormId.AD_MOB) {
                  return 0;
              } else {
                  double lhsWeight = 0;
                  double rhsWeight = 0;
                  if(lhs != null) {
                      lhsWeight = lhs.getWeightEcpm();
                  }

                  if(rhs != null) {
                      rhsWeight = rhs.getWeightEcpm();
                  }
                  double diff = rhsWeight - lhsWeight;
                  if (diff > 0) {
                      return 1;
                  } else if (diff < 0) {
                      return -1;
                  } else {
                      return 0;
                  }
              }

          }
      });
      return adInfoList;
  }

    //降级策略
    public static void levelDown(UUID flightAdId,
                                 OptAdInfoInner adInfo_,
                                 int level) {
        // Moves the given tier one step toward lower weight in the candidate pool. The pool is
        // rebuilt from the current remote rule: the first three entries are dropped as anchors and
        // the rest sorted by weight; with three or fewer ads nothing changes. Example: pool A, B,
        // C, D with tier two at B moves it to C, unless tier one holds C.
        if (adInfo_==null) {
            return;
        }
        String placementId = adInfo_.getPlacementId();
        int platformId =  adInfo_.getPlatformId();
        Context context = AppContext.getInstance().getContext();
        AdPlacementData.AdPlacementRule rule = RemoteConfigManager.getInstance().getPlacementRule(context, placementId);
        if (rule == null) {
            return;
        }
        List<OptAdInfoInner> ads = getAdsByPlatform(rule, platformId);
        // Three or fewer entries means no pool exists beyond the anchors.
        if (ads.size()<=3) {
            return;
        }
        // The view belongs to the fresh list from getAdsByPlatform, so sorting it touches no
        // shared data.
        ads = ads.subList(3, ads.size());
        sortByWeight(ads);
        if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 待选择列表："+ BidRequester.describe(ads));
        int findLocation = -1;
        for (int i=0; i<ads.size(); i++) {
            if ((ads.get(i)!=null && adInfo_.getInstanceId() == ads.get(i).getInstanceId())) {
                findLocation = i;
                break;
            }
        }
        // An instance no longer in the pool loses its record, so arrangeWaterfall picks a new one.
        if (findLocation==-1) {
            if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 待选择列表中未找到广告单元，清空数据，返回");
            PlatformType.setCloudSmithBean(placementId, platformId, level, null);
            return;
        }

        // The last pool entry has no lower neighbour; its record is left as it is.
        if (findLocation>=ads.size()-1) {
            if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 是最后级，降无可降，返回");
            return;
        }
        OptAdInfoInner selectAd = ads.get(findLocation+1);

        if (null==selectAd) {
            if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 下一级为空，返回");
            return;
        }

        // A move onto the ad held by the other tier is refused, which keeps the two tiers
        // distinct.
        if (level==0) {
            CloudSmithBean record2 = PlatformType.getCloudSmithBean(placementId, platformId, 1);
            if (record2!=null && selectAd.getInstanceId() == record2.getInstanceId()) {
                if(DebugConfig.enabled)
                    AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 下一级被占，返回");
                return;
            }
        } else if (level==1) {
            CloudSmithBean record1 = PlatformType.getCloudSmithBean(placementId, platformId, 0);
            if (record1!=null && selectAd.getInstanceId() == record1.getInstanceId()) {
                if(DebugConfig.enabled)
                    AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 下一级被占，返回");
                return;
            }
        }


        // A new bean replaces the old record for this tier. The event tracker gets type 2 for a
        // downgrade, and pending is set so the waterfall is rebuilt.
        CloudSmithBean record3 = new CloudSmithBean();
        if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 降到下一级："+selectAd.getInstanceId());
        record3.setInfo(placementId, platformId, selectAd.getInstanceId());
        PlatformType.setCloudSmithBean(placementId, platformId, level, record3);
        AdEventTracker.trackLevelChange(rule.getRuleId(), rule.getAdExtraInfo().toJson(), placementId, adInfo_, flightAdId, selectAd, 2);
        setPending(true, placementId);
    }

    //升级策略
    public static void levelUp(UUID flightAdId,
                               OptAdInfoInner adInfo_, int level) {
        // Mirror of levelDown toward higher weight. The tier moves to the previous pool entry
        // unless it is already first or that entry is held by the other tier.
        if (adInfo_==null) {
            return;
        }
        String placementId = adInfo_.getPlacementId();
        int platformId =  adInfo_.getPlatformId();
        Context context = AppContext.getInstance().getContext();
        AdPlacementData.AdPlacementRule rule = RemoteConfigManager.getInstance().getPlacementRule(context, placementId);
        if (rule == null) {
            return;
        }
        List<OptAdInfoInner> ads = getAdsByPlatform(rule, platformId);
        if (ads.size()<=3) {
            return;
        }
        ads = ads.subList(3,ads.size());
        sortByWeight(ads);
        if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 待选择列表："+ BidRequester.describe(ads));
        int findLocation = -1;
        for (int i=0; i<ads.size(); i++) {
            if ((ads.get(i)!=null && adInfo_.getInstanceId() == ads.get(i).getInstanceId())) {
                findLocation = i;
                break;
            }
        }
        if (findLocation==-1)
        {
            if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 待选择列表中未找到广告单元，清空数据，返回");
            PlatformType.setCloudSmithBean(placementId, platformId, level, null);
            return;
        }

        // Index 0 is the highest-weight pool ad, with nothing above it.
        if (findLocation==0) {
            if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 是第一级，升无可升，返回");
            return;
        }
        OptAdInfoInner selectAd = ads.get(findLocation-1);

        if (null==selectAd) {
            if(DebugConfig.enabled)
                AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 上一级为空，返回");
            return;
        }
        // Kept for tier one so the follow-up below can lift tier two after the move.
        CloudSmithBean record2 = null;
        if (level==1) {
            CloudSmithBean record1 = PlatformType.getCloudSmithBean(placementId, platformId, 0);
            if (record1!=null && selectAd.getInstanceId() == record1.getInstanceId()) {
                if(DebugConfig.enabled)
                    AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 上一级被占，返回");
                return;
            }
        } else if (level==0) {
            record2 = PlatformType.getCloudSmithBean(placementId, platformId, 1);
            if (record2!=null && selectAd.getInstanceId() == record2.getInstanceId()) {
                if(DebugConfig.enabled)
                    AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 上一级被占，返回");
                return;
            }
        }
        CloudSmithBean record3 = new CloudSmithBean();
        if(DebugConfig.enabled)
            AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 升到上一级："+selectAd.getInstanceId());
        record3.setInfo(placementId, platformId, selectAd.getInstanceId());
        if (level==0) {
            // 升级后 就要保护
            record3.setNeedProtect(true);
        }
        // With needProtect set, arrangeWaterfall adds the pool entry right after tier one; if the
        // pool order is unchanged, that is the ad tier one just left. Type 1 marks an upgrade in
        // the tracked event.
        PlatformType.setCloudSmithBean(placementId, platformId, level, record3);
        AdEventTracker.trackLevelChange(rule.getRuleId(), rule.getAdExtraInfo().toJson(), placementId, adInfo_, flightAdId, selectAd, 1);
        setPending(true, placementId);

        // Example: pool A, B, C, D with tier one at C and tier two at D. Tier one moves to B, and
        // if C's real eCPM exceeds D's, tier two is lifted to C. The recursive call uses level 1,
        // so it never recurses again.
        if (level==0 && null!=record2) {
            // 如果第一档升后，如果第二档该位置有广告则直接升上去
            OptAdInfoInner secondAd = findAdByInstance(record2, ads);
            if (null!=secondAd) {
                if (adInfo_.getRealEcpm() > secondAd.getRealEcpm()) {
                    if(DebugConfig.enabled)
                        AdLog.d("algorithm", "[新CS][升降级]["+placementId+"] 是第一档，第二档直接升");
                    // record1 now points at the new tier one, so the occupancy check in this call
                    // compares against it.
                    levelUp(flightAdId, secondAd, 1);
                }
            }
        }
    }
}
