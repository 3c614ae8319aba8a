/*
 * Receives the bid branch's best price and stores it as the loader's toponBidEcpm. In floor mode
 * it either skips the platform-4 pre-request, when the cache already holds two platform-4 ads, or
 * hands the price to an AdmobFloorRunnable on AdExecutor.
 */
package ad.loader;

import android.content.Context;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optBean.net.AdPlacementData;

import ads.lifecycle.AdExecutor;

import debug.DebugConfig;

/**
 * 并行阶段 bid 完成后的回调，负责决定是否发起 AdMob 前置请求
 */
public class BidPriceCallback implements CacheAdLoader.PriceCallback {

    public final CacheAdLoader loader;
    /**
     * This is the array loadConcurrent reads after its await; AdmobFloorRunnable sets element 0.
     */
    public final boolean[] bidFlag;
    public final Context context;
    public final AdPlacementData.AdPlacementRule rule;

    public BidPriceCallback(CacheAdLoader loader, boolean[] bidFlag, Context context, AdPlacementData.AdPlacementRule rule) {
        this.loader = loader;
        this.bidFlag = bidFlag;
        this.context = context;
        this.rule = rule;
    }

    @Override
    public void onPrice(double bidPrice, int platformId) {
        CacheAdLoader.setToponBidEcpm(loader, bidPrice);

        if (!CacheAdLoader.isAdmobDynamicFloorOf(loader)) {
            return;
        }

        if (CacheAdLoader.hasDuplicateAdmobOf(loader)) {
            if (DebugConfig.debug) {
                AdLog.d("admob动态底价", "[" + loader.placementId + "] " + "并行阶段前置非Bid类型Admob平台有两个了，Pass");
            }
            // Skipping still counts down the slot reserved for this branch.
            CacheAdLoader.getLoadLatch(loader).countDown();
        } else {
            AdExecutor.execute(new AdmobFloorRunnable(this, bidPrice, platformId));
        }
    }
}
