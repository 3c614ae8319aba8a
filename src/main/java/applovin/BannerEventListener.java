/*
 * Implements the AppLovin ad view event callbacks for BannerAd2 with empty bodies. Opening or
 * closing fullscreen, leaving the application and failing to display therefore produce no report
 * to the base class.
 */
package applovin;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;

public class BannerEventListener implements AppLovinAdViewEventListener {
    /**
     * Supplied by BannerAd2.loadAd when this listener is attached to a newly built view.
     */
    public final BannerAd2 bannerAd2;

    public BannerEventListener(BannerAd2 bannerAd2) {
        this.bannerAd2 = bannerAd2;
    }

    @Override
    public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

    }

    @Override
    public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

    }

    @Override
    public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {

    }

    @Override
    public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {

    }
}
