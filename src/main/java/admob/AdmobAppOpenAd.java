/*
 * Wraps one AdMob app-open ad slot. loadAd reads floor, server eCPM and request id from the extras
 * and starts an AppOpenAd load on the main looper with an AdLoadCallback carrying those values.
 * That callback writes the loaded ad, source ids and formatted eCPM back into this object's
 * fields, then calls selectEcpm through one of the notify variants. show() displays the stored ad
 * and resets the click counter that FullScreenCallback increments. forceClose and finishAdActivity
 * close the SDK's ad activity found by ActivityTracker.
 */
package admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import java.util.Map;

import util.AdUtils;
import app.AppContext;
import bid.BidInfo;
import debug.DebugConfig;
import ads.lifecycle.ActivityTracker;

public class AdmobAppOpenAd extends RewardAdBase<AppOpenAd> {
    public final String tag = AdmobAppOpenAd.class.getSimpleName();


    public AppOpenAd appOpenAd;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ad unit id of the latest loadAd call; also the prefix of the key for the shared cached bid
     * eCPM.
     */
    public String adId = "";
    /**
     * Counts clicks since the last show(): reset there and incremented by
     * FullScreenCallback.onAdClicked for the click limit.
     */
    public int showCount = 0;
    public String adSourceId = "";
    public String adSourceInstanceId = "";
    /**
     * Formatted floor eCPM, set only by a load with a floor above zero; -1 until then.
     */
    public double ecpm = -1f;
    public boolean transparentForAdmob = false;
    public String adRequestId = "";

    /**
     * eCPM cache fed by AdLoadCallback with each load's response; selectEcpm prefers its value
     * over the shared util.
     */
    public AdmobEcpmTracker ecpmCache = new AdmobEcpmTracker();


    public AdmobAppOpenAd(AdEventListener eventListener) {
        super(eventListener);
    }

    public String getTag() {
        return tag;
    }

    public AppOpenAd getAppOpenAd() {
        return appOpenAd;
    }

