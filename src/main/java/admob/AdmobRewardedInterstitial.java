/*
 * Loads and shows an AdMob rewarded interstitial and reports its lifecycle to the base class.
 * loadAd posts a runnable to the main looper that reads floor prices from optMap, starts the load,
 * and on success wires the paid and full-screen callbacks, records the ad source ids and resolves
 * an eCPM before signalling load success. show needs a loaded ad and an activity; the ad field is
 * cleared once the ad is shown, so each load serves at most one show. Paid events build event data
 * that is reported as ad value, with an extra show-eCPM report when a positive floor was used.
 */
package admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.NativeAdBase2;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import app.AppContext;
import ecpm.EcpmFormat;
import ecpm.EcpmReporter;
import bid.BidInfo;
import event.AdEventData;
import debug.DebugConfig;
import util.AdUtils;

import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class AdmobRewardedInterstitial extends NativeAdBase2<RewardedInterstitialAd> {

    public final String tag = AdmobRewardedInterstitial.class.getSimpleName();
    /**
     * Set when a load succeeds and cleared on show or release; show returns false while it is
     * null.
     */
    public RewardedInterstitialAd ad;
    public String adId = "";
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled from the loaded adapter response and mapped through AdmobUtils.getPlatformId; a
     * result above -1 selects the platform-specific report overloads.
     */
    public String adSourceId = "";
    public String adSourceInstanceId = "";
    /**
     * Stays -1 unless a load with a positive floor stores the formatted floor here; onPaid
     * compares against it to avoid repeating a show-eCPM report for the same value.
     */
    public double lastEcpm = -1;

    public AdmobEcpmTracker ecpmTracker = new AdmobEcpmTracker();

    public AdmobRewardedInterstitial(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAd(String adIdStr, Map<String,Object> optMap) {
        // In test mode the caller's id is ignored and a fixed unit id is loaded instead.
        if (AdUtils.isTestMode(getPlatformId())) {
            //是否是测试ResultCode
            adId = "ca-app-pub-3940256099942544/5354046379";
        } else {
            adId = adIdStr;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Admob] [激励式插页] 开始加载，adId：" + adId);
                }
                final Context context = AppContext.getInstance().getContext();
                String priceFloor = "";
                double tmpPriceFloor = -1;
                double serverFloorPrice = -1;
                // The floor arrives in hundredths, e.g. "250" becomes 2.5. A missing server value
                // unboxes null and throws, and any exception here leaves the values not yet
                // assigned at -1 without failing the load.
                try {
                    if (optMap != null) {
                        priceFloor = (String) optMap.get("arg_cpm_for_floor");
                        if (!TextUtils.isEmpty(priceFloor)) {
                            tmpPriceFloor = Double.parseDouble(priceFloor) / 100.0;
                        }
                        serverFloorPrice = (Double) optMap.get("arg_cpm_for_server");
                    }
                } catch (Exception e) {
                }
                // Effectively-final copies so the load callbacks can capture the parsed floors.
                final double finalPriceFloor = tmpPriceFloor;
                final double finalServerFloorPrice = serverFloorPrice;
                // The request builder receives the raw floor string, not the divided value.
                RewardedInterstitialAd.load(context, adId, AdmobUtils.buildAdRequest(context, priceFloor).build(), new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Load failures are only reported to EcpmReporter when a positive floor
                        // was requested.
                        if (finalPriceFloor > 0) {
                            EcpmReporter.getInstance().reportLoadFailed(adId, finalPriceFloor);
                        }
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Admob] [激励式插页] 加载失败，adId：" + adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                        }
                        reportLoadFailure(-1001, loadAdError.getCode(), "AdMob no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                        super.onAdLoaded(rewardedInterstitialAd);
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Admob] [激励式插页] 加载成功，adId：" + adId + ", message：" + rewardedInterstitialAd.getResponseInfo());
                        }
                        // Stored before the callbacks are attached so later show calls can use it.
                        ad = rewardedInterstitialAd;
                        ad.setOnPaidEventListener(value -> {
                            onPaid(finalPriceFloor, value);
                        });
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [激励式插页] 关闭，adId：" + adId);
                                }
                                reportClose();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                if (DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [激励式插页] show失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.toString());
                                }
                                reportShowFailure(-4001, adError.getCode(), tag + " | adId = " + adId + " | " + adError.toString());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears, so a second show call returns
                                // false until the next load.
                                ad = null;
                                if (DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [激励式插页] show成功，adId：" + adId);
                                }
                                int platId = AdmobUtils.getPlatformId(adSourceId);
                                if (platId > -1) {
                                    onAdShown(platId);
                                } else {
                                    onAdShown();
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                if (DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [激励式插页] 点击，adId：" + adId);
                                }
                                int platId = AdmobUtils.getPlatformId(adSourceId);
                                if (platId > -1) {
                                    reportClick(platId);
                                } else {
                                    reportClick();
                                }
                            }
                        });

                        // Remembering the formatted floor lets onPaid skip a show-eCPM report when
                        // the paid value equals it.
                        if (finalPriceFloor > 0) {
                            EcpmReporter.getInstance().reportLoaded(adId, finalPriceFloor);
                            lastEcpm = EcpmFormat.format(finalPriceFloor);
                        }
                        ResponseInfo responseInfo = ad.getResponseInfo();
                        AdapterResponseInfo info = responseInfo.getLoadedAdapterResponseInfo();
                        // With no adapter info, adSourceId keeps its previous value, initially
                        // empty, and the fallback path is used.
                        if (info != null) {
                            adSourceId = info.getAdSourceId();
                            adSourceInstanceId = info.getAdSourceInstanceId();
                        }
                        // The tracker is fed before resolveEcpm, which prefers the tracker's eCPM
                        // over the cached lookup.
                        ecpmTracker.trackEcpm(adId, adSourceId, responseInfo);
                        try {
                            if (info != null) {
                                int valueById = AdmobUtils.getPlatformId(adSourceId);
                                if (valueById > -1) {
                                    applyEcpmWithIndex(finalPriceFloor, valueById, finalServerFloorPrice);
                                } else {
                                    applyEcpmFallback(finalPriceFloor, finalServerFloorPrice);
                                }
                            } else {
                                applyEcpmFallback(finalPriceFloor, finalServerFloorPrice);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            applyEcpmFallback(finalPriceFloor, finalServerFloorPrice);
                        }
                    }

                    private void onPaid(double finalPriceFloor, AdValue adValue) {
                        // The event data combines the paid value with the recorded source ids and
                        // the tracker's state.
                        AdEventData eventData = AdmobUtils.buildEcpmInfo(6, adValue, adSourceId, adSourceInstanceId, ecpmTracker);
                        if (DebugConfig.enabled) {
                            // In debug builds a zero or negative eCPM is replaced by a random
                            // value from 0 to 99 so the reporting path can be exercised.
                            if (eventData.getEcpm() <= 0) {
                                Random random = new Random();
                                eventData.setEcpm(random.nextInt(100));
                                AdLog.d("third", "[Admob] [激励式插页] 测试广告生成随机展示ecpm = " + eventData.getEcpm());
                            }
                        }
                        // With a positive floor the event is marked as bidding, and the show eCPM
                        // is reported only when it differs from the floor-based lastEcpm.
                        if (finalPriceFloor > 0) {
                            if (EcpmFormat.format(eventData.getEcpm()) != lastEcpm) {
                                EcpmReporter.getInstance().reportShowEcpm(adId, eventData.getEcpm());
                            }
                            eventData.setBidding(true);
                        }
                        // The value is reported before the base class is told the ad will show
                        // with this data.
                        reportAdValue(eventData);
                        onAdWillShowWith(eventData);
                    }
                });
            }
        };
        handler.post(runnable);
    }

    @Override
    public void loadAdWithBid(String s, BidInfo bidInfo) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [激励式插页] 开始调用show，adId：" + adId);
        }
        // Returns false without showing when no ad is loaded or no activity is given.
        if (ad != null && activity != null) {
            try {
                // Source ids are refreshed from the response just before showing; a failure here
                // is logged and the show goes ahead.
                ResponseInfo responseInfo = ad.getResponseInfo();
                AdapterResponseInfo info = responseInfo.getLoadedAdapterResponseInfo();
                if (info != null) {
                    adSourceId = info.getAdSourceId();
                    adSourceInstanceId = info.getAdSourceInstanceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Admob] [激励式插页] 开始show，adId：" + adId);
            }
            // The reward callback is routed to handleReward, which reports the amount with the
            // platform id when one is known.
            ad.show(activity, this::handleReward);
            return true;
        }
        return false;
    }

    private void handleReward(RewardItem item) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [激励式插页] 获奖，adId：" + adId);
        }
        int platId = AdmobUtils.getPlatformId(adSourceId);
        if (platId > -1) {
            reportReward(item.getAmount(), platId);
        } else {
            reportReward(item.getAmount());
        }
    }

    @Override
    public void release() {
        // Only drops the reference; no callbacks are detached.
        if (ad != null) {
            ad = null;
        }
    }

    /**
     * Revenue is reported inside resolveEcpm; its returned value is not used here, and success
     * carries the mapped platform index.
     */
    public final void applyEcpmWithIndex(double priceFloor, int valueById, double serverFloorPrice){
        resolveEcpm(priceFloor, serverFloorPrice);
        onAdLoadSuccess(valueById);
    }

    public final void applyEcpmFallback(double priceFloor, double serverFloorPrice) {
        resolveEcpm(priceFloor, serverFloorPrice);
        onAdLoadSuccess();
    }

    /**
     * Takes the tracker's eCPM when present, else a cached value keyed by ad id, then picks what
     * to report. Floor 2.5 with eCPM 1.8 reports 2.5; floor 1.0 with eCPM 1.8 reports 1.8; floor
     * 2.5 with no eCPM reports 2.5 only if above the server floor, e.g. server 3.0 gives 0 and no
     * report. Values at or below 1e-12, including the -1 defaults, count as absent.
     */
    private double resolveEcpm(double priceFloor, double serverFloorPrice) {
        double ecpmValue;
        String eckey = adId + "_"+ 4;
        if (ecpmTracker.getEcpm() != null) {
            ecpmValue = ecpmTracker.getEcpm();
        } else {
            ecpmValue = AdmobEcpmUtil.getInstance().getEcpm(eckey);
        }
        if (priceFloor > 1e-12) {
            if (ecpmValue > 1e-12) {
                if (priceFloor > ecpmValue) {
                    ecpmValue = priceFloor;
                    reportRevenue(ecpmValue);
                } else {
                    reportRevenue(ecpmValue);
                }
            } else {
                if (priceFloor > serverFloorPrice) {
                    ecpmValue = priceFloor;
                    reportRevenue(ecpmValue);
                } else {
                    ecpmValue = 0;
                }
            }
        } else {
            if (ecpmValue > 1e-12) {
                reportRevenue(ecpmValue);
            } else {
                ecpmValue = 0;
            }
        }
        return ecpmValue;
    }
}
