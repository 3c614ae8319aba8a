/*
 * Forwards the full-screen events of one loaded interstitial to its InterstitialAdapter and logs
 * each one with the ad's id when debug logging is on. It is created in
 * InterstitialLoadListener.onAdLoaded and reaches both the adapter and the id through that
 * listener.
 */
package ads.adapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

public class InterstitialContentListener extends FullScreenContentCallback {
    /**
     * One instance exists per loaded ad, so the id logged is the one this ad was loaded with, even
     * if the adapter's adId has since changed.
     */
    public final InterstitialLoadListener loadListener;

    public InterstitialContentListener(InterstitialLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [插页] show成功，adId：" + loadListener.adId);
        }

        // Shown is reported only on the SDK's confirmation, after InterstitialAdapter.show has
        // already returned true.
        loadListener.adapter.onAdShown();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        if (DebugConfig.enabled) {
            AdLog.d("third",
                    "[A4G] [插页] show失败，adId：" + loadListener.adId +
                            " code：" + error.getCode() +
                            " message：" + error.toString()
            );
        }

        // The first code is always -4001 and the second is the SDK's code. The message is, for
        // example, "InterstitialAdapter | adId = X | <error>".
        loadListener.adapter.reportShowFailure(
                -4001,
                error.getCode(),
                InterstitialAdapter.getTag(loadListener.adapter) +
                        " | adId = " + loadListener.adId + " | " + error.toString()
        );
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [插页] 关闭，adId：" + loadListener.adId);
        }

        // Dismissal is reported through reportClose.
        loadListener.adapter.reportClose();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [插页] 点击，adId：" + loadListener.adId);
        }

        // The click is forwarded to reportClick after the base callback runs.
        loadListener.adapter.reportClick();
    }
}
