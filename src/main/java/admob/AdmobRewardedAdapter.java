/*
 * Loads and shows one AdMob rewarded ad and turns the SDK's callbacks into the base adapter's
 * reporting hooks. loadAd posts the load to the main thread, reads the floor price, server price
 * and request id from the extras, and asks the SDK for an ad. On success it keeps the ad, attaches
 * paid, full-screen and click handlers, and records the ad source ids. It then picks a final eCPM
 * and signals load success. show only works after a successful load, and the ad reference is
 * cleared once it is displayed, so each load allows one show.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;
import java.util.Random;

import ads.lifecycle.ActivityTracker;

import collector.AdType;

import app.config2.AdConfig2;

import bid.BidInfo;

import app.AppContext;

import debug.DebugConfig;

import ecpm.EcpmFormat;
import ecpm.EcpmReporter;

import event.AdEventData;

import org.jetbrains.annotations.NotNull;

import util.AdUtils;

/**
 * Android admob激励广告适配器
 */
public class AdmobRewardedAdapter extends RewardedVideoAdBase<RewardedAd> {

    /**
     * Used as the prefix of the show-failure message.
     */
    private final String tag = AdmobRewardedAdapter.class.getSimpleName();

    /**
     * Non-null only between a successful load and either the ad being displayed or release();
     * show() returns false while it is null.
     */
    private RewardedAd rewardedAd;
    //admob广告id
    private String adId = "";
    /**
     * Bound to the main looper, so load requests and the SDK callbacks they register start on the
     * UI thread.
     */
    private Handler handler;
    /**
     * Counts clicks during the current showing; show() resets it and each click increments it
     * before the click limit is checked.
     */
    private int showCount;
    private String adSourceId = "";        //admob返回的 adSourceId
    private String adSourceInstanceId = "";//admob返回的 adSourceInstanceId
    /**
     * Holds the formatted floor price after a floored load, and stays -1 otherwise; the paid
     * callback compares the shown eCPM with it.
     */
    private double ecpmValue = -1D;
    /**
     * Taken from the load extras and passed to the asynchronous reporter after a successful load.
     */
    private String requestId = "";
    /**
     * Fed the response info on load; resolveEcpm prefers its eCPM over the shared cache when it
     * has one.
     */
    private AdmobEcpmTracker priceHelper;

    public AdmobRewardedAdapter(AdEventListener listener) {
        super(listener);
        this.handler = new Handler(Looper.getMainLooper());
        this.showCount = 0;
        this.priceHelper = new AdmobEcpmTracker();
    }

