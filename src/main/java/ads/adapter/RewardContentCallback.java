/*
 * Forwards the rewarded ad's full-screen events to the adapter that loaded it, reached through the
 * load callback, which also supplies adId for the logs.
 */
package ads.adapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

public class RewardContentCallback extends FullScreenContentCallback {
    public final RewardLoadCallback loadCallback;

    public RewardContentCallback(RewardLoadCallback loadCallback) {
        super();
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] 点击：" + loadCallback.adId);
        loadCallback.adapter.reportClick();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] 关闭：" + loadCallback.adId);
        loadCallback.adapter.reportClose();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] show失败，adId：" + loadCallback.adId + " code：" + adError.getCode() + " message：" + adError.toString());
        // Show failures are reported with the fixed code -4001, the SDK error code, and a message
        // joining the adapter tag, adId and the error text.
        loadCallback.adapter.reportShowFailure(-4001,
                adError.getCode(),
                RewardedAdAdapter.getTag(loadCallback.adapter) + " | adId = "
                        + loadCallback.adId + " | " + adError.toString());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clearing the adapter's ad as soon as it is shown makes a later show() return false until
        // a new load stores another ad.
        RewardedAdAdapter.setRewardedAd(loadCallback.adapter, null);
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] show成功：" + loadCallback.adId);
        loadCallback.adapter.onAdShown();
    }
}
