/*
 * Wraps an AppLovin banner view so it can serve as a BannerAdBase. The public loadAd stores the ad
 * id and hands the work to TaskExecutor, where the inner loadAd builds a new AppLovinAdView sized
 * from the request index, attaches load, display, event and click listeners, and starts loading.
 * show moves the current view into the given container at 250 dp height for a medium rectangle and
 * 50 dp otherwise. The showRequested and displayPending flags are shared state, exposed through
 * public accessors. Each new load clears both flags.
 */
package applovin;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;

import java.util.Map;

import app.AppContext;

import bid.BidInfo;

import debug.DebugConfig;

import executor.TaskExecutor;

import ui.ViewIds;

public class BannerAd2 extends BannerAdBase<AppLovinAdView> {
    public final String TAG = BannerAd2.class.getSimpleName();
    public String adId = "";
    /**
     * Replaced by every inner load and null until the first one; show returns false while it is
     * null.
     */
    public AppLovinAdView adView;
    /**
     * Set by show, and cleared by each new load and by destroy.
     */
    public boolean showRequested;
    /**
     * Cleared by each load; when it is true at show time, show reports onAdShown once and then
     * clears it.
     */
    public boolean displayPending;

    public BannerAd2(AdEventListener adEventListener) {
        super(adEventListener);
    }

    public String getTAG() {
        return TAG;
    }

    public boolean isShowRequested() {
        return showRequested;
    }

    public void setDisplayPending(boolean displayPending) {
        this.displayPending = displayPending;
    }

    @Override
    public void loadAd(String adId, int requestIndex, final Map<String, Object> payload) {
        BannerAd2.this.adId = adId;
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [Banner] 开始加载，adId：" + adId);
        }
        // Building and loading the view is handed to TaskExecutor; the payload map is not passed
        // on.
        TaskExecutor.getInstance().execute(() -> loadAd(requestIndex, adId));
    }

    @Override
    public void loadAdWithBid(String adId, int requestIndex, BidInfo bidInfo, @NonNull Map<String, Object> payload) {

    }

    @Override
    public boolean show(final ViewGroup glRootView) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [Banner] 开始调用show，adId：" + adId);
        }
        showRequested = true;
        if (adView != null) {
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[AppLovin] [Banner] 开始show，adId：" + adId);
            }
            // The container is emptied first, so this banner is the only child it holds.
            glRootView.removeAllViews();
            // An Android view can have only one parent, so the banner is detached from any earlier
            // container; otherwise addView would throw IllegalStateException.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Width always fills the parent, and the height is converted from dp to pixels for the
            // container's density.
            if(adView.getSize() == AppLovinAdSize.MREC) {

                glRootView.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppLovinSdkUtils.dpToPx(glRootView.getContext(), 250)
                ));
            }else {

                glRootView.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppLovinSdkUtils.dpToPx(glRootView.getContext(), 50)
                ));
            }
            // the ad was displayed before show was requested
            if (displayPending) {
                displayPending = false;
                onAdShown();
            }
            // true only means the view was attached; it does not say the ad has finished loading.
            return true;
        } else {
            return false;
        }
    }

    /**
     * For example, requestIndex 1002 builds an MREC view, while any other index such as 1001
     * builds a standard BANNER view.
     */
    public final void loadAd(int requestIndex, String adId) {
        showRequested = false;
        displayPending = false;
        AppLovinAdSize adSize;
        // request index 1002 asks for a medium rectangle
        if (requestIndex == 1002) {
            adSize = AppLovinAdSize.MREC;
        } else {
            adSize = AppLovinAdSize.BANNER;
        }
        Context context = AppContext.getInstance().getContext();

        // The view is built with the application context from AppContext, not with an activity.
        adView = new AppLovinAdView(adSize, adId, context);
        adView.setAdLoadListener(new BannerLoadListener(BannerAd2.this,adId));
        adView.setAdDisplayListener(new BannerDisplayListener(BannerAd2.this,adId));
        adView.setAdViewEventListener(new BannerEventListener(BannerAd2.this));
        adView.setAdClickListener(new BannerClickListener(BannerAd2.this,adId));
        adView.setId(ViewIds.generateId());
        adView.loadNextAd();
        if (DebugConfig.DEBUG) {
            AdLog.e(TAG, "loadNextAd");
        }
    }

    @Override
    public void destroy() {
        // Does nothing when no load has run; adView keeps its reference after the SDK destroy
        // call.
        if (adView != null) {
            adView.destroy();
            showRequested = false;
        }
    }
}
