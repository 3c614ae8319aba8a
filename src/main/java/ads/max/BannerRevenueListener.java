/*
 * Handles MAX revenue events for a banner. Once show has been requested, the impression is
 * reported at once. Before that, the ad is kept in the adapter's latestAd so that show can report
 * it later.
 */
package ads.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.jalvator.ads.admanager.log.AdLog;
import debug.DebugConfig;

public class BannerRevenueListener implements MaxAdRevenueListener {
    public final MaxBannerAdapter adapter;
    public final String adId;

    public BannerRevenueListener(MaxBannerAdapter adapter, String adId) {
        this.adapter = adapter;
        this.adId = adId;
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [Banner] onAdRevenuePaid回调触发，adId：" + adId + "_network:" + maxAd.getNetworkName());
        }
        if (maxAd == null) {
            return;
        }
        // Before show, each new revenue event overwrites latestAd, so show reports only the most
        // recent stored ad.
        if (adapter.showRequested) {
            adapter.reportImpression(maxAd);
        } else {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Max] [Banner] 由于未开始show，先赋值，adId：" + adId + "_network:" + maxAd.getNetworkName());
            }
            adapter.latestAd = maxAd;
        }
    }
}
