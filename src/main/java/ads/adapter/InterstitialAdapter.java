/*
 * Loads and shows one AdManagerInterstitialAd. loadAd records the id and runs loadInterstitial on
 * TaskExecutor. The SDK answers through an InterstitialLoadListener, which stores the ad through
 * setAd and attaches paid-event and InterstitialContentListener callbacks. show only hands the
 * stored ad to the SDK, and the shown, click, close and show-failure events arrive later through
 * the content listener. destroy drops the reference.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;

import java.util.Map;

import app.AppContext;
import bid.BidInfo;
import executor.TaskExecutor;
import debug.DebugConfig;

public class InterstitialAdapter extends InterstitialAdBase<AdManagerInterstitialAd> {
    public final String tag = InterstitialAdapter.class.getSimpleName();
    /**
     * Stays null until InterstitialLoadListener.onAdLoaded stores an ad, and show returns false
     * while it is null.
     */
    public AdManagerInterstitialAd interstitialAd;
    /**
     * Holds the last requested id and is used only in show's logs. The listeners log the id they
     * were created with.
     */
    public String adId = "";

    public InterstitialAdapter(AdEventListener eventListener) {
        super(eventListener);
    }

    /**
     * Lets the load listener store the ad it received, and returns that same ad.
     */
    public static AdManagerInterstitialAd setAd(InterstitialAdapter adapter, AdManagerInterstitialAd ad) {
        adapter.interstitialAd = ad;
        return ad;
    }

    public static String getTag(InterstitialAdapter adapter) {
        return adapter.tag;
    }

    @Override
    public void loadAd(String adPlatId, Map<String, Object> localExtInfo) {
        adId = adPlatId;
        TaskExecutor.getInstance().execute(() -> loadInterstitial(adPlatId));
    }

    @Override
    public void loadAdWithBid(String adPlatId, BidInfo suspendedWinPrice) {

    }

    private void loadInterstitial(String platId) {
        // Only exceptions thrown while building the request or calling load are caught here, and
        // they become a -2006 load failure with code 0. Failures the SDK reports later arrive
        // through InterstitialLoadListener.onAdFailedToLoad.
        try {
            if (DebugConfig.enabled){
                AdLog.d("third", "[A4G] [插页] 开始加载，adId：" + platId);
            }

            Context appContext = AppContext.getInstance().getContext();
            AdManagerInterstitialAd.load(
                    appContext,
                    platId,
                    AdUtils.newAdRequestBuilder(appContext).build(),
                    new InterstitialLoadListener(this, platId)
            );
        } catch (Exception mex) {
            if (DebugConfig.enabled){
                AdLog.d("third",
                        "[A4G] [插页] 加载失败，adId：" + platId
                                + " code：-2006 message：" + ThrowableLogHelper.exception(mex)
                );
            }

            reportLoadFailure(-2006,
                    0,
                    "load interstitial exception, platformId = "
                            + 4 + "error : "
                            + ThrowableLogHelper.exception(mex)
            );
        }
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [插页] 开始调用show，adId：" + adId);
        }

        // Both the ad and the activity must be non-null. A true result means the ad was passed to
        // the SDK; whether it appeared is reported through onAdShowedFullScreenContent.
        if (interstitialAd != null && activity != null) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[A4G] [插页] 开始show，adId：" + adId);
            }

            interstitialAd.show(activity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the reference only. show then returns false until the next load.
     */
    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }
}
