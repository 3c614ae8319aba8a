/*
 * Adapts a Bigo SDK native ad to the AppOpenAdBase contract. Loading stores the ad in nativeAd and
 * attaches its bid price to the caller's ad-info object before signalling success. showAd needs a
 * container with a context and renders the ad into it synchronously through BigoNativeViewBinder,
 * muting video creatives according to AdConfig2. Shown events are raised directly after a
 * successful bind rather than from the SDK impression callback. destroy releases the ad and clears
 * nativeAd, so later showAd calls return false.
 */
package ads.bigo.adapter;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;

import java.util.Map;

import app.config2.AdConfig2;
import bidding.BidCallback;
import bid.BidInfo;
import bidding.BidLossReason;
import debug.DebugConfig;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.VideoController;

import nativead.NativeAdContainer;

public class BigoNativeAdapter extends AppOpenAdBase<NativeAd> {
    /**
     * Prefixed to show-failure messages so the report names this adapter.
     */
    public final String logTag = BigoNativeAdapter.class.getSimpleName();
    /**
     * Set only by the load callback and cleared by destroy; showAd refuses to render while it is
     * null.
     */
    public NativeAd nativeAd;
    /**
     * Stays empty until loadAd runs, and is read only by debug log lines.
     */
    public String adId = "";

    public BigoNativeAdapter(ExtendedAdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> extraParams) {
        this.adId = adId;
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Bigo] [原生] 开始加载，adId：" + adId);
        }
        OptAdInfoInner optAdInfo = null;

        // The ad-info entry is optional. A missing key gives null, and a value of another type is
        // caught and ignored, so loading goes on without bid info.
        if (extraParams != null) {
            try {
                optAdInfo = (OptAdInfoInner) extraParams.get("arg_ad_data_info");
            } catch (Exception e) {
            }
        }
        NativeAdRequest adRequest = new NativeAdRequest.Builder()
                .withSlotId(adId)
                .build();


        // Copied to a final local so the anonymous listener can capture it.
        final OptAdInfoInner finalOptAdInfo = optAdInfo;
        NativeAdLoader loader = new NativeAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<NativeAd>() {
                    @Override
                    public void onAdLoaded(@NonNull NativeAd ad) {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Bigo] [原生] 加载成功，adId：" + adId);
                        }
                        // Bid info is attached before the ad is stored and success is signalled,
                        // so it is present when load listeners run.
                        bindAdAndBid(ad, finalOptAdInfo);
                        nativeAd = ad;
                        onAdLoadSuccess();
                    }

                    @Override
                    public void onError(@NonNull AdError adError) {
                        final int errCode = adError.getCode();
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Bigo] [原生] 加载失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.getMessage());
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
    public boolean showAd(NativeAdContainer adContainer) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Bigo] [原生] 开始调用show，adId：" + adId);
        }
        // Rendering needs a container that has a context and a loaded ad; if any of these is
        // missing, nothing is bound and no events fire.
        if (adContainer == null || adContainer.getContext() == null || nativeAd == null) {
            return false;
        }
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Bigo] [原生] 开始show，adId：" + adId);
        }

        // The listener is set before the views are bound, so clicks and closes from the rendered
        // views are reported.
        nativeAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[Bigo] [原生] 关闭，adId：" + adId);
                }
                reportClose();
            }

            @Override
            public void onAdClicked() {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[Bigo] [原生] 点击，adId：" + adId);
                }
                reportClick();
            }

            @Override
            public void onAdError(@NonNull AdError error) {
                final int errCode = error.getCode();
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[Bigo] [原生] show失败，adId：" + adId + " code：" + errCode + " message：" + error.getMessage());
                }
                reportShowFailure(-4002, errCode, logTag + " | " + error.getMessage());
            }

            // Left empty because shown events are raised below once binding succeeds, so an
            // impression callback would only duplicate them.
            @Override
            public void onAdImpression() {
            }
        });
        BigoNativeViewBinder adBinder = new BigoNativeViewBinder(nativeAd);
        // The bind result decides both the return value and whether the shown events fire.
        final boolean result = adBinder.bindViews(adContainer);

        // Only video creatives get a controller, and the mute state is read from the global config
        // on each show.
        if (nativeAd.getCreativeType() == NativeAd.CreativeType.VIDEO) {
            // 获取视频广告的 VideoController
            VideoController videoController = nativeAd.getVideoController();
            if (videoController != null) {
                // 按全局配置设置静音播放
                videoController.mute(AdConfig2.getInstance().isMuted());
            }
        }


        // On a failed bind no shown events fire and false is returned; on success shown comes
        // before will-show.
        if (result) {
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[Bigo] [原生] 直接回调show成功，adId：" + adId);
            }
            onAdShown();
            onAdWillShow();
        }

        return result;
    }

    /**
     * Returns without reporting when there is no bid or the price is below 1e-10. Any positive
     * price is reported as revenue, and the BidInfo is attached only when adInfoInner is non-null.
     * For example, a price of 1.2 calls reportRevenue(1.2) and stores BidInfo(1.2, "USD", ...)
     * with bidding set to true.
     */
    public final void bindAdAndBid(NativeAd ad, OptAdInfoInner adInfoInner) {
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
        // Clearing the field after the SDK destroy makes showAd return false and turns a repeated
        // destroy into a no-op.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