    @Override
    public void loadAd(String adUnitId, Map<String, Object> extraMap) {
        // In test mode the given unit id is ignored and a fixed test unit id is loaded instead.
        if (AdUtils.isTestMode(getPlatformId())) {
            this.adId = "ca-app-pub-3940256099942544/5224354917";
        } else {
            this.adId = adUnitId;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[Admob] [激励] 开始加载，adId：" + adId);
                }
                Context context = AppContext.getInstance().getContext();
                // 默认值
                double cpmForFloor = -1D;
                String cpmForFloorStr = "";
                double cpmForServer = -1D;
                try {
                    if (extraMap != null) {
                        cpmForFloorStr = (String) extraMap.get("arg_cpm_for_floor");
                        if (!TextUtils.isEmpty(cpmForFloorStr)) {
                            // The floor string is divided by 100, so "250" becomes a floor of 2.5,
                            // while the undivided string goes to the request builder.
                            cpmForFloor = Double.parseDouble(cpmForFloorStr) / 100;
                        }
                        // A parse failure or a non-string floor jumps to the outer catch before
                        // this block runs, so the server price and request id keep their defaults.
                        try {
                            Object objCpmForServer = extraMap.get("arg_cpm_for_server");
                            if (objCpmForServer instanceof Double) {
                                cpmForServer = (double) objCpmForServer;
                            }
                            Object objRequestId = extraMap.get("arg_ad_request_id");
                            if (objRequestId instanceof String) {
                                requestId = (String) objRequestId;
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
                // These final copies let the load and paid callbacks read the prices after run()
                // returns.
                final double finalCpmForFloor = cpmForFloor;
                final double finalCpmForServer = cpmForServer;
                RewardedAd.load(context, adId, AdmobUtils.buildAdRequest(context, cpmForFloorStr).build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        // 激励广告沉浸式模式
                        ImmersiveModeHelper.applyImmersiveModeRewarded(rewardedAd);
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Admob] [激励] 加载成功，adId：" + adId + ", message：" + rewardedAd.getResponseInfo());
                        }
                        AdmobRewardedAdapter.this.rewardedAd = rewardedAd;

                        // Runs when the SDK reports revenue for a display. In debug builds a
                        // non-positive eCPM is replaced with a random 0–99 value. For floored
                        // loads, a shown eCPM that differs from the load-time floor is reported
                        // again, and the data is marked as bidding before it goes to both the
                        // value and will-show hooks.
                        AdmobRewardedAdapter.this.rewardedAd.setOnPaidEventListener(value -> {
                            // 收益回调
                            AdEventData ecpmBean = AdmobUtils.buildEcpmInfo(4, value, adSourceId, adSourceInstanceId, priceHelper);
                            if (DebugConfig.DEBUG && ecpmBean.getEcpm() <= 0D) {
                                ecpmBean.setEcpm(new Random().nextInt(100));
                                AdLog.d("third", "[Admob] [激励] 测试广告生成随机展示ecpm = " + ecpmBean.getEcpm());
                            }
                            boolean forFloor = finalCpmForFloor > 0D;
                            if (forFloor) {
                                if (EcpmFormat.format(ecpmBean.getEcpm()) != ecpmValue) {
                                    EcpmReporter.getInstance().reportShowEcpm(adId, ecpmBean.getEcpm());
                                }
                                ecpmBean.setBidding(true);
                            }
                            reportAdValue(ecpmBean);
                            onAdWillShowWith(ecpmBean);
                        });
                        AdmobRewardedAdapter.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                if (DebugConfig.DEBUG) {
                                    AdLog.d("third", "[Admob] [激励] 点击：" + adId);
                                }
                                // A platform id above -1 means the ad source maps to a known
                                // platform, so the click is attributed to it; otherwise the
                                // generic overload is used.
                                int platformId = AdmobUtils.getPlatformId(adSourceId);
                                if (platformId > -1) {
                                    reportClick(platformId);
                                } else {
                                    reportClick();
                                }
                                // Example: with a limit of 2, the second click in one showing
                                // finishes the ad activity unless auto-finish is disabled; a limit
                                // of 0 or less turns the check off.
                                showCount++;
                                int showLimitCount = AdConfig2.getInstance().getGoogleClickLimit();
                                //admob点击SDK自动跳转关闭广告
                                if (showLimitCount > 0 && showCount >= showLimitCount && !AdConfig2.getInstance().isAutoFinishDisabled()) {
                                    finishAdActivity();
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (DebugConfig.DEBUG) {
                                    AdLog.d("third", "[Admob] [激励] 关闭：" + adId);
                                }
                                reportClose();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                if (DebugConfig.DEBUG) {
                                    AdLog.d("third", "[Admob] [激励] show失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.toString());
                                }
                                // -4001 is this adapter's show-failure code, sent with the SDK's
                                // error code.
                                reportShowFailure(-4001, adError.getCode(), tag + " | adId = " + adId + " | " + adError.toString());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                //清空已展示的广告
                                AdmobRewardedAdapter.this.rewardedAd = null;
                                if (DebugConfig.DEBUG) {
                                    AdLog.d("third", "[Admob] [激励] show成功：" + adId);
                                }
                                int platformId = AdmobUtils.getPlatformId(adSourceId);
                                if (platformId > -1) {
                                    onAdShown(platformId);
                                } else {
                                    onAdShown();
                                }
                            }
                        });

                        // Only floored loads report a load success against the floor and set
                        // ecpmValue for the paid callback.
                        if (finalCpmForFloor > 0D) {
                            EcpmReporter.getInstance().reportLoadSuccess(adId, finalCpmForFloor);
                            ecpmValue = EcpmFormat.format(finalCpmForFloor);
                        }

                        // The ad source ids are read before trackEcpm and resolveEcpm because both
                        // the platform lookup and the eCPM choice depend on them.
                        ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                        AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                        if (loadedAdapterResponseInfo != null) {
                            adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                            adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                        }
                        priceHelper.trackEcpm(adId, adSourceId, responseInfo);

                        // 计价平台比较价格
                        double finalCpm = 0D;
                        // A known platform reports load success with its id; no adapter info, an
                        // unmapped source or an exception all fall back to the platform-less
                        // success call.
                        try {
                            if (loadedAdapterResponseInfo != null) {
                                int platformId = AdmobUtils.getPlatformId(adSourceId);
                                finalCpm = platformId > -1 ? resolveEcpmAndNotify(finalCpmForFloor, platformId, finalCpmForServer) : resolveEcpmAndRelease(finalCpmForFloor, finalCpmForServer);
                            } else {
                                finalCpm = resolveEcpmAndRelease(finalCpmForFloor, finalCpmForServer);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finalCpm = resolveEcpmAndRelease(finalCpmForFloor, finalCpmForServer);
                        }
                        //admob激励广告
                        AdmobReporter.collectAndReportAsync(rewardedAd, AdmobUtils.getPlatformId(adSourceId), AdType.TYPE_REWARD, requestId, finalCpm);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A floored load reports the failure against its floor before the generic
                        // failure hook is called.
                        if (finalCpmForFloor > 0D) {
                            EcpmReporter.getInstance().reportLoadFailed(adId, finalCpmForFloor);
                        }
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Admob] [激励] 加载失败，adId：" + adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                        }
                        // -1001 is this adapter's load-failure code, sent with the SDK's code and
                        // message.
                        reportLoadFailure(-1001, loadAdError.getCode(), "AdMob no msg, " + " onAdFailedToLoad" + " errorMsg = " + loadAdError.toString());
                    }
                });
            }
        });
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Admob] [激励] 开始调用show，adId：" + adId);
        }
        // A missing ad or activity returns false without touching the SDK.
        if (rewardedAd == null || activity == null) {
            return false;
        }
        // The source ids are re-read so that click, show and reward handlers attribute to the ad
        // actually being shown; errors only print a stack trace and the show continues.
        try {
            AdapterResponseInfo loadedAdapterResponseInfo = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo();
            if (loadedAdapterResponseInfo != null) {
                adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Admob] [激励] 开始show，adId：" + adId);
        }
        // Each showing starts its own click count from zero.
        showCount = 0;
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                AdmobRewardedAdapter.this.onUserEarnedReward(rewardItem);
            }
        });
        // True means the show was handed to the SDK, not that it displayed; display and failure
        // arrive through the full-screen callback.
        return true;
    }

    @Override
    public void loadAdWithBid(String extraContent, BidInfo bidInfo) {

    }

    /**
     * Closes the top ad activity only when its class name contains the SDK's AdActivity and it is
     * not already finishing; called from the click handler once the click limit is reached.
     */
    public final void finishAdActivity() {
        // 获取当前顶部的 Activity
        Activity topActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topActivity != null) {
            // 检查当前 Activity 是否为 AdActivity
            if (topActivity.getClass().getName().contains("com.google.android.gms.ads.AdActivity") && !topActivity.isFinishing()) {
                topActivity.finish();
            }
        }
    }

    /**
     * The reward amount is reported with the platform id when the ad source maps to one, the same
     * rule used for clicks and shows.
     */
    public final void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Admob] [激励] 获奖，adId：" + adId);
        }
        int platformId = AdmobUtils.getPlatformId(adSourceId);
        if (platformId > -1) {
            reportReward(rewardItem.getAmount(), platformId);
        } else {
            reportReward(rewardItem.getAmount());
        }
    }

    @Override
    public void release() {
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    /**
     * Chooses the eCPM to report. The tracker's value is used if present, otherwise the shared
     * cache keyed by the ad id plus "_4". Values at or below 1e-12 count as missing. Examples:
     * floor 2.5 with eCPM 1.8 gives 2.5; floor 2.5 with no eCPM and a server price of 3.0 gives 0
     * and reports nothing; no floor with eCPM 1.2 gives 1.2.
     */
    private double resolveEcpm(double finalCpmForFloor, double finalCpmForServer) {
        double finalCpm = 0D;
        String ecpmKey = adId + "_" + String.valueOf(4);
        double ecpm = priceHelper.getEcpm() != null ? priceHelper.getEcpm() : AdmobEcpmUtil.getInstance().getEcpm(ecpmKey);
        // 计价平台比较价格
        if (finalCpmForFloor > 1E-12D) {
            if (ecpm > 1E-12D) {
                if (finalCpmForFloor > ecpm) {
                    finalCpm = finalCpmForFloor;
                    reportRevenue(finalCpm);
                } else {
                    finalCpm = ecpm;
                    reportRevenue(finalCpm);
                }
            } else if (finalCpmForFloor > finalCpmForServer) {
                finalCpm = finalCpmForFloor;
                reportRevenue(finalCpm);
            }
        } else if (ecpm > 1E-12D) {
            finalCpm = ecpm;
            reportRevenue(finalCpm);
        }
        return finalCpm;
    }

    /**
     * Resolves the eCPM and then signals load success without a platform id.
     */
    private double resolveEcpmAndRelease(double finalCpmForFloor, double finalCpmForServer) {
        double success = resolveEcpm(finalCpmForFloor, finalCpmForServer);
        onAdLoadSuccess();
        return success;
    }

    /**
     * Resolves the eCPM and then signals load success attributed to the given platform id.
     */
    private double resolveEcpmAndNotify(double finalCpmForFloor, int platformId, double finalCpmForServer) {
        double success = resolveEcpm(finalCpmForFloor, finalCpmForServer);
        onAdLoadSuccess(platformId);
        return success;
    }

}
