/*
 * Forwards the full-screen events of a loaded app-open ad to the AdmobAppOpenAd that owns it,
 * reached through the AdLoadCallback that created this object. Shown and click events pass a
 * platform id when the owner's source id maps to one above -1. Clicks also enforce a configured
 * click limit.
 */
package admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvator.ads.admanager.log.AdLog;

import app.config2.AdConfig2;
import debug.DebugConfig;

public class FullScreenCallback extends FullScreenContentCallback {
    public final AdLoadCallback adLoadCallback;

    public FullScreenCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [开屏] show成功，adId：" + adLoadCallback.owner.getAdId());
        }

        // The source id read here is the one show() refreshed just before display.
        int platformId = AdmobUtils.getPlatformId(adLoadCallback.owner.getAdSourceId());
        if (platformId > -1) {
            adLoadCallback.owner.onAdShown(platformId);
        } else {
            adLoadCallback.owner.onAdShown();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [开屏] 关闭，adId：" + adLoadCallback.owner.getAdId());
        }

        adLoadCallback.owner.reportClose();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [开屏] show失败，adId：" + adLoadCallback.owner.getAdId() + " code：" + adError.getCode() + " message：" + adError.toString());
        }
        // Show failures pair the local code -4001 with the SDK code, with tag and ad id in the
        // message.
        adLoadCallback.owner.reportShowFailure(-4001, adError.getCode(), adLoadCallback.owner.getTag() + " | adId = " + adLoadCallback.owner.getAdId() + " | " + adError.toString());
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [开屏] 点击，adId：" + adLoadCallback.owner.getAdId());
        }

        int platformId = AdmobUtils.getPlatformId(adLoadCallback.owner.getAdSourceId());
        if (platformId > -1) {
            adLoadCallback.owner.reportClick(platformId);
        } else {
            adLoadCallback.owner.reportClick();
        }

        // Incremented after the click is reported; show() reset it to 0, so the count is per
        // display.
        adLoadCallback.owner.incrementShowCount();

        // Close the ad activity once the configured click count is reached
        int maxCount = AdConfig2.getInstance().getGoogleClickLimit();
        // A limit of zero or less disables the check. Example: with limit 2, the second click
        // raises the count to 2 and the ad activity is finished unless auto-finish is disabled.
        if (maxCount > 0) {
            if (adLoadCallback.owner.getShowCount() >= maxCount) {
                if (!AdConfig2.getInstance().isAutoFinishDisabled()) {
                    adLoadCallback.owner.finishAdActivity();
                }
            }
        }
    }
}
