/*
 * Adapts an AppLovin MAX app open ad to the RewardAdBase contract. loadAd builds a new
 * MaxAppOpenAd and attaches a revenue listener and a lifecycle listener, which turn MAX callbacks
 * into the base class's report and on-methods. It then passes an optional floor value and starts
 * the load. show displays the ad only once MAX says it is ready, and destroy releases it. loadAd
 * must run first, because show returns false while appOpenAd is null, including after destroy.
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
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;

import java.util.Map;

import bid.BidInfo;
import event.AdEventData;
import debug.DebugConfig;
import app.AppContext;

public class MaxAppOpenAdapter extends RewardAdBase<MaxAppOpenAd> {

    public final String tag = MaxAppOpenAdapter.class.getSimpleName();
    public MaxAppOpenAd appOpenAd;
    public String adId = "";

    public MaxAppOpenAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(int templateType, @NonNull String adId, @Nullable Map<String, Object> extParams) {
        // The id is stored before the context check so show's logs can still name it, even when no
        // ad object gets created.
        this.adId = adId;
        Context context = AppContext.getInstance().getContext();
        // Without an application context the method returns with no ad created and no load failure
        // reported.
        if(context == null) {
            return;
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [开屏] 开始加载，adId：" + adId);
        }

        appOpenAd = new MaxAppOpenAd(adId, context);

        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (maxAd == null) {
                    return;
                }
                // Revenue is mapped with format code 5; the other adapters pass their own codes to
                // the same mapper. The value is reported before the will-show event that carries
                // the same data.
                AdEventData adEventData = MaxAdInfoMapper.toAdInfo(maxAd, 5);
                reportAdValue(adEventData);
                onAdWillShowWith(adEventData);
            }
        });

        appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (ad != null) {
                    // Revenue per impression times 1000 is the eCPM, so 0.0035 gives 3.5.
                    double ecpm = ad.getRevenue() * 1000.0;
                    reportRevenue(ecpm);
                }
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Max] [开屏] 加载成功，adId：" + adId + "_" + ad.getNetworkName());
                }
                onAdLoadSuccess(MaxAdInfoMapper.getNetworkId(ad));
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Max] [开屏] show成功，adId：" + adId);
                }
                // onAdShown with the network id goes out before the plain onAdWillShow.
                onAdShown(MaxAdInfoMapper.getNetworkId(ad));
                onAdWillShow();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Max] [开屏] 关闭，adId：" + adId);
                }
                reportClose();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Max] [开屏] 点击，adId：" + adId);
                }
                reportClick();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                if (maxError != null) {
                    int thirdErrorCode = maxError.getCode();

                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [开屏] 加载失败，adId：" + adId + " code：" + thirdErrorCode + " message：" + maxError.getMessage());
                    }

                    // -1001 marks a load failure and -4002 below marks a show failure; MAX's own
                    // code and message travel alongside.
                    reportLoadFailure(-1001, thirdErrorCode, maxError.getMessage());
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                if (maxError != null) {
                    int thirdErrorCode = maxError.getCode();

                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [开屏] show失败，adId：" + adId + " code：" + thirdErrorCode + " message：" + maxError.getMessage());
                    }

                    reportShowFailure(-4002, thirdErrorCode, tag + " | " + maxError.getMessage());
                }
            }
        });

        if (extParams != null) {
            try {
                // A missing key gives null, which is passed through. A non-String value throws
                // ClassCastException, which is swallowed so the load still starts without the
                // floor.
                String cpmFloorValue = (String)extParams.get("arg_cpm_for_floor");
                appOpenAd.setExtraParameter("jC7Fp", cpmFloorValue);
            } catch(Exception ignored) {}
        }

        appOpenAd.loadAd();
    }

    /**
     * Nothing is loaded and no callback is reported for a bid request.
     */
    @Override
    public void loadAdWithBid(int templateType, @NonNull String adId, @NonNull BidInfo bidInfo) {
        // 开屏不支持bidding
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [开屏] 开始调用show，adId：" + adId);
        }

        // False when no load was started, after destroy, or while the ad is still loading or
        // failed to load.
        if (appOpenAd == null || !appOpenAd.isReady()) {
            return false;
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [开屏] 开始show，adId：" + adId);
        }

        // Returning true means only that showAd was called; the outcome arrives through
        // onAdDisplayed or onAdDisplayFailed.
        appOpenAd.showAd();

        return true;
    }

    @Override
    public void destroy() {
        if (appOpenAd != null) {
            appOpenAd.destroy();
            appOpenAd = null;
        }
    }
}