    public void setAppOpenAd(AppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    public String getAdId() {
        return adId;
    }

    public int getShowCount() {
        return showCount;
    }

    /**
     * Post-increment, so it returns the count before adding one; FullScreenCallback reads the new
     * value through getShowCount.
     */
    public int incrementShowCount() {
        return showCount++;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public String getAdSourceInstanceId() {
        return adSourceInstanceId;
    }

    public void setAdSourceInstanceId(String adSourceInstanceId) {
        this.adSourceInstanceId = adSourceInstanceId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public AdmobEcpmTracker getEcpmCache() {
        return ecpmCache;
    }

    @Override
    public void loadAd(int loadType, String adId, Map<String, Object> params) {
        // In test mode the AdMob test ad unit is loaded instead
        if (AdUtils.isTestMode(getPlatformId())) {
            adId = "ca-app-pub-3940256099942544/9257395921";
        }

        // Assigned before posting, so the queued load reads this id from the field.
        this.adId = adId;

        // The load itself runs later on the main looper, not on the calling thread.
        mainHandler.post(() -> loadAd(params));
    }

    @Override
    public void loadAdWithBid(int i, String s, BidInfo bidInfo) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [开屏] 开始调用show，adId：" + adId);
        }
        // Returns false without showing when no ad has loaded, after release(), or with a null
        // activity.
        if (appOpenAd != null && activity != null) {
            try {
                // Source ids are refreshed from the response so the show and click callbacks map
                // to the serving source; a failure here is logged and the show still goes ahead.
                AdapterResponseInfo loadedAdapterResponseInfo = appOpenAd.getResponseInfo().getLoadedAdapterResponseInfo();
                if (loadedAdapterResponseInfo != null) {
                    adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                    adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (DebugConfig.enabled) {
                AdLog.d("third", "[Admob] [开屏] 开始show，adId：" + adId);
            }

            // Restarting the click count at each show makes the click limit apply per display.
            showCount = 0;

            appOpenAd.show(activity);

            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // Only drops the reference; show() then returns false until the next load completes.
        if (appOpenAd != null) {
            this.appOpenAd = null;

        }
    }

    @Override
    public boolean forceClose() {
        Activity topAdActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topAdActivity != null) {
            // Matched by class-name substring, so only the SDK's ad activity is finished; one
            // already finishing is left alone and false is returned.
            if (topAdActivity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")) {
                if (!topAdActivity.isFinishing()) {
                    topAdActivity.finish();

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same activity match as forceClose, used when the click limit is reached.
     */
    public final void finishAdActivity() {
        Activity topAdActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topAdActivity != null) {
            if (topAdActivity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")) {
                if (!topAdActivity.isFinishing()) {
                    topAdActivity.finish();
                }
            }
        }

    }


    /**
     * Called from the runnable that loadAd posts; parses the extras and starts the SDK load with
     * this object's adId.
     */
    public final void loadAd(Map<String, Object> extras) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [开屏] 开始加载，adId：" + adId);
        }

        Context context = AppContext.getInstance().getContext();

        double cpmForFloor = -1.0f;
        double cpmForServer = -1.0f;
        String admobRequestCpmStr = "";
        try {
            if (extras != null) {
                // The floor arrives as a string scaled by 100, e.g. "250" becomes 2.5; the raw
                // string also goes into the ad request.
                admobRequestCpmStr = (String) extras.get("arg_cpm_for_floor");
                if (!TextUtils.isEmpty(admobRequestCpmStr)) {
                    cpmForFloor = Double.parseDouble(admobRequestCpmStr) / 100;
                }

                Object cpmForServerObj = extras.get("arg_cpm_for_server");
                // Only a boxed Double is accepted; any other type leaves the server eCPM at -1.
                if (cpmForServerObj instanceof Double) {
                    cpmForServer = (double) cpmForServerObj;
                }

                Object transparentForAdmobObj = extras.get("arg_transparent_for_admob");
                if (transparentForAdmobObj instanceof Boolean) {
                    this.transparentForAdmob = (boolean) transparentForAdmobObj;
                }

                Object adRequestIdObj = extras.get("arg_ad_request_id");
                if (adRequestIdObj instanceof String) {
                    this.adRequestId = (String) adRequestIdObj;
                }
            }
        } catch (Exception e) {
            // malformed extras keep the values read so far
        }


        // Each load gets a new AdLoadCallback holding this load's floor and server eCPM.
        AppOpenAd.load(context, adId, AdmobUtils.buildAdRequest(context, admobRequestCpmStr).build(), new AdLoadCallback(this, cpmForFloor, cpmForServer));
    }

    // Reports and returns the higher of the floor and the cached bid eCPM, or 0 when neither applies
    public final double selectEcpm(double floorEcpm, double externalServerEcpm) {
        double bidMaxEcpm = -1;

        // Key for the shared util fallback is the ad id with suffix _4, e.g. "unit_4".
        String ecpmKey = adId + "_" + String.valueOf(4);
        if (ecpmCache.getEcpm() != null) {
            bidMaxEcpm = ecpmCache.getEcpm();
        } else {
            bidMaxEcpm = AdmobEcpmUtil.getInstance().getEcpm(ecpmKey);
        }

        // Values at or below 1e-12 count as absent, which covers the -1 defaults and zero.
        // Example: floor 2.5 with cached bid 3.0 reports and returns 3.0; floor 2.5, no bid and
        // server 3.0 returns 0 without reporting.
        if (floorEcpm > 1e-12) {
            if (bidMaxEcpm > 1e-12) {
                if (floorEcpm > bidMaxEcpm) {
                    reportRevenue(floorEcpm);

                    return floorEcpm;
                } else {
                    reportRevenue(bidMaxEcpm);

                    return bidMaxEcpm;
                }
            } else {
                // Without a bid the floor is reported only when it beats the server eCPM; a server
                // value of -1 lets any positive floor through.
                if (floorEcpm > externalServerEcpm) {
                    reportRevenue(floorEcpm);

                    return floorEcpm;
                } else {

                    return 0.0f;
                }
            }
        } else {
            if (bidMaxEcpm > 1e-12) {
                reportRevenue(bidMaxEcpm);

                return bidMaxEcpm;
            } else {

                return 0.0f;
            }
        }

    }

    /**
     * Selects and reports the eCPM, then signals success through onAdLoadSuccess when no platform id
     * is known.
     */
    public final double selectEcpmAndNotify(double floorEcpm, double externalServerEcpm) {
        double bidMaxEcpm = selectEcpm(floorEcpm, externalServerEcpm);
        onAdLoadSuccess();

        return bidMaxEcpm;
    }

    /**
     * Used when the loaded source maps to a platform id, so success is reported with that id.
     */
    public final double selectEcpmAndNotifyWithCount(double floorEcpm, int platformId, double externalServerEcpm) {
        double bidMaxEcpm = selectEcpm(floorEcpm, externalServerEcpm);
        onAdLoadSuccess(platformId);

        return bidMaxEcpm;
    }


}
