/*
 * Fans cache maintenance out across eight cache managers, each reached through its static
 * getInstance. The methods ending in All make the same call on every manager in one fixed order.
 * removeAll and removeExceptInPlacement instead pick a single manager by a numeric code, and both
 * map codes 1 to 7 and 10 to the same managers. Calls run one after another with no guard, so an
 * exception from one manager skips the managers after it.
 */
package ads.cache;

import java.util.List;
import java.util.Map;

/**
 * 广告缓存路由，将缓存操作路由到适当的缓存管理器
 */
public class CacheRouter {

    /**
     * 移除所有源失效广告
     */
    public static void removeInvalidAll() {
        // The order is the same in every fan-out method here: platform5, platform1, platform2,
        // AdStore, AdCacheManager, Platform6, LoaderManager, then platform10.
        platform5.Platform5CacheManager.getInstance().removeInvalidAds();
        platform1.Platform1CacheManager.getInstance().removeInvalidAds();
        platform2.Platform2CacheManager.getInstance().removeInvalidAds();
        ad.manager.AdStore.getInstance().removeInvalidAds();
        ads.manager.AdCacheManager.getInstance().removeInvalidAds();
        di.Platform6CacheManager.getInstance().removeInvalidAds();
        app.placement.LoaderManager.getInstance().removeInvalidAds();
        platform10.Platform10CacheManager.getInstance().removeInvalidAds();
    }

    /**
     * 移除Admob类型的广告
     */
    public static void removeAdmobAll() {
        // Needs no type code and reaches all eight managers, unlike removeAll, which clears only
        // the one selected by its code.
        platform5.Platform5CacheManager.getInstance().removeAdmobAds();
        platform1.Platform1CacheManager.getInstance().removeAdmobAds();
        platform2.Platform2CacheManager.getInstance().removeAdmobAds();
        ad.manager.AdStore.getInstance().removeAdmobAds();
        ads.manager.AdCacheManager.getInstance().removeAdmobAds();
        di.Platform6CacheManager.getInstance().removeAdmobAds();
        app.placement.LoaderManager.getInstance().removeAdmobAds();
        platform10.Platform10CacheManager.getInstance().removeAdmobAds();
    }

    /**
     * Empties the cache of one ad type (the codes of removeExceptInPlacement); another type does
     * nothing.
     */
    public static void removeAll(int adType) {
        // Codes 8 and 9 match no branch. Only one manager's cache is emptied per call, so clearing
        // everything takes a call for each code.
        if (2 == adType) {
            platform2.Platform2CacheManager.getInstance().removeAllAds();
        } else if (5 == adType) {
            platform5.Platform5CacheManager.getInstance().removeAllAds();
        } else if (1 == adType) {
            platform1.Platform1CacheManager.getInstance().removeAllAds();
        } else if (3 == adType) {
            ad.manager.AdStore.getInstance().removeAllAds();
        } else if (4 == adType) {
            ads.manager.AdCacheManager.getInstance().removeAllAds();
        } else if (6 == adType) {
            di.Platform6CacheManager.getInstance().removeAllAds();
        } else if (7 == adType) {
            app.placement.LoaderManager.getInstance().removeAllAds();
        } else if (10 == adType) {
            platform10.Platform10CacheManager.getInstance().removeAllAds();
        }
    }

    /**
     * Hands the platform id to removeExceptPlatform on all eight managers, whereas
     * removeExceptInPlacement narrows the same pruning to one manager and one placement.
     */
    public static void removeExceptPlatformAll(int currPlatformId) {
        platform5.Platform5CacheManager.getInstance().removeExceptPlatform(currPlatformId);
        platform1.Platform1CacheManager.getInstance().removeExceptPlatform(currPlatformId);
        platform2.Platform2CacheManager.getInstance().removeExceptPlatform(currPlatformId);
        ad.manager.AdStore.getInstance().removeExceptPlatform(currPlatformId);
        ads.manager.AdCacheManager.getInstance().removeExceptPlatform(currPlatformId);
        di.Platform6CacheManager.getInstance().removeExceptPlatform(currPlatformId);
        app.placement.LoaderManager.getInstance().removeExceptPlatform(currPlatformId);
        platform10.Platform10CacheManager.getInstance().removeExceptPlatform(currPlatformId);
    }

    /**
     * The two ids play different roles. currPfType only selects the manager, using the same codes
     * as removeAll, while currPlatformType is the platform passed on for removal within
     * currPlacementId. An unmatched currPfType does nothing.
     */
    public static void removeExceptInPlacement(int currPlatformType, int currPfType, String currPlacementId) {
        if (2 == currPfType) {
            platform2.Platform2CacheManager.getInstance().removeExceptPlatformIn(currPlatformType, currPlacementId);
        } else if (5 == currPfType) {
            platform5.Platform5CacheManager.getInstance().removeExceptPlatformIn(currPlatformType, currPlacementId);
        } else if (1 == currPfType) {
            platform1.Platform1CacheManager.getInstance().removeExceptPlatformIn(currPlatformType, currPlacementId);
        } else if (3 == currPfType) {
            ad.manager.AdStore.getInstance().removeExceptPlatformIn(currPlatformType, currPlacementId);
        } else if (4 == currPfType) {
            ads.manager.AdCacheManager.getInstance().removeExceptPlatformIn(currPlatformType, currPlacementId);
        } else if (6 == currPfType) {
            di.Platform6CacheManager.getInstance().removeExceptPlatformIn(currPlatformType, currPlacementId);
        } else if (7 == currPfType) {
            app.placement.LoaderManager.getInstance().removeExceptPlatformIn(currPlatformType, currPlacementId);
        } else if (10 == currPfType) {
            platform10.Platform10CacheManager.getInstance().removeExceptPlatformIn(currPlatformType, currPlacementId);
        }
    }

    /**
     * 设置广告组
     * @param groups 广告组
     */
    public static void setAdGroupsAll(Map<String, List<String>> groups) {
        // The same map instance is handed to every manager, so any manager that keeps it and adds
        // to it shares those additions with the others.
        platform5.Platform5CacheManager.getInstance().setAdGroups(groups);
        platform1.Platform1CacheManager.getInstance().setAdGroups(groups);
        platform2.Platform2CacheManager.getInstance().setAdGroups(groups);
        ad.manager.AdStore.getInstance().setAdGroups(groups);
        ads.manager.AdCacheManager.getInstance().setAdGroups(groups);
        di.Platform6CacheManager.getInstance().setAdGroups(groups);
        app.placement.LoaderManager.getInstance().setAdGroups(groups);
        platform10.Platform10CacheManager.getInstance().setAdGroups(groups);
    }
}
