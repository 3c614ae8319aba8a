/*
 * Loads and displays a banner through the com.facebook.ads SDK in one of two forms: a standard
 * AdView, or a NativeBannerAd laid out from R.layout.view_native_banner when extraData asks for
 * style 110101. Both load entry points funnel into loadBanner, which attaches a bid token only
 * when one is given. Each form registers its own listener that forwards load success or failure,
 * clicks and impressions to the BannerAdBase reporting methods. show attaches whichever ad object
 * is set to the caller's container, and destroy releases both and clears the fields.
 */
package ads.facebook;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.valneren.verse.R;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;

import bid.BidInfo;
import app.AppContext;
import debug.DebugConfig;

import java.util.Map;
import java.util.Objects;

public class FacebookBannerAdapter extends BannerAdBase<AdView> {
    /**
     * Unit id of the latest load, read by the log lines in show and BannerAdListener2; it stays
     * empty until loadBanner runs.
     */
    public String adId = "";
    /**
     * Each load path assigns only one of these two fields. show checks bannerAd first, so if
     * bannerAd is still set from an earlier load, it is the one shown.
     */
    public AdView bannerAd;
    public NativeBannerAd nativeBannerAd;

    public FacebookBannerAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String actualUnitId, int actualAdPositionId, @NonNull Map<String, Object> extraData) {
        // The non-bid path passes a null token, which makes loadBanner skip withBid.
        loadBanner(actualUnitId, actualAdPositionId, null, extraData);
    }

    @Override
    public void loadAdWithBid(String actualUnitId, int actualAdPositionId, BidInfo bidInfo, @NonNull Map<String, Object> extraData) {
        // The bid path takes the token from bidInfo, so the SDK load config carries withBid.
        loadBanner(actualUnitId, actualAdPositionId, bidInfo.getBidToken(), extraData);
    }

    public final void loadBanner(String actualUnitId, int actualAdPositionId,
                            final String bidToken, @NonNull Map<String, Object> extraData) {
        // Stored before branching so that the AdView listener and show log the same id.
        this.adId = actualUnitId;

        // Both ad types are created with the application context from AppContext, not with an
        // Activity.
        Context context = AppContext.get().getContext();
        // Objects.equals compares the map value with a boxed Integer. A missing key (null) or a
        // value of another type, such as a Long 110101, does not match and falls through to the
        // AdView path.
        if(Objects.equals(extraData.get("arg_ad_banner_style"), Integer.valueOf(110101))){
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "NativeBanner" + "] 开始加载，adId：" + actualUnitId);
            }
            // The return keeps the AdView path from also running; the native ad reports its result
            // through its own listener.
            loadNativeBanner(context, actualUnitId, bidToken);
            return;
        }

        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "Banner" + "] 开始加载，adId：" + actualUnitId);
        }

        // Position 1002 selects the 250-high rectangle, and every other position id keeps the
        // 50-high banner.
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        if(actualAdPositionId == 1002){
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }

        // Each call replaces the bannerAd reference with a new AdView built for this unit id and
        // size.
        bannerAd = new AdView(context, actualUnitId, adSize);
        AdView.AdViewLoadConfigBuilder config = bannerAd.buildLoadAdConfig();
        // The token is applied only when it is non-null, so the non-bid path builds a plain
        // config.
        if(bidToken != null){
            config = config.withBid(bidToken);
        }
        // Each load gets a new listener. Because it is an inner class, it reads the current adId
        // field when it logs.
        config = config.withAdListener(new BannerAdListener2());
        // Loading is asynchronous. The outcome arrives in BannerAdListener2, which calls
        // onAdLoadSuccess or reportLoadFailure.
        bannerAd.loadAd(config.build());
    }

    /**
     * Returns true once either ad view is attached and false when neither field is set. The check
     * is on the fields being non-null, and they are assigned when loading starts.
     */
    @Override
    public boolean show(ViewGroup viewGroup) {
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "Banner" + "] 开始调用show，adId：" + adId);
        }
        if (bannerAd != null) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "Banner" + "] 开始show，adId：" + adId);
            }
            // Existing children are removed first so the ad becomes the container's only child.
            viewGroup.removeAllViews();
            // In a FrameLayout the ad fills the width, wraps its height and is centered; other
            // containers get their default layout params.
            if (viewGroup instanceof FrameLayout) {
                viewGroup.addView(bannerAd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                viewGroup.addView(bannerAd);
            }
        } else if (nativeBannerAd != null) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "NativeBanner" + "] 开始show，adId：" + adId);
            }
            // A new layout is inflated and registered on every show call. createNativeBannerLayout
            // unregisters the ad's earlier views first, so repeat shows rebind the same ad.
            NativeAdLayout adLayout = createNativeBannerLayout(nativeBannerAd);
            viewGroup.removeAllViews();
            if (viewGroup instanceof FrameLayout) {
                viewGroup.addView(adLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                viewGroup.addView(adLayout);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds the native banner view. It inflates the layout, adds the SDK AdOptionsView, fills the
     * title, social context, sponsored label and call-to-action text, and then registers the
     * layout and icon MediaView for interaction. Calling unregisterView first lets the same ad be
     * bound again to a newly inflated layout.
     */
    public final NativeAdLayout createNativeBannerLayout(NativeBannerAd ad) {
        ad.unregisterView();
        Context context = AppContext.get().getContext();
        // Inflated with a null parent, so the layout params come from the addView call in show.
        NativeAdLayout adLayout = (NativeAdLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_native_banner, null);

        RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout);
        // Clears any children the XML placed in the container before inserting the options view at
        // index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout keeps its shape when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Registration runs after the views are filled. It binds the layout for the SDK's click
        // and impression tracking, which feeds onAdClicked and onLoggingImpression below.
        ad.registerViewForInteraction(
                adLayout, nativeAdIconView);

        return adLayout;
    }

    public final void loadNativeBanner(Context context, String actualUnitId, String bidToken) {
        // Overwrites nativeBannerAd and leaves bannerAd as it is.
        this.nativeBannerAd = new NativeBannerAd(context, actualUnitId);
        NativeAdBase.NativeAdLoadConfigBuilder config = nativeBannerAd.buildLoadAdConfig();
        if(bidToken != null){
            config = config.withBid(bidToken);
        }
        // This anonymous listener captures actualUnitId instead of reading adId, so its logs keep
        // the id this load started with.
        NativeAdListener nativeListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (DebugConfig.logEnabled) {
                    AdLog.d("third", "[Meta] [" + "NativeBanner" + "] 加载失败，adId：" + actualUnitId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
                }
                // -1001 is passed as the first argument, ahead of the SDK error code and message;
                // the other listeners in these adapters use the same value.
                reportLoadFailure(-1001,adError.getErrorCode(),adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (DebugConfig.logEnabled) {
                    AdLog.d("third", "[Meta] [" + "NativeBanner" + "] 加载成功，adId：" + actualUnitId);
                }
                // The qualified super call invokes the BannerAdBase implementation directly,
                // skipping any override in this adapter.
                FacebookBannerAdapter.super.onAdLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (DebugConfig.logEnabled) {
                    AdLog.d("third", "[Meta] [" + "NativeBanner" + "] 点击，adId：" + actualUnitId);
                }
                reportClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (DebugConfig.logEnabled) {
                    AdLog.d("third", "[Meta] [" + "NativeBanner" + "] show成功，adId：" + actualUnitId);
                }
                // The SDK's logged impression counts as the shown event; like onAdLoaded, it calls
                // the BannerAdBase method directly.
                FacebookBannerAdapter.super.onAdShown();
            }

            // Media download completion is not reported; load success is signaled from onAdLoaded
            // alone.
            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        // The listener is attached when the config is built. loadAd returns at once, and the
        // results come through nativeListener.
        nativeBannerAd.loadAd(config
                .withAdListener(nativeListener)
                .build());
    }

    /**
     * Releases whichever ads exist and nulls both fields, so show returns false afterwards. The
     * native ad is unregistered before destroy, which detaches it from any layout built by
     * createNativeBannerLayout.
     */
    @Override
    public void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
    }

    /**
     * Listener for the AdView path. As an inner class it reaches adId and the reporting methods of
     * the enclosing adapter.
     */
    public class BannerAdListener2 implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "Banner" + "] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            }
            reportLoadFailure(-1001,adError.getErrorCode(),adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "Banner" + "] 加载成功，adId：" + adId);
            }
            // Unqualified calls here resolve to the enclosing adapter, so any override in this
            // class would apply; the native listener bypasses such overrides.
            onAdLoadSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "Banner" + "] 点击，adId：" + adId);
            }
            reportClick();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "Banner" + "] show成功，adId：" + adId);
            }
            onAdShown();
        }
    }

}
