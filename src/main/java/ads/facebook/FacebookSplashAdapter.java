/*
 * Serves a splash slot with a full-screen InterstitialAd from the com.facebook.ads SDK while
 * plugging into RewardAdBase. A load creates the ad, optionally attaches a bid token, and routes
 * the outcome through SplashAdListener2 to the base reporting methods. show starts the display and
 * resets the click counter. Clicks past the AdConfig2 limit finish the SDK ad activity found by
 * ActivityTracker, forceClose does the same on request, and destroy releases the ad.
 */
package ads.facebook;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;

import ads.lifecycle.ActivityTracker;
import app.config2.AdConfig2;
import bid.BidInfo;
import app.AppContext;
import debug.DebugConfig;

import java.util.Map;

public class FacebookSplashAdapter extends RewardAdBase<InterstitialAd> {

    public InterstitialAd interstitialAd;
    public String adId = "";
    /**
     * Clicks in the current display. show resets it, and onAdClicked compares it with the
     * configured limit.
     */
    public int clickCount = 0;

    public FacebookSplashAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(int actualAdPositionId, String actualUnitId, Map<String, Object> extraData) {
        // Kept for log lines. Every load replaces interstitialAd with a new instance built from
        // the application context.
        this.adId = actualUnitId;
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "开屏" + "] 开始加载，adId：" + actualUnitId);
        }
        Context context = AppContext.get().getContext();
        interstitialAd = new InterstitialAd(context, actualUnitId);
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                interstitialAd.buildLoadAdConfig().withAdListener(new SplashAdListener2()).build();

        // Asynchronous; the result comes back through SplashAdListener2.
        interstitialAd.loadAd(loadAdConfig);
    }

    @Override
    public void loadAdWithBid(int actualAdPositionId, String actualUnitId, BidInfo bidInfo) {
        this.adId = actualUnitId;
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "开屏" + "] 开始加载，adId：" + actualUnitId);
        }
        Context context = AppContext.get().getContext();
        interstitialAd = new InterstitialAd(context, actualUnitId);
        // Same as the non-bid load, plus withBid using the token from bidInfo.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd
                .buildLoadAdConfig()
                .withBid(bidInfo.getBidToken())
                .withAdListener(new SplashAdListener2())
                .build();

        interstitialAd.loadAd(loadAdConfig);
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "开屏" + "] 开始调用show，adId：" + adId);
        }
        // Only checks that an ad object exists. It returns false before any load and after
        // destroy.
        if(interstitialAd == null){
            return false;
        }
        // Zeroed per display, so earlier displays do not count toward the click limit.
        clickCount = 0;
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "开屏" + "] 开始show，adId：" + adId);
        }
        interstitialAd.show();
        return true;
    }

    /**
     * Acts only when the top ad activity's class name contains com.facebook.ads and it is not
     * already finishing; then it finishes that activity and reports close, and otherwise it does
     * nothing.
     */
    public final void dismissAdActivity() {
        Activity topActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topActivity != null && topActivity.getClass().getName().contains("com.facebook.ads") && !topActivity.isFinishing()) {
            topActivity.finish();
            super.reportClose();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Returns true only when it actually finished an SDK ad activity and reported close; it
     * returns false when there is no such activity or it is already finishing.
     */
    @Override
    public boolean forceClose() {
        Activity topActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topActivity != null && topActivity.getClass().getName().contains("com.facebook.ads") && !topActivity.isFinishing()) {
            topActivity.finish();
            super.reportClose();
            return true;
        }
        return false;
    }

    public class SplashAdListener2 implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "开屏" + "] 关闭，adId：" + adId);
            }
            // Close is reported here for dismissals that come from the SDK; dismissAdActivity and
            // forceClose report their own closes.
            reportClose();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "开屏" + "] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            }
            // Uses the same fixed -1001 first argument as the other adapters, with the SDK error
            // code and message.
            reportLoadFailure(-1001,adError.getErrorCode(),adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "开屏" + "] 加载成功，adId：" + adId);
            }
            onAdLoadSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "开屏" + "] 点击：" + adId);
            }
            // Every click is reported before the limit check.
            reportClick();
            clickCount++;
            // Example: with a limit of 3, the third click brings clickCount to 3 and closes the ad
            // page unless auto-finish is disabled. A limit of 0 or less never closes it.
            int clickLimit = AdConfig2.getInstance().getFacebookClickLimit();
            if(clickLimit > 0 && clickCount >= clickLimit && !AdConfig2.getInstance().isAutoFinishDisabled() ){
                dismissAdActivity();//主动关闭广告页
            }

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "开屏" + "] show成功，adId：" + adId);
            }
            // Both events fire on the SDK impression callback, shown first and then will-show.
            onAdShown();
            onAdWillShow();
        }
    }
}
