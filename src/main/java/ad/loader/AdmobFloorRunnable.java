/*
 * Decides whether the concurrent phase should start a floor-priced AD_MOB load once a bid price is
 * known. It reaches the loader's state through CacheAdLoader's static accessors. It may wait up to
 * 9 s on the loader's bid latch for the TOPON bid to report. It then either loads admobAds with
 * the higher of the collected AD_MOB bid ecpm and this runnable's ecpm, or counts the load latch
 * down so loadConcurrent's wait can end.
 */
package ad.loader;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import debug.DebugConfig;

import ecpm.EcpmReporter;

import java.util.concurrent.TimeUnit;

public class AdmobFloorRunnable implements Runnable {

    /**
     * Supplies the loader, context and rule, and gets bidFlag[0] set when the floor-priced load is
     * started.
     */
    public final BidPriceCallback parent;
    public final double ecpm;
    public final int platformId;

    public AdmobFloorRunnable(BidPriceCallback parent, double ecpm, int platformId) {
        this.parent = parent;
        this.ecpm = ecpm;
        this.platformId = platformId;
    }

    @Override
    public void run() {
        double targetEcpm = ecpm;
        // With no AD_MOB ads, or a history floor equal to 0.01, the value stays at 0.01; only the
        // second case waits below.
        double historyValue = !CacheAdLoader.getAdmobAds(parent.loader).isEmpty()
                ? EcpmReporter.getInstance().getFloorEcpm(((OptAdInfoInner) CacheAdLoader.getAdmobAds(parent.loader).get(0)).getAdId(), 0.75D)
                : 0.01D;

        if (!CacheAdLoader.getAdmobAds(parent.loader).isEmpty() && historyValue == 0.01D) {
            try {
                if (DebugConfig.debug) {
                    AdLog.d("admob动态底价", "[" + parent.loader.placementId + "] " + "Topon 等待ING");
                }
                if (CacheAdLoader.getBidLatch(parent.loader) != null) {
                    CacheAdLoader.getBidLatch(parent.loader).await(9L, TimeUnit.SECONDS);
                    // After the timed await the latch is drained to zero, so every other waiter is
                    // released even if the bid never reported.
                    while (CacheAdLoader.getBidLatch(parent.loader).getCount() > 0L) {
                        CacheAdLoader.getBidLatch(parent.loader).countDown();
                    }
                }
                if (DebugConfig.debug) {
                    AdLog.d("admob动态底价", "[" + parent.loader.placementId + "] " + "Topon 等待结束");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            if (historyValue > 0.01D && DebugConfig.debug) {
                AdLog.d("admob动态底价", "[" + parent.loader.placementId + "] " + "Topon有历史值了，不等待");
            }
            CacheAdLoader.releaseBidLatchStatic(parent.loader);
        }

        // && binds tighter than ||, so either a positive FACEBOOK price or any positive AD_MOB bid
        // enables the load. E.g. FACEBOOK 2.0 with admobBidEcpm 3.5 loads with 3.5.
        if (platformId == OptAdPlatform.AdPlatFormId.FACEBOOK && ecpm > 0.0D || CacheAdLoader.getAdmobBidEcpm(parent.loader) > 0.0D) {
            parent.bidFlag[0] = true;
            targetEcpm = Math.max(CacheAdLoader.getAdmobBidEcpm(parent.loader), ecpm);
            if (DebugConfig.debug) {
                AdLog.d("admob动态底价", "[" + parent.loader.placementId + "] " + ("并行阶段前置请求Admob，开始。  bidEcpm：" + targetEcpm));
            }
            CacheAdLoader.loadAdmobByPriceStatic(parent.loader, parent.context, parent.rule, targetEcpm);
            if (DebugConfig.debug) {
                AdLog.d("admob动态底价", "[" + parent.loader.placementId + "] " + ("并行阶段前置请求Admob，结束"));
            }
        } else {
            if (DebugConfig.debug) {
                AdLog.d("admob动态底价", "[" + parent.loader.placementId + "] " + ("并行阶段非Meta竞价成功，放弃前置请求"));
            }
            // One count-down stands in for the AD_MOB load that is not started here.
            CacheAdLoader.getLoadLatch(parent.loader).countDown();
        }
    }
}
