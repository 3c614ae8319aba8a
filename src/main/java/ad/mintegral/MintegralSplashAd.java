/*
 * Drives a Mintegral splash ad through the reward-ad base. Loads use the same duplicate guard as
 * the interstitial: the registry's Mintegral platform must exist and must not already mark this
 * unit id as loaded. loadSplashAsync stores the bid token and builds the MBSplashHandler on the
 * task executor. It attaches SplashLoadListener and SplashShowListener, which set or clear the
 * loaded mark and forward events here. show then finds or creates a container in the activity,
 * optionally adds a logo from intent extras, and shows the ad with or without the stored token.
 */
package ad.mintegral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mbridge.msdk.out.MBSplashHandler;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Map;

import app.config2.PlatformRegistry;
import bid.BidInfo;
import app.AppContext;
import debug.DebugConfig;
import executor.TaskExecutor;
import util.AdUtils;

public class MintegralSplashAd extends RewardAdBase<MBSplashHandler> {
    /**
     * Short tag placed at the start of show-failure messages through getTag.
     */
    public static final String TAG = "c";
    public String adId = "";
    /**
     * Set by show and read by the show listener, which hides it on dismiss or when zoom-out
     * finishes; null before the first show.
     */
    public ViewGroup container;
    /**
     * Created on the executor thread by loadSplash, so it stays null until that task runs; show
     * needs it to be set.
     */
    public MBSplashHandler splashHandler;
    /**
     * Empty for a plain load; otherwise it is the token that both preload and show use.
     */
    public String bidToken;

    public MintegralSplashAd(AdEventListener adEventListener) {
        super(adEventListener);
    }

    /**
     * Static helpers that give the separate listener classes access to this ad's mark-clearing,
     * tag and container.
     */
    public static void clearLoadedAdIdOf(MintegralSplashAd splashAd) {
        splashAd.removeLoadedAdId10();
    }

    public static String getTag() {
        return TAG;
    }

    public static void hideContainerOf(MintegralSplashAd splashAd) {
        splashAd.hideContainer();
    }

    public static ViewGroup getContainer(MintegralSplashAd splashAd) {
        return splashAd.container;
    }

