/*
 * Rewarded-ad adapter built on RewardedVideoAdBase. loadAd records the ad id and schedules an SDK
 * load on TaskExecutor, RewardLoadCallback stores the loaded ad through the static setter, and
 * show displays it with onUserEarnedReward as the reward listener. The rewardedAd field is shared
 * with the callbacks: it is set on load and cleared when the ad is shown or on release.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;

import java.util.Map;

import app.AppContext;

import bid.BidInfo;

import debug.DebugConfig;

import executor.TaskExecutor;

public class RewardedAdAdapter extends RewardedVideoAdBase<RewardedAd> {
    public final String tag = RewardedAdAdapter.class.getSimpleName();
    public RewardedAd rewardedAd;
    public String adId = "";

    public RewardedAdAdapter(AdEventListener listener) {
        super(listener);
    }

    /**
     * These static accessors let RewardLoadCallback and RewardContentCallback read and replace
     * rewardedAd.
     */
    public static RewardedAd getRewardedAd(RewardedAdAdapter adapter) {
        return adapter.rewardedAd;
    }

    public static RewardedAd setRewardedAd(RewardedAdAdapter adapter, RewardedAd rewardedAd) {
        adapter.rewardedAd = rewardedAd;
        return rewardedAd;
    }

    public static String getTag(RewardedAdAdapter adapter) {
        return adapter.tag;
    }

    @Override
    public void loadAd(String adId, Map<String, Object> map) {
        this.adId = adId;
        // Loading is handed to TaskExecutor, so loadAd returns before the request starts. adId is
        // stored first for later logging.
        TaskExecutor.getInstance().execute(() -> loadAd(adId));
    }


    @Override
    public void loadAdWithBid(String adId, BidInfo bidInfo) {

    }

    private void loadAd(String adId) {
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] 开始加载，adId：" + adId);
        // The current activity from AppContext serves as the load context, and a new
        // RewardLoadCallback is created for each request.
        Context context = AppContext.getInstance().getCurrentActivity();
        RewardedAd.load(context, adId,
                AdUtils.newAdRequestBuilder(context).build(),
                new RewardLoadCallback(this, adId));
    }


    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] 开始调用show，adId：" + adId);
        // Returns false without showing when no ad is stored, as after a previous show or release,
        // or when no activity is given.
        if (rewardedAd != null && activity != null) {
            if (DebugConfig.enabled)
                AdLog.d("third", "[A4G] [激励] 开始show，adId：" + adId);
            rewardedAd.show(activity, this::onUserEarnedReward);
            return true;
        }
        return false;
    }

    public final void onUserEarnedReward(RewardItem rewardItem) {
        if (DebugConfig.enabled)
            AdLog.d("third", "[A4G] [激励] 获奖，adId：" + adId);
        // Only the reward amount is reported; the reward type is not passed on.
        reportReward(rewardItem.getAmount());
    }


    @Override
    public void release() {
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }
}
