/*
 * Forwards AppLovin click callbacks for one banner view to the BannerAd2 that owns it.
 */
package applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

/**
 * Reports banner clicks to BannerAd2 through reportClick. adId is used only for logging.
 */
public class BannerClickListener implements AppLovinAdClickListener {
    public final BannerAd2 bannerAd2;
    public final String adId;

    public BannerClickListener(BannerAd2 bannerAd2, String adId) {
        this.bannerAd2 = bannerAd2;
        this.adId = adId;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [Banner] 点击，adId：" + adId);
        }
        // Called once for each click the SDK reports, with no filtering of repeats here.
        bannerAd2.reportClick();
    }
}
