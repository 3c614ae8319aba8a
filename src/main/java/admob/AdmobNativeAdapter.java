/*
 * Loads AdMob native ads through an AdLoader on the main thread and reports their load,
 * impression, click, close and paid events through inherited report and onAd methods. The first
 * loaded ad is kept in nativeAd for showAd, and later ones are queued. loadAd reads a floor price,
 * a server eCPM and a request id from the argument map and sends the raw floor string as the
 * "rusd" network extra. On each load it resolves an eCPM from the floor, the tracker and a cached
 * value. adSourceId and adSourceInstanceId are written on load and in showAd, and are read later
 * by the click, impression and paid callbacks, so those reports depend on an earlier load. release
 * destroys all held ads and clears nativeAd so the next load fills it again.
 */
package admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.AppContext;

import ecpm.EcpmFormat;
import ecpm.EcpmReporter;

import bid.BidInfo;

import collector.AdType;

import event.AdEventData;

import nativead.NativeAdContainer;

import debug.DebugConfig;

import util.AdUtils;

public class AdmobNativeAdapter extends AppOpenAdBase<NativeAd> {
    public final String tag = AdmobNativeAdapter.class.getSimpleName();

    /**
     * The ad that showAd binds and getAspectRatio measures; filled by the first onNativeAdLoaded
     * after construction or release.
     */
    public NativeAd nativeAd;

    public String adId;
    /**
     * Ads loaded after nativeAd is set; each add is paired with a random UUID in requestIds at the
     * same index, and both lists are cleared together only in release.
     */
    public final LinkedList<NativeAd> ads = new LinkedList<>();
    public final LinkedList<UUID> requestIds = new LinkedList<>();
    /**
     * Empty until a load returns adapter info; an empty id maps to -1 in getPlatformId, so clicks
     * and impressions then use the no-argument report variants.
     */
    public String adSourceId = "";
    public String adSourceInstanceId = "";
    /**
     * loadAd posts its work here so the AdLoader is built and started on the main thread whatever
     * thread calls loadAd.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Formatted floor from the last successful load with a positive floor, -1 before that; the
     * paid callback skips reportShowEcpm when the show eCPM formats to this same value.
     */
    public double lastEcpm = -1;

    /**
     * Taken from arg_ad_request_id when it is a String; otherwise it keeps the value from an
     * earlier load.
     */
    public String adRequestId = "";

    /**
     * Records response info on every load; its stored eCPM takes priority in resolveEcpm and is
     * passed to buildEcpmInfo for the zero-value repair.
     */
    public AdmobEcpmTracker ecpmStore = new AdmobEcpmTracker();

