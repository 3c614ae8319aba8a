package facebookads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;

import bid.BidInfo;
import app.AppContext;
import debug.DebugConfig;
import nativead.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Meta native adapter: loads a NativeAd and binds it into the app's native layout, whose first
 * child is wrapped in a NativeAdLayout.
 */
public class FacebookNativeAdapter extends AppOpenAdBase<NativeAd> {
    public NativeAd nativeAd;
    public String adId = "";

    public FacebookNativeAdapter(ExtendedAdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAd(String actualUnitId, @NonNull Map<String, Object> extraData) {
        loadNative(actualUnitId, null);
    }

    @Override
    public void loadAdWithBid(String actualUnitId, BidInfo bidInfo) {
        loadNative(actualUnitId, bidInfo.getBidToken());
    }

    public final void loadNative(String actualUnitId, String bidToken) {
        this.adId = actualUnitId;
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "原生" + "] 开始加载，adId：" + actualUnitId);
        }
        Context context = AppContext.get().getContext();
        NativeAd ad = new NativeAd(context, actualUnitId);
        NativeAdBase.NativeAdLoadConfigBuilder config = ad.buildLoadAdConfig();
        if (bidToken != null) {
            config = config.withBid(bidToken);
        }
        ad.loadAd(config.withAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad a, AdError adError) {
                if (DebugConfig.logEnabled) {
                    AdLog.d("third", "[Meta] [" + "原生" + "] 加载失败，adId：" + actualUnitId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
                }
                reportLoadFailure(-1001, adError.getErrorCode(), adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad a) {
                if (DebugConfig.logEnabled) {
                    AdLog.d("third", "[Meta] [" + "原生" + "] 加载成功，adId：" + actualUnitId);
                }
                nativeAd = ad;
                onAdLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad a) {
                if (DebugConfig.logEnabled) {
                    AdLog.d("third", "[Meta] [" + "原生" + "] 点击，adId：" + actualUnitId);
                }
                reportClick();
            }

            @Override
            public void onLoggingImpression(Ad a) {
                if (DebugConfig.logEnabled) {
                    AdLog.d("third", "[Meta] [" + "原生" + "] show成功，adId：" + actualUnitId);
                }
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onMediaDownloaded(Ad a) {

            }
        }).build());
    }

    /**
     * False with no ad, or a container without a layout. The ad's texts go into the layout's
     * views, its media and icon into the media and icon slots, its options into the ad-choices
     * slot; the title, description and call to action take its clicks.
     */
    @Override
    public boolean showAd(NativeAdContainer container) {
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "原生" + "] 开始调用show，adId：" + adId);
        }
        if (nativeAd == null || container == null || container.getChildCount() == 0) {
            return false;
        }
        nativeAd.unregisterView();
        Context context = container.getContext();
        container.setTitle(nativeAd.getAdHeadline());
        container.setDesc(nativeAd.getAdBodyText());
        if (nativeAd.hasCallToAction()) {
            container.setcallToActionViewText(nativeAd.getAdCallToAction());
        }

        NativeAdLayout adLayout = new NativeAdLayout(context);
        MediaView mediaView = new MediaView(context);
        addInto(container.getMediaView(), mediaView);
        MediaView iconView = new MediaView(context);
        addInto(container.getAdIconView(), iconView);
        addInto(container.getAdChoicesView(), new AdOptionsView(context, nativeAd, adLayout));

        List<View> clickViews = new ArrayList<>();
        for (View view : new View[]{container.getTitleView(), container.getDescView(), container.getCallToActionView()}) {
            if (view != null) {
                clickViews.add(view);
            }
        }

        // The layout moves inside the NativeAdLayout, which takes its place in the container.
        View layout = container.getChildAt(0);
        container.removeView(layout);
        adLayout.addView(layout);
        container.addView(adLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nativeAd.registerViewForInteraction(adLayout, mediaView, iconView, clickViews);
        return true;
    }

    private static void addInto(ViewGroup slot, View view) {
        if (slot != null) {
            slot.removeAllViews();
            slot.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
