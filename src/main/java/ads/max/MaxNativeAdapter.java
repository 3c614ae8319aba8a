/*
 * Adapts an AppLovin MAX native ad to the AppOpenAdBase contract. loadAd hands createAndLoad to
 * TaskExecutor, which releases any earlier ad and loader and creates a MaxNativeAdLoader wired to
 * a NativeRevenueListener and a NativeAdListener2. That listener stores the loaded ad in nativeAd.
 * showAd renders nativeAd into the container through MaxNativeAdRenderer, while impression events
 * come from the revenue listener rather than from showAd.
 */
package ads.max;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;

import java.util.Map;

import bid.BidInfo;
import nativead.NativeAdContainer;
import debug.DebugConfig;
import app.AppContext;
import executor.TaskExecutor;

public class MaxNativeAdapter extends AppOpenAdBase<MaxAd> {

    public final String tag = MaxNativeAdapter.class.getSimpleName();
    public MaxNativeAdLoader adLoader;
    public MaxAd nativeAd;
    public String adId = "";

    public MaxNativeAdapter(@NonNull ExtendedAdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(@NonNull String adId, @Nullable Map<String, Object> extParams) {
        this.adId = adId;
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [原生] 开始加载，adId：" + adId);
        }
        // Loading is deferred, so loadAd returns before the new loader exists.
        TaskExecutor.getInstance().execute(() -> createAndLoad(adId, extParams));
    }

    @Override
    public void loadAdWithBid(@NonNull String adId, @NonNull BidInfo bidInfo) {
        // not support
    }

    @Override
    public boolean showAd(NativeAdContainer adContainer) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [原生] 开始调用show，adId：" + adId);
        }

        // If any of the three is missing, showAd returns false without rendering.
        if (adContainer == null || adContainer.getContext() == null || nativeAd == null) {
            return false;
        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [原生] 开始show，adId：" + adId);
        }

        MaxNativeAdRenderer adRenderer = new MaxNativeAdRenderer(adLoader, nativeAd);
        boolean result = adRenderer.render(adContainer);

        // A successful render is only logged here; this method sends no shown event.
        if (result) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Max] [原生] 直接回调show成功，adId：" + adId);
            }
        }
        return result;
    }

    public final void createAndLoad(@NonNull String adId, @Nullable Map<String, Object> extParams) {
        Context context = AppContext.getInstance().getContext();

        // The ad is destroyed through its loader before the loader itself. nativeAd is then
        // cleared so showAd cannot render a released ad.
        if (adLoader != null) {
            if (nativeAd != null) {
                adLoader.destroy(nativeAd);
                nativeAd = null;
            }
            adLoader.destroy();
        }
        adLoader = new MaxNativeAdLoader(adId, context);
        adLoader.setRevenueListener(new NativeRevenueListener(this));
        NativeAdListener2 adListener = new NativeAdListener2(this, adId);
        adLoader.setNativeAdListener(adListener);
        if (extParams != null) {
            try {
                String cpmFloorValue = (String)extParams.get("arg_cpm_for_floor");
                // Null is passed when the key is absent. A non-String value throws
                // ClassCastException, which is caught so the load still runs.
                adLoader.setExtraParameter("jC7Fp", cpmFloorValue);
            } catch(Exception ignored) {}
        }
        adLoader.loadAd();
    }

    @Override
    public void destroy() {
        // The loaded ad and the loader are released. show() returns false until
        // another ad loads.
        if (nativeAd != null && adLoader != null) {
            adLoader.destroy(nativeAd);
            nativeAd = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }
}
