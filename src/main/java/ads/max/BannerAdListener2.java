/*
 * Forwards events from one AppLovin MAX banner view to the MaxBannerAdapter that created it, along
 * with that adapter's ad unit id for logging. A successful load reports the eCPM, pauses auto
 * refresh while the adapter's showRequested flag is still false, and then signals load success.
 * Load failures and clicks are passed on. The display, hide, expand, collapse and display-failure
 * callbacks do nothing.
 */
package ads.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.jalvator.ads.admanager.log.AdLog;
import debug.DebugConfig;

public class BannerAdListener2 implements MaxAdViewAdListener {
    public final MaxBannerAdapter adapter;
    public final String adId;

    public BannerAdListener2(MaxBannerAdapter adapter, String adId) {
        this.adapter = adapter;
        this.adId = adId;
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [Banner] 加载成功，adId：" + adId + "_" + ad.getNetworkName());
        }

        if (ad != null) {
            // getRevenue is per impression, so multiplying by 1000 gives the per-thousand value
            // the adapter reports; a revenue of 0.002 becomes 2.0.
            adapter.reportRevenue(ad.getRevenue() * 1000.0);
        }

        // showRequested is set to true by MaxBannerAdapter.show and reset to false by
        // createAndLoad and destroy.
        if (!adapter.showRequested) {
            // 加载成功 且 未调用show 暂停刷新
            adapter.bannerView.stopAutoRefresh();
        }

        adapter.onAdLoadSuccess(MaxAdInfoMapper.getNetworkId(ad));
    }

    @Override
    public void onAdLoadFailed(String thirdPartyAdUnitId, MaxError error) {
        if (error != null) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Max] [Banner] 加载失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.getMessage());
            }
            adapter.reportLoadFailure(-1001, error.getCode(), error.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [Banner] 点击，adId：" + adId);
        }

        adapter.reportClick();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onAdExpanded(final MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {
    }
}
