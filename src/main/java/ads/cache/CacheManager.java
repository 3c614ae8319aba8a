/*
 * Keeps, for each placement key (AdT), a list of loaded ads ordered from high to low ecpm. It also
 * links each AdT to a group key (AdG) taken from the ad unit's id, so one loaded ad goes into
 * every AdT list of its group. addToCache records the AdT in its group, sorts the ad into each
 * list with insertSorted, and wakes the newest render listener queued for each AdT through
 * addRenderListener. Readers such as getValidAd and countValidAds drop null, invalid or unusable
 * entries as they walk a list, so reads can also shrink the cache. Public methods other than
 * insertSorted, setAdGroups and addPlatformFilter are synchronized on the instance, and edits to
 * the ad lists run inside a nested lock on cachedAds.
 */
package ads.cache;

import android.util.ArraySet;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;

import ads.loader.AdLoader2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import debug.DebugConfig;

/**
 * ad 统一缓存
 *  -- 需要关联以下信息 ===
 *   AdG - [AdT1, AdT2, ...]
 *   AdT - [Ad1, Ad2, ...]
 *   AdT - listener queues
 *   AdT - platform filter
 */
public class CacheManager<T extends AdLoader2<?>> {

    // 供应商的广告缓存外部过滤
    public interface PlatformFilter {
        /**
         * Given a platform id, answers whether that platform's ads may be used for the AdT the
         * filter was registered under with addPlatformFilter; each AdT has at most one filter.
         */
        boolean isAvailable(int platformType);
    }

    // 监听器队列: AdT - listener queues
    public Map<String, LinkedBlockingDeque<SoftReference<OptAdRenderShowListener>>> listenerQueues = new HashMap<>();

    // platform filter: AdT - filter
    public Map<String, PlatformFilter> platformFilters = new HashMap<>();

    // 广告合并组: AdG - [AdT1, AdT2, ...]
    public Map<String, List<String>> adGroups = new HashMap<>();

    // 缓存队列: AdT - 缓存列表 (已排序)
    public final Map<String, List<T>> cachedAds = new HashMap<>();

    /**
     * 添加广告到缓存, 插入排序到同组的每个AdT
     */
    public synchronized void addToCache(String adT, T ad) {
        // Ad => AdG => AdT[]
        String adG = ad.getAdUnit().getAdId();
        // The group key is the ad unit's id, and the first ad of an unseen group creates that
        // group's AdT list. If setAdGroups was called, this map is the caller's map, so the new
        // entry lands there.
        List<String> adTList = adGroups.get(adG);
        if (adTList == null) {
            adTList = new ArrayList<>();
            adGroups.put(adG, adTList);
        }
        // Each AdT is recorded once per group, so repeated adds for the same AdT do not grow this
        // list. The ad itself has no duplicate check, so adding the same object twice inserts it
        // twice.
        if (adTList.isEmpty() || !adTList.contains(adT)) {
            adTList.add(adT);
        }
        // insertSorted to AdT
        for (String adTi : adTList) {
            // The same ad object goes into every AdT list of its group: for a group [A, B], adding
            // to A also places the ad in B's list, so getValidAd(B) can return it.
            List<T> ads = cachedAds.get(adTi);
            if (ads == null) {
                ads = new ArrayList<>();
                cachedAds.put(adTi, ads);
            }
            // insertSorted takes no lock of its own, so the sort runs under the cachedAds monitor
            // that the remove and read methods also take.
            synchronized (cachedAds) {
                insertSorted(ads, ad);
            }
        }
        // AdT: listener
        for (String adTi : adTList) {
            // Only one listener per AdT is woken for each added ad. pollFirst takes the most
            // recently registered listener, because addRenderListener offers at the front, and
            // removes it even when its soft reference has been cleared, in which case nobody is
            // woken.
            LinkedBlockingDeque<SoftReference<OptAdRenderShowListener>> listeners = listenerQueues.get(adTi);
            if (listeners == null) continue;
            SoftReference<OptAdRenderShowListener> ref = listeners.pollFirst();
            if (ref == null) continue;
            OptAdRenderShowListener listener = ref.get();
            if (listener == null) continue;
            listener.onAdDelayReady(); // 唤醒监听器
        }
        // The log calls below fire only when DebugConfig.isDebug is set, but the loops run either
        // way, and an ad shared by a group appears once per AdT list.
        if (DebugConfig.isDebug) AdLog.d("algorithm", "[" + adT + "] ===============================");
        // 打印全部缓存
        for (Map.Entry<String, List<T>> entry : cachedAds.entrySet()) {
            for (T value : entry.getValue()) {
                if (DebugConfig.isDebug) AdLog.d("algorithm", "[" + adT + "] get cache ==========");
                if (value != null) {
                    if (DebugConfig.isDebug) AdLog.d("algorithm", "[" + adT + "] cache:"
                            + value.getDescription() + " ecpm:" + value.getEcpm());
                }
            }
        }
        if (DebugConfig.isDebug) AdLog.d("algorithm", "[" + adT + "] ===============================");
    }