    @Override
    public void loadAd(int actualPlId, String actualPlacementKey, Map<String, Object> sdkSetFinalBatchAdLoadRefreshConfigMap) {
        // Test mode loads a fixed unit id instead of the placement key; the bid path uses another
        // fixed id.
        if(AdUtils.isTestMode(getPlatformId()))
            this.adId = "1542060";
        else
            this.adId = actualPlacementKey;
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] 开始加载，adId：" + adId);
        }
        AdPlatform platform = PlatformRegistry.getInstance()
                .getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        if (platform instanceof MintegralAdPlatform) {
            MintegralAdPlatform platform1 = (MintegralAdPlatform) platform;
            // A unit id already marked loaded on the shared platform fails with -2009 instead of
            // starting a second preload.
            if (platform1.hasLoadedAdId(this.adId)) {
                if (DebugConfig.isDebug) {
                    AdLog.d(TAG, " ad has loaded adId : " + this.adId);
                }
                reportLoadFailure(-2009, 0,
                        "load appopen exception, platformId = 14" +
                                "error : ad has loaded adId : " + this.adId);
                return;
            }
        } else {
            // With no Mintegral platform in the registry, the load fails with -2006 before any
            // handler is built.
            reportLoadFailure(-2006, 0,
                    "load appopen exception, platformId = 14" +
                            "error : adPlatform error adId : " + this.adId);
            return;
        }
        // An empty token stored by loadSplashAsync later makes show use the plain readiness check
        // and show call.
        loadSplashAsync(AppContext.getInstance().getContext(), actualPlId, this.adId, "");

    }
    @Override
    public void loadAdWithBid(int actualPlId, String actualPlacementKey, BidInfo bidInfo) {
        if(AdUtils.isTestMode(getPlatformId()))
            this.adId = "1566319";
        else
            this.adId = actualPlacementKey;
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] 开始加载，adId：" + adId);
        }
        AdPlatform platform = PlatformRegistry.getInstance()
                .getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        if (platform instanceof MintegralAdPlatform) {
            MintegralAdPlatform platform1 = (MintegralAdPlatform) platform;
            if (platform1.hasLoadedAdId(this.adId)) {
                if (DebugConfig.isDebug) {
                    AdLog.d(TAG, " ad has loaded adId : " + this.adId);
                }
                reportLoadFailure(-2009, 0,
                        "load appopen exception, platformId = 14" +
                                "error : ad has loaded adId : " + this.adId);
                return;
            }
        } else {
            reportLoadFailure(-2006, 0,
                    "load appopen exception, platformId = 14" +
                            "error : adPlatform error adId : " + this.adId);
            return;
        }
        // bidInfo must be non-null; its token is stored for show and used for the preload.
        loadSplashAsync(AppContext.getInstance().getContext(), actualPlId, this.adId, bidInfo.getToken());
    }

    /**
     * Called by show, destroy and both listener classes, so the unit id is freed whenever an ad
     * shows, fails or is torn down.
     */
    public final void removeLoadedAdId10() {
        AdPlatform platform = PlatformRegistry.getInstance()
                .getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        if (platform instanceof MintegralAdPlatform) {
            MintegralAdPlatform platform1 = (MintegralAdPlatform) platform;
            platform1.removeLoadedAdId(this.adId);
        }
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        // The mark is cleared first, so the id is freed even when show later returns false.
        removeLoadedAdId10();
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] 开始调用show，adId：" + adId);
        }
        if (activity != null) {
            if (DebugConfig.isDebug) {
                AdLog.d("third", "[Mtg] [开屏] 开始show，adId：" + adId);
            }
            Intent intent = activity.getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            // Use the container named in the intent, or attach a new one to the content root
            String containerId = intent
                    .getStringExtra("mintegral_intent_key_splash_ad_container");
            // With no named container, a new full-size FrameLayout is added to the first child of
            // the content view; if any level is missing, show returns false.
            if (TextUtils.isEmpty(containerId)) {
                View screenContent = activity.findViewById(android.R.id.content);
                if (screenContent != null) {
                    ViewGroup splashContainer = (ViewGroup) screenContent;
                    if (splashContainer.getChildCount() > 0) {
                        ViewGroup rootContent = (ViewGroup) splashContainer.getChildAt(0);
                        if (rootContent != null) {
                            this.container = new FrameLayout(rootContent.getContext());
                            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            rootContent.addView(container, lp);
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // The extra holds an id resource name, looked up in the activity's package; a
                // result of 0 means no such id, so show fails.
                int containerResId = activity
                        .getResources()
                        .getIdentifier(containerId, "id", activity.getPackageName());
                if (containerResId > 0) {
                    container = activity.findViewById(containerResId);
                    if (container == null) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // A reused container may have been hidden by an earlier dismiss, so it is made visible
            // again here.
            container.setVisibility(View.VISIBLE);
            String logoTxt = intent.getStringExtra("mintegral_intent_key_splash_logo_txt");
            if (!TextUtils.isEmpty(logoTxt)) {
                TextView logoView = new TextView(activity);
                logoView.setText(logoTxt);
                logoView.setTextColor(Color.GREEN);
                logoView.setVisibility(View.VISIBLE);
                // Width and height default to 100 each when the intent has no extras for them.
                int logoWidth = intent.getIntExtra("mintegral_intent_key_splash_logo_width", 100);
                int logoHeight = intent.getIntExtra("mintegral_intent_key_splash_logo_height", 100);
                splashHandler.setLogoView(logoView, logoWidth, logoHeight);
            }
            // The ad is shown only if the handler reports ready for the same token used in
            // preloading; if it is not ready, show still returns true without displaying anything.
            if (TextUtils.isEmpty(bidToken)) {
                if (splashHandler.isReady()) {
                    splashHandler.show(container);
                }
            } else {
                if (splashHandler.isReady(bidToken)) {
                    splashHandler.show(container, bidToken);
                }
            }

        } else {
            return false;
        }

        return true;
    }

    /**
     * Does nothing if show never set a container.
     */
    public final void hideContainer() {
        if (this.container != null) {
            this.container.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the executor and passes 30 to the SDK load timeout. Both listeners are attached
     * before the preload starts, so its callbacks have a receiver.
     */
    public final void loadSplash(String adId, String bidToken) {
        splashHandler = new MBSplashHandler("", adId);
        splashHandler.setLoadTimeOut(30);
        splashHandler.setSplashLoadListener(new SplashLoadListener(this, adId));
        splashHandler.setSplashShowListener(new SplashShowListener(this, adId));
        // A null or empty token selects the plain preload; any other token selects the token-based
        // preload.
        if (TextUtils.isEmpty(bidToken)) {
            splashHandler.preLoad();
        } else {
            splashHandler.preLoadByToken(bidToken);
        }
    }

    /**
     * bidToken is stored before the task is queued, so show sees the same token used for
     * preloading. An empty string means a non-bid load.
     */
    public final void loadSplashAsync(Context context, int actualPlId, String actualKey, String bidToken) {
        this.bidToken = bidToken;
        TaskExecutor.getInstance().execute(() -> loadSplash(actualKey, bidToken));
    }

    @Override
    public void destroy() {
        removeLoadedAdId10();
        if (splashHandler != null) {
            splashHandler.onDestroy();
            splashHandler = null;
        }
    }
}
