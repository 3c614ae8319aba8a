/*
 * Adapts the Bigo splash SDK to the RewardAdBase contract. loadAd builds a splash request with the
 * configured app name, and the app logo when the logo id is not negative. On success it binds the
 * bid price to the caller's ad info, stores the ad and signals success. show needs a non-null
 * Activity and a loaded ad; it sets the interaction callbacks, then has TaskExecutor run showAd.
 * forceClose finishes a Bigo activity left on top and reports the close, and destroy releases the
 * ad so later show calls return false.
 */
package ads.bigo.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;

import java.util.Map;

import bid.BidInfo;

import bidding.BidLossReason;

import bidding.BidCallback;

import debug.DebugConfig;

import executor.TaskExecutor;

import app.AppContext;

import ads.lifecycle.ActivityTracker;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class SplashAdAdapter extends RewardAdBase<SplashAd> {

    /**
     * Used as the prefix of show-failure messages.
     */
    public static final String NAME = "b";
    /**
     * Set only in onAdLoaded and cleared by destroy; show refuses to run while it is null.
     */
    public SplashAd splashAd;
    public String adId = "";

    public SplashAdAdapter(AdEventListener eventListener) {
        super(eventListener);
    }

    @Override
    public void loadAd(int adFormat, String adId, Map<String, Object> extra) {
        this.adId = adId;
        if (DebugConfig.isEnable) {
            AdLog.d("third", "[Bigo] [开屏] 开始加载，adId：" + adId);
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
        // Logo and app name come from the shared app config. A logo id below 0, such as -1, leaves
        // the logo out of the request, while the name is sent in both branches.
        int logoResId = AppContext.getConfig().getLogoResId();
        String appName = AppContext.getConfig().getAppName();

        SplashAdRequest request;
        if (logoResId > -1) {
            request = new SplashAdRequest.Builder()
                    .withSlotId(adId)
                    .withAppLogo(logoResId)
                    .withAppName(appName)
                    .build();
        } else {
            request = new SplashAdRequest.Builder()
                    .withSlotId(adId)
                    .withAppName(appName)
                    .build();
        }

        SplashAdLoader adLoader = new SplashAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<SplashAd>() {
                    @Override
                    public void onAdLoaded(@NonNull SplashAd ad) {
                        if (DebugConfig.isEnable) {
                            AdLog.d("third", "[Bigo] [开屏] 加载成功，adId：" + adId);
                        }
                        // Bid info is bound before splashAd is set and onAdLoadSuccess runs, so code
                        // reacting to the load already finds the bid on adInfo.
                        bindBidInfo(ad, finalAdInfo);
                        splashAd = ad;
                        onAdLoadSuccess();
                    }

                    @Override
                    public void onError(@NonNull AdError error) {
                        int errorCode = error.getCode();
                        if (DebugConfig.isEnable) {
                            AdLog.d("third", "[Bigo] [开屏] 加载失败，adId：" + adId + " code：" + errorCode + " message：" + error.getMessage());
                        }
                        // Load failures are reported with -1001 together with the SDK's own code
                        // and message.
                        SplashAdAdapter.this.reportLoadFailure(-1001, errorCode, error.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(request);
    }

    public final void logWarn(String msg) {
    }

    @Override
    public void loadAdWithBid(int format, String adId, BidInfo bidInfo) {

    }

    /**
     * Reads the Bigo bid from a loaded splash ad and reports its price as revenue. When adInfo is
     * present, it also attaches a BidInfo whose callbacks pass the auction outcome back to the
     * Bigo bid.
     */
    public final void bindBidInfo(final SplashAd ad, final OptAdInfoInner adInfo) {
        if (ad != null && ad.getBid() != null) {
            double price = ad.getBid().getPrice();
            // Prices below 1e-10 count as zero or negative. For 0.0 nothing is reported or
            // attached; 1.5 reports revenue 1.5 and, given adInfo, creates a USD BidInfo at 1.5.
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
    public boolean show(@Nullable Activity activity) {
        boolean debug = DebugConfig.isEnable;
        if (debug) {
            AdLog.d("third", "[Bigo] [开屏] 开始调用show，adId：" + adId);
        }
        // A null activity fails the call before any listener is set or any show is scheduled.
        if (activity == null) {
            logWarn("| activity == null");
            return false;
        }
        if (splashAd == null) {
            return false;
        }
        // An impression raises onAdShown then onAdWillShow, and clicks and closes are reported.
        // Finish and skip only log, so a close is reported only from onAdClosed or forceClose.
        splashAd.setAdInteractionListener(new SplashAdInteractionListener() {
            @Override
            public void onAdImpression() {
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [开屏] show成功，adId：" + adId);
                }
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdFinished() {
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [开屏] Finish，adId：" + adId);
                }
            }

            @Override
            public void onAdSkipped() {
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [开屏] Skip，adId：" + adId);
                }
            }

            @Override
            public void onAdClosed() {
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [开屏] 关闭，adId：" + adId);
                }
                reportClose();
            }

            @Override
            public void onAdError(@NonNull AdError error) {
                int errorCode = error.getCode();
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [开屏] show失败，adId：" + adId + " code：" + errorCode + " message：" + error.getMessage());
                }
                // Show errors are reported with -4002, the SDK code and a message prefixed by
                // NAME.
                reportShowFailure(-4002, errorCode, NAME + " | " + error.getMessage());
            }

            @Override
            public void onAdClicked() {
                if (DebugConfig.isEnable) {
                    AdLog.d("third", "[Bigo] [开屏] 点击，adId：" + adId);
                }
                reportClick();
            }
        });

        // true is returned once showAd is handed to TaskExecutor; the actual display is signalled
        // later through onAdImpression.
        if (splashAd != null) {
            if (debug) {
                AdLog.d("third", "[Bigo] [开屏] 开始show，adId：" + adId);
            }
            final SplashAdAdapter adapter = this;
            TaskExecutor.getInstance().execute(adapter::showAd);
            return true;
        }

        return false;
    }

    /**
     * Calls the SDK's own show on the loaded ad; show schedules it only after finding splashAd
     * non-null.
     */
    public final void showAd() {
        splashAd.show();
    }

    @Override
    public void destroy() {
        // Clearing the field after destroying the SDK ad makes later show calls return false.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public boolean forceClose() {
        // Takes the topmost ad activity recorded by ActivityTracker, which may be null.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        // Only an activity whose class name contains "sg.bigo.ads." and that is not already
        // finishing is closed. The close is then reported through reportClose.
        if (activity != null && activity.getClass().getName().contains("sg.bigo.ads.")
                && !activity.isFinishing()) {
            activity.finish();
            reportClose();
            return true;
        } else {
            // false tells the caller nothing was closed, for example when the top activity belongs
            // to another SDK or is already finishing.
            return false;
        }
    }
}
