/*
 * Receives the result of one AdManagerInterstitialAd.load started by
 * InterstitialAdapter.loadInterstitial, holding that adapter and the id requested. A failure
 * becomes a load-failure report. On success it applies immersive mode, stores the ad, attaches
 * paid-event and InterstitialContentListener callbacks, then signals load success. Each paid event
 * becomes one AdEventData that is reported as a value and passed on for the coming show.
 */
package ads.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;

import event.AdEventData;

import debug.DebugConfig;

public class InterstitialLoadListener extends AdManagerInterstitialAdLoadCallback {
    public final String adId;
    public final InterstitialAdapter adapter;

    public InterstitialLoadListener(InterstitialAdapter adapter, String platId) {
        this.adapter = adapter;
        this.adId = platId;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        if (DebugConfig.enabled) {
            AdLog.d("third",
                    "[A4G] [插页] 加载失败，adId：" + adId
                            + " code：" + loadAdError.getCode()
                            + " message：" + loadAdError.toString()
            );
        }

        // The message is the SDK error's text alone, after the fixed first code -1001 and the
        // SDK's code.
        adapter.reportLoadFailure(-1001, loadAdError.getCode(), loadAdError.toString());
    }

    @Override
    public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
        super.onAdLoaded(ad);

        // Immersive mode is set before the ad is stored or reported as loaded.
        ImmersiveModeHelper.applyImmersiveMode(ad);

        if (DebugConfig.enabled){
            AdLog.d("third", "[A4G] [插页] 加载成功，adId：" + adId);
        }

        // The ad is stored before listeners are attached. onAdLoadSuccess comes last, so the adapter
        // is notified only once the ad is fully wired.
        InterstitialAdapter.setAd(adapter, ad);
        // The lambda captures this ad, so paid events carry the response info of the ad that
        // earned them.
        ad.setOnPaidEventListener(value -> reportPaidEvent(ad, value));
        ad.setFullScreenContentCallback(new InterstitialContentListener(this));
        adapter.onAdLoadSuccess();
    }

    public final void reportPaidEvent(AdManagerInterstitialAd mAd, AdValue value) {
        if (DebugConfig.enabled) {
            AdLog.d(InterstitialAdapter.getTag(adapter), "The ad was onPaidEvent.");
        }

        AdEventData adValueDTO = AdUtils.createAdValueInfo(
                2, value, mAd.getResponseInfo()
        );

        adapter.reportAdValue(adValueDTO);
        // The same AdEventData goes to reportAdValue and then to onAdWillShowWith, in that order.
        adapter.onAdWillShowWith(adValueDTO);
    }
}
