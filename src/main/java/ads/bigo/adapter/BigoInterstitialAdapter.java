/*
 * Adapts a Bigo SDK interstitial to the InterstitialAdBase contract. When the SDK delivers an ad,
 * loadAd attaches its bid price to the caller's ad-info object, then stores the ad and signals
 * load success. show installs an interaction listener that forwards clicks, impressions, errors
 * and closes to the base-class report methods, then hands the actual SDK show call to
 * TaskExecutor. The loaded ad lives in interstitialAd, which loadAd, show, showInterstitial and
 * destroy all share. After destroy clears it, show returns false until another load succeeds.
 */
package ads.bigo.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;

import java.util.Map;

import ads.lifecycle.ActivityTracker;
import bidding.BidCallback;
import bid.BidInfo;
import bidding.BidLossReason;
import executor.TaskExecutor;
import debug.DebugConfig;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class BigoInterstitialAdapter extends InterstitialAdBase<InterstitialAd> {

    /**
     * Prefixed to show-failure messages so the report names this adapter.
     */
    public final String logTag = BigoInterstitialAdapter.class.getSimpleName();
    /**
     * Set only by the load callback and cleared by destroy; null means nothing is ready to show.
     */
    public InterstitialAd interstitialAd;
    /**
     * Stays empty until loadAd runs, and is read only by debug log lines.
     */
    public String adId = "";

    public BigoInterstitialAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> extraParams) {
        this.adId = adId;
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Bigo] [插页] 开始加载，adId：" + adId);
        }
        OptAdInfoInner optAdInfo = null;

        // The ad-info entry is optional. A missing key gives null, and a value of another type is
        // caught and ignored, so the load still goes ahead without bid info attached.
        if (extraParams != null) {
            try {
                optAdInfo = (OptAdInfoInner) extraParams.get("arg_ad_data_info");
            } catch (Exception e) {
            }
        }
        InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder()
                .withSlotId(adId)
                .build();

        // The anonymous listener can only capture an effectively final local, which is why the
        // value is copied here.
        final OptAdInfoInner finalOptAdInfo = optAdInfo;

        InterstitialAdLoader loader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Bigo] [插页] 加载成功，adId：" + adId);
                        }
                        // Binding runs before the ad is stored and before onAdLoadSuccess, so the
                        // bid info is already on the ad-info object when load listeners run.
                        bindAdAndBid(ad, finalOptAdInfo);
                        interstitialAd = ad;
                        onAdLoadSuccess();
                    }

                    @Override
                    public void onError(@NonNull AdError adError) {
                        final int errCode = adError.getCode();
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Bigo] [插页] 加载失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.getMessage());
                        }
                        // The adapter's fixed code -1001 is sent along with the SDK's own code and
                        // message.
                        reportLoadFailure(-1001, errCode, adError.getMessage());

                    }
                })
                .build();

        // 请求广告
        loader.loadAd(adRequest);
    }

    @Override
    public void loadAdWithBid(String adId, BidInfo extras) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Bigo] [插页] 开始调用show，adId：" + adId);
        }
        // With no loaded ad there is nothing to attach a listener to, so the call fails at once.
        if (interstitialAd == null) {
            return false;
        }
        // A new listener is set on every show call, replacing any earlier one, and it is in place
        // before the SDK show is queued, so no callback is missed.
        interstitialAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[Bigo] [插页] 点击，adId：" + adId);
                }
                reportClick();
            }

            @Override
            public void onAdError(@NonNull AdError error) {
                final int errCode = error.getCode();
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[Bigo] [开屏] show失败，adId：" + adId + " code：" + errCode + " message：" + error.getMessage());
                }
                reportShowFailure(-4002, errCode, logTag + " | " + error.getMessage());
            }

            @Override
            public void onAdImpression() {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[Bigo] [插页] show成功，adId：" + adId);
                }
                // An impression raises both the shown and the will-show callbacks, with shown
                // first.
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[Bigo] [插页] 关闭，adId：" + adId);
                }
                reportClose();
            }
        });
        if (interstitialAd != null) {
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[Bigo] [插页] 开始show，adId：" + adId);
            }
            // The SDK show runs through TaskExecutor, so true means the show was queued, not that
            // it appeared. Display errors arrive later through onAdError.
            TaskExecutor.getInstance().execute(() -> showInterstitial());
            return true;
        }
        return false;
    }

    private void showInterstitial() {
        // The field is read once into a local, so a destroy that nulls the field after this read
        // cannot cause a null dereference here.
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.show();
        }
    }


    /**
     * Returns without reporting anything when there is no bid or the price is below 1e-10, so a
     * zero price counts as no bid. Revenue is reported for any positive price, even without ad
     * info, but the BidInfo is attached only when adInfoInner is non-null. For example, a price of
     * 0.85 calls reportRevenue(0.85) and then stores BidInfo(0.85, "USD", ...) with bidding set to
     * true.
     */
    public final void bindAdAndBid(InterstitialAd ad, OptAdInfoInner adInfoInner) {
        if (ad == null || ad.getBid() == null) {
            return;
        }

        double price = ad.getBid().getPrice();

        if (price < 1e-10) {
            return;
        }

        reportRevenue(price);

        if (adInfoInner == null) {
            return;
        }

        BidInfo bidInfo = new BidInfo(price, "USD", "", new BidCallback() {
            @Override
            public void notifyWin(OptAdInfoInner winOptAdInfoInner, OptAdInfoInner lossOptAdInfoInner) {
                // Gives the SDK the losing entry's real eCPM and network name; with no losing
                // entry it sends 0.0 and an empty name.
                if (lossOptAdInfoInner != null) {
                    ad.getBid().notifyWin(
                            lossOptAdInfoInner.getRealEcpm(),
                            AdPlatformNames.getNetworkName(lossOptAdInfoInner.getPlatformId())
                    );
                } else {
                    ad.getBid().notifyWin(0.0, "");
                }

            }

            @Override
            public void notifyLoss(OptAdInfoInner winOptAdInfoInner, OptAdInfoInner lossOptAdInfoInner, BidLossReason reason) {
                // 转换为 Bigo 的竞价失败原因码
                int loseReason;
                // BID_WIN_NOT_SHOW maps to 2, AD_LOAD_FAIL or TIMEOUT maps to 1, and any other
                // reason, null included, maps to 102.
                if (reason == BidLossReason.BID_WIN_NOT_SHOW) {
                    loseReason = 2;
                } else if (reason == BidLossReason.AD_LOAD_FAIL || reason == BidLossReason.TIMEOUT) {
                    loseReason = 1;
                } else {
                    loseReason = 102;
                }

                if (lossOptAdInfoInner != null) {
                    ad.getBid().notifyLoss(
                            lossOptAdInfoInner.getRealEcpm(),
                            AdPlatformNames.getNetworkName(lossOptAdInfoInner.getPlatformId()),
                            loseReason
                    );
                } else {
                    ad.getBid().notifyLoss(0.0, "", loseReason);
                }
            }
        });

        bidInfo.setBidding(true);

        adInfoInner.setBidInfo(bidInfo);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Nulling the field after the SDK destroy makes show return false and turns a repeated
            // destroy into a no-op.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * This only finishes a top activity whose class name contains "sg.bigo.ads." and that is not
     * already finishing. It raises reportClose itself and returns false in every other case.
     */
    @Override
    public boolean forceClose() {
        // 获取顶层页面
        Activity topActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topActivity != null && topActivity.getClass().getName().contains("sg.bigo.ads.") && !topActivity.isFinishing()) {
            topActivity.finish();
            reportClose();
            return true;
        }

        return false;
    }
}