    /**
     * 缓存队列插入排序：ecpm从高到低
     */
    public final void insertSorted(List<T> list, T ad) {
        // An empty list takes the ad directly, because the loop below needs at least one element
        // to reach its append branch and would otherwise drop the ad.
        if (list.isEmpty()) {
            list.add(ad);
            return;
        }
        // The comparison uses an adjusted price: a meta ad's ecpm is multiplied by its meta
        // factor, so ecpm 4.0 with factor 1.5 compares as 6.0 and sorts ahead of a plain 5.0. The
        // stored ecpm of the ad is not changed.
        double newEcpm = ad.getEcpm();
        // 根据比价系数修正ecpm
        if (ad.getAd().getOptAdInfo().isMeta()) {
            newEcpm *= ad.getAd().getAdInfoInner().getMetaFactor();
            String adT = ad.getPlacementId();
            if (DebugConfig.isDebug) {
                AdLog.d("algorithm", "[" + adT + "] meta比价系数价格:" + newEcpm);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            T existingAd = list.get(i);
            double cachedEcpm = existingAd.getEcpm();
            // 根据比价系数修正ecpm
            if (existingAd.getAd().getOptAdInfo().isMeta()) {
                cachedEcpm *= existingAd.getAd().getAdInfoInner().getMetaFactor();
                String adT = existingAd.getPlacementId();
                if (DebugConfig.isDebug) {
                    AdLog.d("algorithm", "[" + adT + "] meta比价系数价格(已缓存的价格):" + cachedEcpm);
                }
            }
            // The ad is inserted before the first entry with a strictly lower adjusted price, so
            // equal prices keep arrival order. With [5, 3], a new 4 lands at index 1, giving [5,
            // 4, 3]. A new 3 reaches the last index without a strict win and is appended, giving
            // [5, 3, 3].
            if (newEcpm > cachedEcpm) { // 降序
                list.add(i, ad);
                break;
            }
            // This branch is reached only when no entry was beaten. Breaking right after each add
            // keeps the loop from running on into the list that just grew.
            if (i == list.size() - 1) {
                list.add(ad);
                break;
            }
        }
    }

    /**
     * 添加 render listener, SoftReference防内存泄漏, LinkedBlockingDeque限制容量为30
     */
    public synchronized void addRenderListener(String adT, OptAdRenderShowListener listener) {
        LinkedBlockingDeque<SoftReference<OptAdRenderShowListener>> listenersQueue = listenerQueues.get(adT);
        if (listenersQueue == null) {
            listenersQueue = new LinkedBlockingDeque<>(30);
            listenerQueues.put(adT, listenersQueue);
        }
        // 限制队列容量
        if (listenersQueue.remainingCapacity() <= 0) {
            listenersQueue.pollLast();
        }
        listenersQueue.offerFirst(new SoftReference<>(listener));
    }

    /**
     * 单个缓存池销毁失效广告
     */
    public synchronized void removeInvalidAds() {
        // An entry is dropped when it is null, its ad is null or invalid, it has no ad unit, or
        // the registry has no platform for its id or that platform has not finished initializing.
        // Survivors keep their sorted order.
        synchronized (cachedAds) {
            for (Map.Entry<String, List<T>> entry : cachedAds.entrySet()) {
                List<T> ads = entry.getValue();
                Iterator<T> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    T ad = iterator.next();
                    if (ad == null || ad.getAd() == null || ad.getAd().isInvalid()) {
                        iterator.remove();
                        continue;
                    }
                    if (ad.getAdUnit() == null) {
                        iterator.remove();
                        continue;
                    }
                    int pfId = ad.getAdUnit().getPlatformId();
                    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(pfId);
                    if (platform == null || !platform.isInitSucceed()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public synchronized void removeListeners(String adT) {
        // Drops every pending listener of this AdT at once; a later addRenderListener starts a
        // fresh queue.
        listenerQueues.remove(adT);
    }

    public synchronized int countValidAds(String adT) {
        List<T> ads = cachedAds.get(adT);
        // An unknown AdT yields 0 without creating a list, unlike getAdList.
        if (ads == null) {
            return 0;
        }
        int count = 0;
        synchronized (cachedAds) {
            Iterator<T> iterator = ads.iterator();
            // Counting also prunes null and invalid entries. Unlike getValidAd, it does not check
            // the ad unit or platform initialization, so the count can include ads that getValidAd
            // would later discard.
            while (iterator.hasNext()) {
                T ad = iterator.next();
                if (ad == null || ad.getAd() == null || ad.getAd().isInvalid()) {
                    iterator.remove();
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 从缓存获取最优广告
     */
    public synchronized T getValidAd(String adT) {
        List<T> ads = cachedAds.get(adT);
        if (ads == null) {
            return null;
        }
        synchronized (cachedAds) {
            Iterator<T> iterator = ads.iterator();
            // Walks from the highest adjusted price down and returns the first ad whose platform
            // is initialized. The returned ad is left in the list; taking it out is up to the
            // caller, and removeAd does that.
            while (iterator.hasNext()) {
                T ad = iterator.next();
                if (ad == null || ad.getAd() == null || ad.getAd().isInvalid()) {
                    iterator.remove();
                    continue;
                }
                if (ad.getAdUnit() == null) {
                    iterator.remove();
                    continue;
                }
                int pfId = ad.getAdUnit().getPlatformId();
                // 平台已初始化则返回该广告, 否则请求重新初始化SDK并移除该广告
                AdPlatform platform = PlatformRegistry.getInstance().getPlatform(pfId);
                if (platform != null && platform.isInitSucceed()) {
                    return ad;
                }
                // An ad whose platform is missing or not initialized triggers reInitSdk, when an
                // init config with an assist callback exists, and is then removed. With several
                // such ads ahead of a usable one, reInitSdk runs once per ad.
                if (AdConfig2.getInstance().getInitConfig() != null
                        && AdConfig2.getInstance().getInitConfig().getAssistCallback() != null) {
                    AdConfig2.getInstance().getInitConfig().getAssistCallback().reInitSdk();
                }
                iterator.remove();
            }
            return null;
        }
    }

    // 从缓存获取指定供应商广告
    public synchronized T getValidAdForPlatform(String adT, int pfId) {
        List<T> ads = cachedAds.get(adT);
        if (ads == null) {
            return null;
        }
        synchronized (cachedAds) {
            Iterator<T> iterator = ads.iterator();
            while (iterator.hasNext()) {
                T ad = iterator.next();
                if (ad == null || ad.getAd() == null || ad.getAd().isInvalid()) {
                    iterator.remove();
                    continue;
                }
                if (ad.getAdUnit() == null) {
                    iterator.remove();
                    continue;
                }
                // Ads of other platforms are skipped and kept. Only ads of pfId are checked, and
                // those whose platform is not initialized cause the same reInitSdk request and
                // removal as in getValidAd.
                if (pfId == ad.getAdUnit().getPlatformId()) {
                    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(pfId);
                    if (platform != null && platform.isInitSucceed()) {
                        return ad;
                    }
                    if (AdConfig2.getInstance().getInitConfig() != null
                            && AdConfig2.getInstance().getInitConfig().getAssistCallback() != null) {
                        AdConfig2.getInstance().getInitConfig().getAssistCallback().reInitSdk();
                    }
                    iterator.remove();
                }
            }
            return null;
        }
    }

    /**
     * 获取缓存列表
     */
    public synchronized List<T> getAdList(String adT) {
        // An unknown AdT gets a new empty list registered under it. The live list itself is
        // returned, so a caller's changes go straight into the cache without the sorting or locks
        // used here.
        List<T> ads = cachedAds.get(adT);
        if (ads == null) {
            ads = new ArrayList<>();
            cachedAds.put(adT, ads);
        }
        return ads;
    }

    /**
     * 移除admob广告
     */
    public synchronized void removeAdmobAds() {
        // The ArraySet collects the removed ads so that an ad shared by several AdT lists of one
        // group, and therefore removed from each, is released only once.
        ArraySet<T> admobAds = new ArraySet<>();
        synchronized (cachedAds) {
            for (Map.Entry<String, List<T>> entry : cachedAds.entrySet()) {
                List<T> ads = entry.getValue();
                Iterator<T> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    T ad = iterator.next();
                    if (ad == null || ad.getAd() == null || ad.getAd().isInvalid()) {
                        iterator.remove();
                        continue;
                    }
                    if (ad.getAdUnit() == null) {
                        iterator.remove();
                        continue;
                    }
                    OptAdInfo resultInfo = ad.getAd().getOptAdInfo();
                    if (resultInfo.isAdmob()) {
                        if (DebugConfig.isDebug) {
                            AdLog.d("algorithm", "移除 Admob 缓存，adId=" + resultInfo.getAdId()
                                    + ", placementId=" + resultInfo.getPlacementId()
                                    + ", ecpm=" + resultInfo.getEcpm());
                        }
                        iterator.remove();
                        admobAds.add(ad);
                    }
                }
            }
        }
        // 释放资源
        for (T ad : admobAds) {
            // Release runs after the cachedAds lock is left but still under the instance monitor,
            // and only after the ad has left every list it sat in.
            ad.release();
        }
        // 查找同组中可使用该平台的其他AdT
        for (T ad : admobAds) {
            String adT = ad.getPlacementId();
            int pfId = ad.getAdUnit().getPlatformId();
            PlatformFilter filter = platformFilters.get(adT);
            if (filter != null) {
                if (!filter.isAvailable(pfId)) {
                    if (ad.getAd() != null) {
                        List<String> adTList = adGroups.get(ad.getAd().getAdId());
                        if (adTList != null) {
                            for (String otherAdT : adTList) {
                                if (otherAdT.equals(adT)) continue;
                                filter = platformFilters.get(otherAdT);
                                if (filter != null && filter.isAvailable(pfId)) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                if (ad.getAd() != null) {
                    List<String> adTList = adGroups.get(ad.getAd().getAdId());
                    if (adTList != null) {
                        for (String otherAdT : adTList) {
                            if (otherAdT.equals(adT)) continue;
                            filter = platformFilters.get(otherAdT);
                            if (filter != null && filter.isAvailable(pfId)) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 清空缓存: every AdT list is emptied and each ad released once. Nothing is reloaded.
     */
    public synchronized void removeAllAds() {
        ArraySet<T> removed = new ArraySet<>();
        synchronized (cachedAds) {
            for (List<T> ads : cachedAds.values()) {
                removed.addAll(ads);
                // Lists are cleared in place and stay in the map, so references returned earlier
                // by getAdList remain attached to the cache and see the empty state.
                ads.clear();
            }
        }
        for (T ad : removed) {
            // A null slot in a list is collected like any other entry, hence the check before
            // release.
            if (ad != null) {
                ad.release();
            }
        }
    }

    /**
     * 移除单个广告
     */
    public synchronized void removeAd(T ad) {
        if (ad == null) return;
        synchronized (cachedAds) {
            for (Map.Entry<String, List<T>> entry : cachedAds.entrySet()) {
                List<T> ads = entry.getValue();
                if (ads != null && !ads.isEmpty()) {
                    // List.remove(Object) takes out the first equal entry in each AdT list. The ad
                    // is not released here, unlike in removeAllAds and removeAdmobAds.
                    ads.remove(ad);
                }
            }
        }
        // 查找同组中可使用该平台的其他AdT
        String adT = ad.getPlacementId();
        int pfId = ad.getAdUnit().getPlatformId();
        PlatformFilter filter = platformFilters.get(adT);
        if (filter != null) {
            if (!filter.isAvailable(pfId)) {
                if (ad.getAd() != null) {
                    List<String> adTList = adGroups.get(ad.getAd().getAdId());
                    if (adTList != null) {
                        for (String otherAdT : adTList) {
                            if (otherAdT.equals(adT)) continue;
                            filter = platformFilters.get(otherAdT);
                            if (filter != null && filter.isAvailable(pfId)) {
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            if (ad.getAd() != null) {
                List<String> adTList = adGroups.get(ad.getAd().getAdId());
                if (adTList != null) {
                    for (String otherAdT : adTList) {
                        if (otherAdT.equals(adT)) continue;
                        filter = platformFilters.get(otherAdT);
                        if (filter != null && filter.isAvailable(pfId)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 所有缓存剔除指定平台及未初始化平台的广告
     */
    public synchronized void removeExceptPlatform(int currPlatformType) {
        synchronized (cachedAds) {
            for (Map.Entry<String, List<T>> entry : cachedAds.entrySet()) {
                List<T> ads = entry.getValue();
                Iterator<T> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    T ad = iterator.next();
                    if (ad == null || ad.getAd() == null || ad.getAd().isInvalid()) {
                        iterator.remove();
                        continue;
                    }
                    if (ad.getAdUnit() == null) {
                        iterator.remove();
                        continue;
                    }
                    int pfId = ad.getAdUnit().getPlatformId();
                    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(pfId);
                    // Ads of currPlatformType are removed along with those whose platform is
                    // missing or not initialized, in every AdT list. For example, with type 2
                    // given, an initialized type-3 ad is kept and any type-2 ad is dropped.
                    if (pfId == currPlatformType || platform == null || !platform.isInitSucceed()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * adT的缓存剔除指定平台及未初始化平台的广告
     */
    public synchronized void removeExceptPlatformIn(int currPlatformType, String adT) {
        synchronized (cachedAds) {
            for (Map.Entry<String, List<T>> entry : cachedAds.entrySet()) {
                String entryAdT = entry.getKey();
                // Only the entry whose key equals adT is pruned, by the same rule as
                // removeExceptPlatform. An AdT with no list leaves everything unchanged, and other
                // AdTs of the same group keep their own entry for a removed ad.
                if (!entryAdT.equals(adT)) continue;
                List<T> ads = entry.getValue();
                Iterator<T> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    T ad = iterator.next();
                    if (ad == null || ad.getAd() == null || ad.getAd().isInvalid()) {
                        iterator.remove();
                        continue;
                    }
                    if (ad.getAdUnit() == null) {
                        iterator.remove();
                        continue;
                    }
                    int pfId = ad.getAdUnit().getPlatformId();
                    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(pfId);
                    if (pfId == currPlatformType || platform == null || !platform.isInitSucceed()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void setAdGroups(Map<String, List<String>> adGroups) {
        // The map is stored as given, without a copy or a lock, so addToCache later adds groups
        // and AdTs to the caller's map. Replacing it drops the groups recorded so far.
        this.adGroups = adGroups;
    }

    public void addPlatformFilter(String adT, PlatformFilter filter) {
        // A second filter for the same AdT replaces the first; this call is not synchronized with
        // the other methods.
        platformFilters.put(adT, filter);
    }
}
