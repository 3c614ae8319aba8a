/*
 * Adapts an AppLovin MAX banner or MREC view to the BannerAdBase contract. loadAd returns at once
 * and lets TaskExecutor run createAndLoad, which resets state, destroys any previous view and
 * builds a new MaxAdView wired to a BannerRevenueListener and a BannerAdListener2. show marks that
 * display was requested and reports the pending ad in latestAd as an impression. It then attaches
 * the view to the given container at a height chosen by format. showRequested and latestAd are
 * volatile because different threads write and read them.
 */
package ads.max;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;

import java.util.Map;

import bid.BidInfo;
import event.AdEventData;
import debug.DebugConfig;
import app.AppContext;
import executor.TaskExecutor;

public class MaxBannerAdapter extends BannerAdBase<MaxAdView> {

    public final String tag = MaxBannerAdapter.class.getSimpleName();
    public MaxAdView bannerView;
    public String adId = "";
    public volatile boolean showRequested;
    /**
     * Held until show consumes it, so each pending ad is reported as an impression at most once;
     * createAndLoad and destroy also clear it.
     */
    public volatile MaxAd latestAd;

    public MaxBannerAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(@NonNull String adId, int templateType, @Nullable Map<String, Object> extParams) {
        this.adId = adId;
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [Banner] 开始加载，adId：" + adId);
        }
        // Because creation is deferred, a show call made before createAndLoad runs finds
        // bannerView null or still the previous view. The showRequested it sets is reset as soon
        // as createAndLoad starts.
        TaskExecutor.getInstance().execute(() -> createAndLoad(templateType, adId, extParams));
    }

    @Override
    public void loadAdWithBid(@NonNull String adId, int templateType, @NonNull BidInfo bidInfo, @Nullable Map<String, Object> extParams) {
        // not supported
    }

    @Override
    public boolean show(@NonNull ViewGroup adContainer) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [Banner] 开始调用show，adId：" + adId);
        }
        showRequested = true;
        if (bannerView == null) {
            return false;
        }
        if (latestAd != null) {
            reportImpression(latestAd);
            latestAd = null;
        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [Banner] 开始show，adId：" + adId + "_mMaxAd:" + latestAd);
        }
        adContainer.removeAllViews();
        // A view can have only one parent; without detaching it from a previous container, addView
        // would throw IllegalStateException.
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        // MREC gets a fixed 250 dp height, which is 500 px on a screen of density 2.0. Banners use
        // MAX's adaptive height for the container's context, converted from dp to px.
        if (bannerView.getAdFormat() == MaxAdFormat.MREC) {
            adContainer.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(adContainer.getContext(), 250)));
        } else {
            int height = MaxAdFormat.BANNER.getAdaptiveSize(adContainer.getContext()).getHeight();
            int heightPx = AppLovinSdkUtils.dpToPx(adContainer.getContext(), height);
            adContainer.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        }
        bannerView.setVisibility(View.VISIBLE);
        return true;
    }

    public final void reportImpression(MaxAd mAd) {
        if (mAd == null) return;
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [Banner] 收益回调，adId：" + adId + "_" + mAd.getNetworkName() + "_this:" + this);
        }
        AdEventData adInfo = MaxAdInfoMapper.toAdInfo(mAd, 1);
        reportAdValue(adInfo);
        onAdWillShowWith(adInfo);
        onAdShown(MaxAdInfoMapper.getNetworkId(mAd));
        onAdWillShow();
    }

    public final void createAndLoad(int templateType, @NonNull String adId, @Nullable Map<String, Object> extParams) {
        showRequested = false;
        latestAd = null;
        Context context = AppContext.getInstance().getContext();

        // Template type 1002 selects MREC; every other value gives a standard banner.
        MaxAdFormat adFormat = (templateType == 1002) ? MaxAdFormat.MREC : MaxAdFormat.BANNER;

        if (bannerView != null) {
            bannerView.stopAutoRefresh();
            bannerView.destroy();
        }
        bannerView = new MaxAdView(adId, adFormat, context);
        // Adaptive mode matches the adaptive height that show uses when sizing a banner.
        bannerView.setExtraParameter("adaptive_banner", "true");

        bannerView.setRevenueListener(new BannerRevenueListener(this, adId));
        BannerAdListener2 adListener = new BannerAdListener2(this, adId);

        bannerView.setListener(adListener);
        if (extParams != null) {
            try {
                String cpmFloorValue = (String)extParams.get("arg_cpm_for_floor");
                bannerView.setExtraParameter("jC7Fp", cpmFloorValue);
            } catch(Exception ignored) {}
        }
        bannerView.loadAd();
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.stopAutoRefresh();
            bannerView.destroy();
            latestAd = null;
            bannerView = null;
            showRequested = false;
        }
    }
}
