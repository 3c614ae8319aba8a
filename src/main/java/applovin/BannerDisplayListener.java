/*
 * Receives display events from the banner view. If show has already been called, the event is
 * reported to BannerAd2 at once; otherwise it is marked pending for show to report. Hide events
 * are ignored.
 */
package applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

public class BannerDisplayListener implements AppLovinAdDisplayListener {
    public final BannerAd2 bannerAd2;
    public final String adId;

    public BannerDisplayListener(BannerAd2 bannerAd2, String adId) {
        this.bannerAd2 = bannerAd2;
        this.adId = adId;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        if (bannerAd2.isShowRequested()) {
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[AppLovin] [Banner] show成功，adId：" + adId);
            }
            bannerAd2.onAdShown();
            bannerAd2.onAdWillShow();
        } else {
            // show checks this flag right after attaching the view.
            bannerAd2.setDisplayPending(true);
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {

    }
}