    public AdmobNativeAdapter(ExtendedAdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String unitId, Map<String, Object> arg) {
        // Google's test native ad unit when test ads are enabled
        if (AdUtils.isTestMode(getPlatformId())) {
            this.adId = "ca-app-pub-3940256099942544/2247696110";
        } else {
            this.adId = unitId;
        }

        String contentUrl = "";
        if (arg != null) {
            // A value of another type throws ClassCastException, which is swallowed and leaves
            // contentUrl as "".
            try {
                contentUrl = (String) (arg.get("arg_ad_content_url"));
            } catch (Exception ignore) {

            }
        }

        if(DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [原生] contentUrl：" + contentUrl);
        }

        // Effectively final copy for the Runnable below, which runs later on the main thread.
        final String finalContentUrl = contentUrl;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.getInstance().getApplicationContext();
                double floorCpm = -1;
                String floorCpmStr = "";
                double serverCpm = -1;
                // Any exception here, such as a non-numeric floor, stops the remaining reads, so
                // serverCpm and adRequestId keep their defaults; floorCpmStr is assigned before
                // parsing, so it is still sent as the rusd extra.
                try {
                    if (arg != null) {
                        floorCpmStr = (String) arg.get("arg_cpm_for_floor");
                        // The string is divided by 100 for local use, for example "150" gives 1.5,
                        // while the rusd extra below gets the undivided "150"; an empty or missing
                        // string gives -1, meaning no floor.
                        floorCpm = TextUtils.isEmpty(floorCpmStr) ? -1 : Double.parseDouble(floorCpmStr) / 100d;
                        Object cpmObj = arg.get("arg_cpm_for_server");
                        // Only a boxed Double is accepted; an Integer or String leaves serverCpm
                        // at -1.
                        if (cpmObj instanceof Double) {
                            serverCpm = (double) cpmObj;
                        }
                        cpmObj = arg.get("arg_ad_request_id");
                        if (cpmObj instanceof String) {
                            adRequestId = (String) cpmObj;
                        }
                    }
                } catch (Exception ignore) {

                }
                // Final copies for the listener callbacks, which fire after this Runnable has
                // returned.
                final double finalFloorCpm = floorCpm;
                final double finalServerCpm = serverCpm;

                AdLoader adLoader = new AdLoader.Builder(context, adId)
                        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {

                                // Only the first ad fills nativeAd. It stays there until release
                                // clears it.
                                if (AdmobNativeAdapter.this.nativeAd == null) {
                                    AdmobNativeAdapter.this.nativeAd = nativeAd;
                                } else {
                                    ads.add(nativeAd);
                                    requestIds.add(UUID.randomUUID());
                                }

                                // Set on every loaded ad, queued ones included; it reads the
                                // shared adSourceId and lastEcpm at event time, not their values
                                // at load time.
                                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        AdEventData adEventData = AdmobUtils.buildEcpmInfo(3, adValue, adSourceId, adSourceInstanceId, ecpmStore);
                                        if (DebugConfig.enabled) {
                                            // Debug builds replace a non-positive eCPM with a
                                            // random value from 0 to 99 so test ads still show a
                                            // figure.
                                            if (adEventData.getEcpm() <= 0) {
                                                Random random = new Random();
                                                adEventData.setEcpm(random.nextInt(100));
                                                AdLog.d("third", "[Admob] [原生] 测试广告生成随机展示ecpm = " + adEventData.getEcpm());
                                            }
                                        }
                                        // With a floor, the show eCPM is reported unless it
                                        // formats to lastEcpm, and the event is marked as bidding;
                                        // with no floor, neither happens.
                                        if (finalFloorCpm > 0) {
                                            if (EcpmFormat.format(adEventData.getEcpm()) != lastEcpm) {
                                                EcpmReporter.getInstance().reportShowEcpm(adId, adEventData.getEcpm());
                                            }
                                            adEventData.setBidding(true);
                                        }
                                        // The ad value is reported before onAdWillShowWith
                                        // receives the same event data.
                                        reportAdValue(adEventData);

                                        onAdWillShowWith(adEventData);
                                    }
                                });

                                if (DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [原生] 加载成功，adId：" + adId + ", message：" + nativeAd.getResponseInfo());
                                }
                                // Stored in formatted form so the paid callback can compare it
                                // with the formatted show eCPM.
                                if (finalFloorCpm > 0) {
                                    EcpmReporter.getInstance().reportLoadSuccess(adId, finalFloorCpm);
                                    lastEcpm = EcpmFormat.format(finalFloorCpm);
                                }

                                ResponseInfo responseInfo = nativeAd.getResponseInfo();
                                // A null ResponseInfo or missing adapter info leaves the source
                                // ids from the previous load in place.
                                final AdapterResponseInfo loadedAdapterResponseInfo = responseInfo != null ? responseInfo.getLoadedAdapterResponseInfo() : null;

                                if (loadedAdapterResponseInfo != null) {
                                    adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                                    adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                                }
                                // Called even when no adapter info came back, so the tracker may
                                // get ids left over from an earlier load.
                                ecpmStore.trackEcpm(adId, adSourceId, responseInfo);
                                double ecpm;
                                try {
                                    if (loadedAdapterResponseInfo != null) {
                                        // A known platform id leads to onAdLoadSuccess(sourceId).
                                        // An unknown id (-1), missing adapter info or any
                                        // exception leads to onAdLoadSuccess instead. Both paths
                                        // resolve the eCPM the same way.
                                        int sourceId = AdmobUtils.getPlatformId(adSourceId);
                                        if (sourceId > -1) {
                                            ecpm = resolveEcpmAndNotify(finalFloorCpm, sourceId, finalServerCpm);
                                        } else {
                                            ecpm = resolveEcpmAndRefresh(finalFloorCpm, finalServerCpm);
                                        }
                                    } else {
                                        ecpm = resolveEcpmAndRefresh(finalFloorCpm, finalServerCpm);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ecpm = resolveEcpmAndRefresh(finalFloorCpm, finalServerCpm);
                                }
                                // The platform id is computed again here and is -1 when the source
                                // is unknown; the resolved eCPM is passed along with the ad.
                                AdmobReporter.collectAndReportAsync(nativeAd, AdmobUtils.getPlatformId(adSourceId), AdType.TYPE_NATIVE, adRequestId, ecpm);
                            }
                        })
                        .withAdListener(new AdListener() {
                            // Shared by every ad from this loader; set on click so onAdOpened does
                            // not count the same click twice, and reset on close, impression and
                            // open.
                            public boolean isClick = false;

                            @Override
                            public void onAdClicked() {
                                isClick = true;
                                if(DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [原生] 点击，adId：" + adId);
                                }

                                int sourceId = AdmobUtils.getPlatformId(adSourceId);
                                if (sourceId > -1) {
                                    reportClick(sourceId);
                                } else {
                                    reportClick();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                isClick = false;
                                if(DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [原生] 关闭，adId：" + adId);
                                }
                                reportClose();
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);

                                if (finalFloorCpm > 0) {
                                    EcpmReporter.getInstance().reportLoadFailed(adId, finalFloorCpm);
                                }
                                if(DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [原生] 加载失败，adId：" +
                                            adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                                }
                                // -1001 is passed as a fixed first code, together with the SDK
                                // error code and its text.
                                reportLoadFailure(-1001, loadAdError.getCode(), loadAdError.toString());
                            }

                            @Override
                            public void onAdImpression() {
                                isClick = false;
                                if(DebugConfig.enabled) {
                                    AdLog.d("third", "[Admob] [原生] show成功，adId：" + adId);
                                }

                                int sourceId = AdmobUtils.getPlatformId(adSourceId);
                                if(sourceId > -1)
                                    onAdShown(sourceId);
                                else
                                    onAdShown();
                            }

                            @Override
                            public void onAdOpened() {
                                // An open with no click reported before it is counted as a click,
                                // then the landing-page open is reported.
                                if (!isClick) {
                                    int sourceId = AdmobUtils.getPlatformId(adSourceId);
                                    if (sourceId > -1) {
                                        reportClick(sourceId);
                                    } else {
                                        reportClick();
                                    }
                                }
                                isClick = false;
                                reportLandingOpened();
                            }

                        })
                        .build();

                if(DebugConfig.enabled) {
                    AdLog.d("third", "[Admob] [原生] 开始加载，adId：" + adId);
                }

                // Always attached to the request, empty when there is no floor string.
                Bundle extras = new Bundle();
                if (!TextUtils.isEmpty(floorCpmStr)) {
                    if (DebugConfig.enabled) {
                        AdLog.d("admob动态底价", "设置Admob底价：" + floorCpmStr);
                    }
                    extras.putString("rusd", floorCpmStr);
                }

                // The content URL is set only when it is non-empty; both branches send the same
                // extras.
                if (finalContentUrl != null && !finalContentUrl.isEmpty()) {
                    adLoader.loadAd(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .setContentUrl(finalContentUrl)
                            .build());
                } else {
                    adLoader.loadAd(new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build());
                }
            }
        });
    }

    @Override
    public void loadAdWithBid(String adId, BidInfo bidInfo) {

    }

    @Override
    public boolean showAd(NativeAdContainer adContainer) {

        if(DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [原生] 开始调用show，adId：" + adId);
        }
        // Returns false before nativeAd is read when there is no container or context.
        if (adContainer == null || adContainer.getContext() == null) {
            return false;
        }
        try {
            // Takes the source ids from the ad being shown, since a later load may have
            // overwritten the shared fields.
            if (nativeAd.getResponseInfo() != null) {
                AdapterResponseInfo loadedAdapterResponseInfo = nativeAd.getResponseInfo().getLoadedAdapterResponseInfo();
                if (loadedAdapterResponseInfo != null) {
                    adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                    adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [原生] 开始show，adId：" + adId);
        }
        // The result of binding into the container is what showAd returns.
        NativeAdBinder nativeAdBinder = new NativeAdBinder(nativeAd);
        return nativeAdBinder.bindAd(adContainer);
    }

    @Override
    public double getAspectRatio() {
        if (nativeAd != null && nativeAd.getMediaContent() != null) {
            return nativeAd.getMediaContent().getAspectRatio();
        }
        // 0 when no ad is loaded or the ad has no media content.
        return 0;
    }

    @Override
    public void release() {
        // nativeAd and the queued ads are destroyed. Clearing nativeAd lets the next load store
        // its first ad there again.
        try {
            if(nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            for (NativeAd queuedAd : ads) {
                queuedAd.destroy();
            }
            ads.clear();
            requestIds.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resolveEcpm may call reportRevenue first; onAdLoadSuccess(sourceId) always runs after it.
     */
    private double resolveEcpmAndNotify(double ecpm, int sourceId, double optEcpm) {
        double ecpm2 = resolveEcpm(ecpm, optEcpm);
        onAdLoadSuccess(sourceId);
        return ecpm2;
    }

    /**
     * Same as resolveEcpmAndNotify but signals success without a platform id.
     */
    private double resolveEcpmAndRefresh(double ecpm, double optEcpm) {
        double ecpm2 = resolveEcpm(ecpm, optEcpm);
        onAdLoadSuccess();
        return ecpm2;
    }

    // Uses the larger of the given and the stored eCPM; without a stored one the given value must beat optEcpm
    private double resolveEcpm(double ecpm, double optEcpm) {
        // Fallback cache key, for example unit "abc" gives "abc_4"; it is used only when the
        // tracker holds no eCPM.
        String key = adId + "_" + String.valueOf(4);
        double ecpm2;
        if (ecpmStore.getEcpm() != null) {
            ecpm2 = ecpmStore.getEcpm();
        } else {
            ecpm2 = AdmobEcpmUtil.getInstance().getEcpm(key);
        }
        // Values at or below 1e-12 count as absent. Examples: floor 1.5 and stored 2.0 return 2.0;
        // floor 1.5 with nothing stored returns 1.5 when optEcpm is -1, but 0 when optEcpm is 2.0,
        // and then no revenue is reported; floor -1 and stored 0.8 return 0.8.
        if(ecpm > 1e-12) {
            if(ecpm2 > 1e-12) {
                if(ecpm > ecpm2) {
                    ecpm2 = ecpm;
                    reportRevenue(ecpm2);
                } else {
                    ecpm = ecpm2;
                    reportRevenue(ecpm2);
                }
            } else {
                if (ecpm > optEcpm) {
                    ecpm2 = ecpm;
                    reportRevenue(ecpm2);
                } else {
                    ecpm2 = 0;
                }
            }
        } else {
            if(ecpm2 > 1e-12) {
                ecpm = ecpm2;
                reportRevenue(ecpm2);
            } else {
                ecpm2 = 0;
            }
        }

        return ecpm2;
    }
}
