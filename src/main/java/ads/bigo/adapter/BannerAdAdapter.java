/*
 * Adapts the Bigo banner SDK to the BannerAdBase contract. loadAd builds a request sized by
 * adFormat; on success it binds the Bigo bid price to the caller's ad info, stores the loaded ad
 * and signals success. show works only after a successful load: it sets impression, click, close
 * and error callbacks on the stored ad, then has TaskExecutor run addBannerView. addBannerView
 * attaches the ad view with a height picked from the adSize saved during loading. destroy releases
 * the ad and clears the field, so later show calls return false.
 */
package ads.bigo.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;

import java.util.Map;

import bid.BidInfo;

import bidding.BidLossReason;

import bidding.BidCallback;

import debug.DebugConfig;

import executor.TaskExecutor;

import util.AdUtils;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public class BannerAdAdapter extends BannerAdBase<BannerAd> {

    public final String TAG = BannerAdAdapter.class.getSimpleName();
    /**
     * Set only in onAdLoaded and cleared by destroy; show and addBannerView both treat null as
     * nothing to display.
     */
    public BannerAd bannerAd;
    public String adId = "";
    /**
     * Chosen in loadAd and read again in addBannerView, so the layout height matches the size that
     * was requested.
     */
    public AdSize adSize;

    public BannerAdAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String adId, int adFormat, Map<String, Object> extra) {
        this.adId = adId;
        if (DebugConfig.isEnable) {
            AdLog.d("third", "[Bigo] [Banner] 开始加载，adId：" + adId);
        }

        // The ad info travels in extra under "arg_ad_data_info". A null map, a missing key or a
        // value of another type leaves it null; that only skips bid binding, and the load still
        // goes ahead.
        OptAdInfoInner adInfo = null;
        if (extra != null) {
            try {
                adInfo = (OptAdInfoInner) extra.get("arg_ad_data_info");
            } catch (Exception e) {
                adInfo = null;
            }
        }

        final OptAdInfoInner finalAdInfo = adInfo;
        // adFormat 1002 requests a medium rectangle; every other value requests a standard banner.
        if (adFormat == 1002) {
            adSize = AdSize.MEDIUM_RECTANGLE;
        } else {
            adSize = AdSize.BANNER;
        }
        BannerAdRequest request = new BannerAdRequest.Builder()
                .withSlotId(adId)
                .withAdSizes(adSize)
                .build();
        BannerAdLoader adLoader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onAdLoaded(@NonNull BannerAd ad) {
                        if (DebugConfig.isEnable) {
                            AdLog.d("third", "[Bigo] [Banner] 加载成功，adId：" + adId);
                        }
                        // Bid info is bound before bannerAd is set and onAdLoadSuccess runs, so code
                        // reacting to the load already finds the bid on adInfo.
                        bindBidInfo(ad, finalAdInfo);
                        bannerAd = ad;
                        onAdLoadSuccess();
                    }

                    @Override
                    public void onError(@NonNull AdError error) {
                        if (DebugConfig.isEnable) {
                            AdLog.d("third", "[Bigo] [Banner] 加载失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.getMessage());
                        }
                        // Load failures are reported with -1001 together with the SDK's own code
                        // and message.
                        BannerAdAdapter.this.reportLoadFailure(-1001, error.getCode(), error.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(request);
    }

    @Override
    public void loadAdWithBid(String adId, int adFormat, BidInfo bidInfo, Map<String, Object> extra) {

    }

    /**
     * Reads the Bigo bid from a loaded ad and reports its price as revenue. When adInfo is
     * present, it also attaches a BidInfo whose callbacks forward the auction outcome back to the
     * Bigo bid.
     */
    public final void bindBidInfo(final BannerAd ad, final OptAdInfoInner adInfo) {
        if (ad != null && ad.getBid() != null) {
            double price = ad.getBid().getPrice();
            // Prices below 1e-10 count as zero or negative. For 0.0 nothing is reported or
            // attached; 0.42 reports revenue 0.42 and, given adInfo, creates a USD BidInfo at
            // 0.42.
            if (price < 1e-10) {
                // Filter ecpm <= 0
                return;
            }
            reportRevenue(price);
            if (adInfo != null) {
                BidInfo bidInfo = new BidInfo(price, "USD", "", new BidCallback() {
                    @Override
                    public void notifyWin(OptAdInfoInner win, OptAdInfoInner loss) {
                        if (loss != null) {
                            // On a win, Bigo is told the runner-up's real eCPM and network name;
                            // with no runner-up it gets 0 and an empty name.
                            ad.getBid().notifyWin(loss.getRealEcpm(), AdPlatformNames.getNetworkName(loss.getPlatformId()));
                        } else {
                            ad.getBid().notifyWin(0, "");
                        }
                    }

                    @Override
                    public void notifyLoss(OptAdInfoInner win, OptAdInfoInner loss, BidLossReason reason) {
                        // Maps the loss reason: BID_WIN_NOT_SHOW becomes 2, AD_LOAD_FAIL or
                        // TIMEOUT becomes 1, and anything else becomes 102.
                        int reasonCode;
                        if (reason == BidLossReason.BID_WIN_NOT_SHOW) {
                            reasonCode = 2;
                        } else if (reason == BidLossReason.AD_LOAD_FAIL || reason == BidLossReason.TIMEOUT) {
                            reasonCode = 1;
                        } else {
                            reasonCode = 102;
                        }
                        if (loss != null) {
                            ad.getBid().notifyLoss(loss.getRealEcpm(), AdPlatformNames.getNetworkName(loss.getPlatformId()), reasonCode);
                        } else {
                            ad.getBid().notifyLoss(0, "", reasonCode);
                        }
                    }
                });
                bidInfo.setEnabled(true);
                adInfo.setBidInfo(bidInfo);
            }
        }
    }

    @Override
    public boolean show(ViewGroup parent) {
        if (DebugConfig.isEnable) {
            AdLog.d("third", "[Bigo] [Banner] 开始调用show，adId：" + adId);
        }

        // show returns false until onAdLoaded has set bannerAd.
        if (bannerAd == null) {
            return false;
        }
        // The listener is set on each show call before the attach task is scheduled, so the
        // callbacks are in place before the view is added.
        bannerAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdImpression() {
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [Banner] show成功，adId：" + adId);
                }
                // An impression raises onAdShown and then onAdWillShow.
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [Banner] 点击，adId：" + adId);
                }
                reportClick();
            }

            @Override
            public void onAdClosed() {
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [Banner] 关闭，adId：" + adId);
                }
                BannerAdAdapter.this.reportClose();
            }

            @Override
            public void onAdError(@NonNull AdError error) {
                int errorCode = error.getCode();
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [Banner] show失败，adId：" + adId + " code：" + errorCode + " message：" + error.getMessage());
                }
                // Show errors are reported with -4002, the SDK code and a message prefixed by TAG.
                BannerAdAdapter.this.reportShowFailure(-4002, errorCode, TAG + " | " + error.getMessage());
            }
        });

        // true is returned once the attach task is handed to TaskExecutor. An ad without a view
        // returns false even though its listener is already set.
        if (bannerAd != null && bannerAd.adView() != null) {
            final BannerAdAdapter adapter = this;
            TaskExecutor.getInstance().execute(() -> adapter.addBannerView(parent));
            return true;
        }
        return false;
    }

    /**
     * Rechecks bannerAd and its view at run time, since destroy clears the field and the task runs
     * after show has checked it.
     */
    public final void addBannerView(ViewGroup parent) {
        if (bannerAd != null && bannerAd.adView() != null) {
            if (DebugConfig.isEnable) {
                AdLog.d("third", "[Bigo] [Banner] 开始show，adId：" + adId);
            }
            // Medium rectangles fill the width at 250dp high. Banners are 50dp high and are
            // centered when the parent is a FrameLayout.
            if (adSize == AdSize.MEDIUM_RECTANGLE) {
                parent.addView(bannerAd.adView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdUtils.dpToPx(250.0F)));
            } else {
                if (parent instanceof FrameLayout) {
                    parent.addView(bannerAd.adView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdUtils.dpToPx(50.0F), Gravity.CENTER));
                } else {
                    parent.addView(bannerAd.adView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdUtils.dpToPx(50.0F)));
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Clearing the field after destroying the SDK ad makes later show and addBannerView calls
        // do nothing.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }
}
