/*
 * Receives the result of one app-open ad load and wires the loaded ad into its owning
 * AdmobAppOpenAd. On success it stores the ad on the owner, attaches the paid-event listener and a
 * FullScreenCallback, and records source ids and eCPM data. It then selects the eCPM to report,
 * notifies load success and sends the response to AdmobReporter. The floor and server eCPM values
 * are fixed per load by the owner's loadAd. A floor above zero turns on floor reporting for load
 * success, load failure and paid events.
 */
package admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.Random;

import event.AdEventData;
import collector.AdType;
import debug.DebugConfig;
import ecpm.EcpmFormat;
import ecpm.EcpmReporter;

import org.jetbrains.annotations.NotNull;

public class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AdmobAppOpenAd owner;
    /**
     * Floor eCPM parsed from the load extras, -1 when absent; only values above zero trigger floor
     * reporting.
     */
    public final double floorEcpm;
    /**
     * Server eCPM from the extras, consulted by selectEcpm only when no bid eCPM is cached.
     */
    public final double serverEcpm;

    public AdLoadCallback(AdmobAppOpenAd owner, double floorEcpm, double serverEcpm) {
        this.owner = owner;
        this.floorEcpm = floorEcpm;
        this.serverEcpm = serverEcpm;
    }


    @Override
    public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
        ImmersiveModeHelper.applyImmersiveModeAppOpen(appOpenAd);

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [开屏] 加载成功，adId：" + owner.getAdId() + ", message：" + appOpenAd.getResponseInfo());
        }

        // Stored on the owner first because the listener setup and response reads below all go
        // through owner.getAppOpenAd().
        owner.setAppOpenAd(appOpenAd);

        owner.getAppOpenAd().setOnPaidEventListener(adValue -> onPaidEvent(floorEcpm, adValue));
        owner.getAppOpenAd().setFullScreenContentCallback(new FullScreenCallback(this));

        // The formatted floor kept on the owner is what onPaidEvent later compares the paid eCPM
        // against.
        if (floorEcpm > 0.0) {
            EcpmReporter.getInstance().reportLoadSuccess(owner.getAdId(), floorEcpm);
            owner.setEcpm(EcpmFormat.format(floorEcpm));
        }

        ResponseInfo responseInfo = owner.getAppOpenAd().getResponseInfo();
        AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        // Source ids are set before trackEcpm so the cache entry and the platform id lookup use
        // this load's source.
        if (loadedAdapterResponseInfo != null) {
            owner.setAdSourceId(loadedAdapterResponseInfo.getAdSourceId());
            owner.setAdSourceInstanceId(loadedAdapterResponseInfo.getAdSourceInstanceId());
        }
        owner.getEcpmCache().trackEcpm(owner.getAdId(), owner.getAdSourceId(), responseInfo);

        // A platform id above -1 picks the notify variant that passes the id; no adapter info, or
        // any exception, falls back to the variant without it.
        double bidMaxEcpm = -1.0f;
        try {
            if (loadedAdapterResponseInfo != null) {
                int platformId = AdmobUtils.getPlatformId(owner.getAdSourceId());
                if (platformId > -1) {
                    bidMaxEcpm = owner.selectEcpmAndNotifyWithCount(floorEcpm, platformId, serverEcpm);
                } else {
                    bidMaxEcpm = owner.selectEcpmAndNotify(floorEcpm, serverEcpm);
                }
            } else {
                bidMaxEcpm = owner.selectEcpmAndNotify(floorEcpm, serverEcpm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bidMaxEcpm = owner.selectEcpmAndNotify(floorEcpm, serverEcpm);
        }

        // bidMaxEcpm is 0 here when selectEcpm found neither a usable floor nor a cached bid.
        AdmobReporter.collectAndReportAsync(appOpenAd, AdmobUtils.getPlatformId(owner.getAdSourceId()), AdType.TYPE_OPEN, owner.getAdRequestId(), bidMaxEcpm);
    }

    /**
     * Runs for each paid event of the loaded ad, with floorEcpm fixed at load time; builds event
     * data from the AdValue, the owner's source ids and its cache, then reports it before handing
     * it to onAdWillShowWith.
     */
    public final void onPaidEvent(double floorEcpm, AdValue adValue) {
        AdEventData ecpmInfo = AdmobUtils.buildEcpmInfo(5, adValue, owner.getAdSourceId(), owner.getAdSourceInstanceId(), owner.getEcpmCache());

        if (DebugConfig.enabled) {
            // Debug builds replace a zero or negative eCPM with a random whole number from 0 to
            // 99, so test ads still carry a value.
            if (ecpmInfo.getEcpm() <= 0.0f) {
                ecpmInfo.setEcpm(new Random().nextInt(100));
                AdLog.d("third", "[Admob] [开屏] 测试广告生成随机展示ecpm = " + ecpmInfo.getEcpm());
            }
        }

        if (floorEcpm > 0.0) {
            // A show eCPM is reported only when the formatted paid eCPM differs from the floor
            // stored on load; the event is marked as bidding whenever a floor exists.
            if (EcpmFormat.format(ecpmInfo.getEcpm()) != owner.getEcpm()) {
                EcpmReporter.getInstance().reportShowEcpm(owner.getAdId(), ecpmInfo.getEcpm());
            }

            ecpmInfo.setBidding(true);
        }

        owner.reportAdValue(ecpmInfo);
        owner.onAdWillShowWith(ecpmInfo);
    }

    @Override
    public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Load failure is reported to the eCPM reporter only when this load had a floor, matching
        // the success path.
        if (floorEcpm > 0.0) {
            EcpmReporter.getInstance().reportLoadFailed(owner.getAdId(), floorEcpm);
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [开屏] 加载失败，adId：" + owner.getAdId() + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
        }
        owner.reportLoadFailure(-1001, loadAdError.getCode(), "AdMob" + " no msg,  onAdFailedToLoad errorMsg = " + loadAdError.toString());
    }
}
