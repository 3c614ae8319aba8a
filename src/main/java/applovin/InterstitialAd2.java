/*
 * Loads and shows AppLovin interstitials for InterstitialAdBase. loadAd asks the SDK ad service
 * for the next ad of the zone id and keeps the received ad in loadedAd. show builds a new
 * interstitial dialog for the given activity on each call, wires its display, hide and click
 * callbacks to the base reporting methods, and renders loadedAd. show depends on an earlier
 * successful load and returns false until one has happened.
 */
package applovin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;

import app.AppContext;

import java.util.Map;

import bid.BidInfo;

import debug.DebugConfig;

public class InterstitialAd2 extends InterstitialAdBase<AppLovinAd> {
    public final String TAG = "ApplovinInterstitial";
    /**
     * Set only by a successful load. A failed load leaves any earlier ad in place, and show does
     * not clear it after rendering.
     */
    public AppLovinAd loadedAd;
    public String adId = "";

    public InterstitialAd2(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String adUnitId,  final Map<String, Object> parameters) {
        // Stored before the request, so the logs written by show name the zone that was requested
        // last.
        adId = adUnitId;
        Context context = AppContext.getInstance().getContext();
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [插页] 开始加载，adId：" + adId);
        }

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
        // loadedAd is assigned before onAdLoadSuccess, so a show triggered from that callback
        // already finds the ad.
        appLovinSdk.getAdService().loadNextAdForZoneId(adId,new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[AppLovin] [插页] 加载成功，adId：" + adUnitId);
                }
                loadedAd = ad;
                onAdLoadSuccess();
             }
            @Override
            public void failedToReceiveAd(int errorCode) {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[AppLovin] [插页] 加载失败，adId：" + adUnitId + " code：" + errorCode + " message：failedToReceiveAd");
                }
                reportLoadFailure(-1001, errorCode,"failedToReceiveAd");
            }
        });
    }

    @Override
    public void loadAdWithBid(String adUnitId, BidInfo bidInfo) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [插页] 开始调用show，adId：" + adId);
        }
        if(loadedAd != null) {

            // A fresh dialog is created on every call, using the SDK instance for this activity;
            // the activity is passed on as given.
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[AppLovin] [插页] show成功，adId：" + adId);
                    }
                    // Shown and will-show both come from this single display callback, with shown
                    // reported first.
                    onAdShown();
                    onAdWillShow();
                }
                @Override
                public void adHidden(AppLovinAd ad) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[AppLovin] [插页] 关闭，adId：" + adId);
                    }
                    // Hiding the dialog is the only path that leads to reportClose.
                    reportClose();
                }
            });
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[AppLovin] [插页] 点击，adId：" + adId);
                    }
                    reportClick();
                }
            });
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[AppLovin] [插页] 开始show，adId：" + adId);
            }
            // true means rendering was requested; the actual display is reported later from
            // adDisplayed.
            interstitialAdDialog.showAndRender(loadedAd);
            return true;
        }
        return false;
    }


    @Override
    public void destroy() {

    }
}
