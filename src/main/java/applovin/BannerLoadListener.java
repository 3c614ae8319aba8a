/*
 * Turns AppLovin load callbacks for one banner view into load results on its BannerAd2. A success
 * goes to onAdLoadSuccess, and a failure goes to reportLoadFailure. The ad id is kept only for log
 * text.
 */
package applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

public class BannerLoadListener implements AppLovinAdLoadListener {
    public final BannerAd2 bannerAd2;
public final  String adId;
    public BannerLoadListener(BannerAd2 bannerAd2, String adId) {
        this.bannerAd2 = bannerAd2;
        this.adId = adId;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [Banner] 加载成功，adId：" + adId);
        }
        // A successful load is reported through onAdLoadSuccess.
        bannerAd2.onAdLoadSuccess();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [Banner] 加载失败，adId：" + adId + " code：" + errorCode + " message：failedToReceiveAd");
        }
        if (DebugConfig.DEBUG) {
            AdLog.e(bannerAd2.getTAG(), "failedToReceiveAd:" + "adId:" + adId + "&&&errorCode:" + errorCode);
        }
        // The fixed -1001 is passed first and the SDK's errorCode second, so an SDK code of 5
        // becomes reportLoadFailure(-1001, 5, "failedToReceiveAd").
        bannerAd2.reportLoadFailure(-1001, errorCode, "failedToReceiveAd");
    }
}
