/*
 * Receives the result of one rewarded-ad request. A failure is reported to the adapter. A success
 * passes the ad to ImmersiveModeHelper, stores it here and in the adapter, attaches the paid-event
 * listener and a RewardContentCallback, then reports success. Paid events later become AdEventData
 * reports.
 */
package ads.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;

import event.AdEventData;

import debug.DebugConfig;

import org.jetbrains.annotations.NotNull;

public class RewardLoadCallback extends RewardedAdLoadCallback {
    public final RewardedAdAdapter adapter;
    public final String adId;
    /**
     * Set once in onAdLoaded; each load request creates its own callback, so this holds only that
     * request's ad.
     */
    private RewardedAd loadedAd;

    public RewardLoadCallback(RewardedAdAdapter adapter, String adId) {
        super();
        this.adapter = adapter;
        this.adId = adId;
    }

    private void onPaidEvent(@NotNull AdValue adValue) {
        // the adapter's reference is cleared once shown, so the ad kept at load time is used
        RewardedAd rewardedAd = loadedAd;
        // Event type 4 is passed, and the response info is taken from the stored ad, or is null if
        // none was stored.
        AdEventData data = AdUtils.createAdValueInfo(4, adValue, rewardedAd != null ? rewardedAd.getResponseInfo() : null);
        // The value is reported before onAdWillShowWith receives the same data.
        adapter.reportAdValue(data);
        adapter.onAdWillShowWith(data);
    }

    @Override
    public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] 加载失败，adId：" + adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
        // Load failures carry the fixed code -1001 together with the SDK error code.
        adapter.reportLoadFailure(-1001, loadAdError.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
    }

    @Override
    public void onAdLoaded(@NonNull @NotNull RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        ImmersiveModeHelper.applyImmersiveMode(rewardedAd);
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] 加载成功，adId：" + adId);
        // Both listeners are attached to the stored ad before onAdLoadSuccess reports success. A show
        // triggered by that report therefore already has its callbacks.
        loadedAd = rewardedAd;
        RewardedAdAdapter.setRewardedAd(adapter, rewardedAd);
        RewardedAdAdapter.getRewardedAd(adapter).setOnPaidEventListener(this::onPaidEvent);
        RewardedAdAdapter.getRewardedAd(adapter).setFullScreenContentCallback(new RewardContentCallback(this));
        adapter.onAdLoadSuccess();
    }
}
