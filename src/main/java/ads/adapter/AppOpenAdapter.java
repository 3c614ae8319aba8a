package ads.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;

import java.util.Map;

import app.AppContext;
import bid.BidInfo;
import executor.TaskExecutor;
import debug.DebugConfig;

/**
 * Holds one loaded AppOpenAd. The ad stays null until AppOpenLoadListener.onAdLoaded stores it, so
 * show returns false before then.
 */
public class AppOpenAdapter extends RewardAdBase<AppOpenAd> {
    public final String tag = AppOpenAdapter.class.getSimpleName();
    public AppOpenAd ad;
    public String adId = "";

    public AppOpenAdapter(AdEventListener eventListener) {
        super(eventListener);
    }

    public static AppOpenAd getAd(AppOpenAdapter adapter) {
        return adapter.ad;
    }

    public static AppOpenAd setAd(AppOpenAdapter adapter, AppOpenAd ad) {
        adapter.ad = ad;
        return ad;
    }

    public static String getTag(AppOpenAdapter adapter) {
        return adapter.tag;
    }

    /**
     * adId is recorded before the request is queued, so show logs the most recent id. The
     * request runs on TaskExecutor rather than the caller's thread.
     */
    @Override
    public void loadAd(int adType, String adPlatId, Map<String, Object> localExtInfo) {
        adId = adPlatId;
        TaskExecutor.getInstance().execute(() -> requestAd(adPlatId));
    }

    @Override
    public void loadAdWithBid(int adType, String adPlatId, BidInfo suspendedWinPrice) {

    }

    /**
     * Every call builds a fresh AdRequest and a new listener bound to this platId.
     */
    public final void requestAd(String platId) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [开屏] 开始加载，adId：" + platId);
        }
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(AppContext.getInstance().getContext(), platId, request, new AppOpenLoadListener(this, platId));
    }

    /**
     * Returns false without showing when no ad is loaded or activity is null. True means show was
     * called; success or failure arrives later through AppOpenContentListener.
     */
    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [开屏] 开始调用show，adId：" + adId);
        }
        if (ad != null && activity != null) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[A4G] [开屏] 开始show，adId：" + adId);
            }

            ad.show(activity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only drops the reference, so show returns false until another load completes.
     */
    @Override
    public void destroy() {
        if (ad != null) {
            ad = null;
        }
    }

}
