package ads.adapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

/**
 * Bound to one banner load, whose platId is used in logs. It routes view callbacks to the adapter.
 */
public class BannerListener extends AdListener {
    public final String adId;
    public final BannerAdapter adapter;

    public BannerListener(BannerAdapter adapter, String platId) {
        this.adapter = adapter;
        this.adId = platId;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (DebugConfig.enabled) {
            AdLog.d("third",
                    "[A4G] [Banner] 加载失败，adId：" + adId
                            + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString()
            );
        }

        // Load failures use -1001 with the SDK code.
        adapter.reportLoadFailure(-1001,
                loadAdError.getCode(),
                "AdMob no msg, BannerAd Load Fail, errorMsg = " + loadAdError.toString());
    }


    @Override
    public void onAdImpression() {
        // An impression counts as shown only after show. Otherwise it is flagged, and show
        // reports it.
        if (BannerAdapter.isShowRequested(adapter)) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[A4G] [Banner] show成功，adId：" + adId);
            }

            adapter.onAdShown();
        } else {
            // not shown yet; reported once the banner is shown
            BannerAdapter.setImpressed(adapter, true);
        }

    }

    @Override
    public void onAdOpened() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [Banner] 点击，adId：" + adId);
        }

        // Opening is forwarded to reportClick.
        adapter.reportClick();
    }

    @Override
    public void onAdClosed() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [Banner] 关闭，adId：" + adId);
        }

        adapter.reportClose();
    }

    @Override
    public void onAdLoaded() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [Banner] 加载成功，adId：" + adId);
        }

        // loadBanner has already stored the view before loading, so show can attach it as soon
        // as this fires.
        adapter.onAdLoadSuccess();
    }
}
