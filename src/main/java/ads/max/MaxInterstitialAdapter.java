/*
 * Adapts an AppLovin MAX interstitial to the InterstitialAdBase contract, with the same load, show
 * and destroy flow as the app open adapter. loadAd creates a new MaxInterstitialAd and registers
 * listeners that convert MAX revenue, load, display, hide, click and failure callbacks into the
 * base class's report methods. It then applies an optional floor value and starts loading. show
 * calls showAd only when the ad is ready. destroy releases the ad, then finishes an AppLovin
 * activity left on top and reports the close itself.
 */
package ads.max;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;

import java.util.Map;

import bid.BidInfo;
import event.AdEventData;
import debug.DebugConfig;
import app.AppContext;
import ads.lifecycle.ActivityTracker;

public class MaxInterstitialAdapter extends InterstitialAdBase<MaxInterstitialAd> {

    public final String tag = MaxInterstitialAdapter.class.getSimpleName();
    public MaxInterstitialAd interstitialAd;
    public String adId = "";

    public MaxInterstitialAdapter(@NonNull AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(@NonNull String adId, @Nullable Map<String, Object> extParams) {
        // Stored before the context check so logging in show still has it when no ad was created.
        this.adId = adId;
        Context context = AppContext.getInstance().getContext();
        // No context means an early return with no failure reported to the listener.
        if(context == null) {
            return;
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [插页] 开始加载，adId：" + adId);
        }

        interstitialAd = new MaxInterstitialAd(adId, context);

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (maxAd == null) {
                    return;
                }
                // Format code 2 is what the mapper receives for this ad type. The value is
                // reported before the will-show event that carries the same data.
                AdEventData adEventData = MaxAdInfoMapper.toAdInfo(maxAd, 2);
                reportAdValue(adEventData);
                onAdWillShowWith(adEventData);
            }
        });

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (ad != null) {
                    // eCPM is per-impression revenue times 1000, so 0.01 becomes 10.0.
                    double ecpm = ad.getRevenue() * 1000.0;
                    reportRevenue(ecpm);
                }
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Max] [插页] 加载成功，adId：" + adId + "_" + ad.getNetworkName());
                }
                onAdLoadSuccess(MaxAdInfoMapper.getNetworkId(ad));
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Max] [插页] show成功，adId：" + adId);
                }
                onAdShown(MaxAdInfoMapper.getNetworkId(ad));
                onAdWillShow();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Max] [插页] 关闭，adId：" + adId);
                }
                reportClose();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Max] [插页] 点击，adId：" + adId);
                }
                reportClick();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                if (maxError != null) {
                    int thirdErrorCode = maxError.getCode();

                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [插页] 加载失败，adId：" + adId + " code：" + thirdErrorCode + " message：" + maxError.getMessage());
                    }

                    // -1001 tags load failures and -4002 tags show failures; MAX's code and
                    // message are passed with them.
                    reportLoadFailure(-1001, thirdErrorCode, maxError.getMessage());
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                if (maxError != null) {
                    int thirdErrorCode = maxError.getCode();

                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [插页] show失败，adId：" + adId + " code：" + thirdErrorCode + " message：" + maxError.getMessage());
                    }

                    reportShowFailure(-4002, thirdErrorCode, tag + " | " + maxError.getMessage());
                }
            }
        });

        if (extParams != null) {
            try {
                // A missing key passes null. A non-String value raises ClassCastException, which
                // is ignored so loading continues without a floor.
                String cpmFloorValue = (String)extParams.get("arg_cpm_for_floor");
                interstitialAd.setExtraParameter("jC7Fp", cpmFloorValue);
            } catch(Exception ignored) {}
        }

        interstitialAd.loadAd();
    }

    /**
     * Bid requests load nothing and produce no callback.
     */
    @Override
    public void loadAdWithBid(@NonNull String adId, @NonNull BidInfo bidInfo) {
        // 插页不支持bidding
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [插页] 开始调用show，adId：" + adId);
        }

        // False before loading, after destroy, or while MAX does not report the ad as ready.
        if (interstitialAd == null || !interstitialAd.isReady()) {
            return false;
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [插页] 开始show，adId：" + adId);
        }

        interstitialAd.showAd();

        // True means only that showAd was called; display success or failure arrives later through
        // the listener.
        return true;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // close an AppLovin ad activity that is still open
        Activity runningActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (runningActivity != null) {
            String className = runningActivity.getClass().getName();
            // Only an activity whose class name contains com.applovin and is not already finishing
            // is closed, so unrelated activities on top are left alone.
            if (className.contains("com.applovin") && !runningActivity.isFinishing()) {
                runningActivity.finish();
                // The close is reported directly, because the activity is finished from here
                // rather than by the user.
                reportClose();
            }
        }
    }
}
