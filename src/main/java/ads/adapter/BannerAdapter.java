package ads.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;

import java.util.Map;

import app.AppContext;
import bid.BidInfo;
import executor.TaskExecutor;
import event.AdEventData;
import debug.DebugConfig;

/**
 * Manages a single AdManagerAdView. An impression can arrive before show attaches the view;
 * showRequested and impressed carry it over, so onAdShown is reported once the view is in a
 * container.
 */
public class BannerAdapter extends BannerAdBase<AdManagerAdView> {
    public final String tag = BannerAdapter.class.getSimpleName();
    public AdManagerAdView bannerView;
    /**
     * Set by show, and cleared on every load and on destroy.
     */
    public boolean showRequested;
    /**
     * Set by BannerListener when an impression arrives while showRequested is false.
     */
    public boolean impressed;
    /**
     * Stays -1 until the first load. 1002 selects the 300x250 medium rectangle; any other value
     * selects the adaptive size.
     */
    public int adSizeType = -1;
    public String adId = "";

    public BannerAdapter(AdEventListener eventListener) {
        super(eventListener);
    }

    public static boolean isShowRequested(BannerAdapter adapter) {
        return adapter.showRequested;
    }

    public static boolean setImpressed(BannerAdapter adapter, boolean impressed) {
        adapter.impressed = impressed;
        return impressed;
    }

    @Override
    public void loadAd(String adPlatId, int sizeStyle, Map<String, Object> localExtInfo) {
        adId = adPlatId;
        TaskExecutor.getInstance().execute(() -> loadBanner(sizeStyle, adPlatId));
    }

    @Override
    public void loadAdWithBid(String adPlatId, int sizeStyle, BidInfo suspendedWinPrice, Map<String, Object> localExtInfo) {

    }

    /**
     * Returns false when nothing was loaded. viewGroup must not be null. Its existing children are
     * removed first, so only this banner remains.
     */
    @Override
    public boolean show(ViewGroup viewGroup) {
        if (DebugConfig.enabled){
            AdLog.d("third", "[A4G] [Banner] 开始调用show，adId：" + adId);
        }

        showRequested = true;

        if (bannerView != null) {
            viewGroup.removeAllViews();
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            // 1002 matches MEDIUM_RECTANGLE from getAdSize, so the view gets 300x250 dp converted
            // to pixels.
            if (adSizeType == 1002) {
                viewGroup.addView(bannerView, util.AdUtils.dpToPx(300.0F), util.AdUtils.dpToPx(250.0F));
            } else if (viewGroup instanceof FrameLayout) {
                // Inside a FrameLayout the banner fills the width and is centred.
                viewGroup.addView(bannerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                viewGroup.addView(bannerView);
            }

            if (DebugConfig.enabled){
                AdLog.d("third", "[A4G] [Banner] 开始show，直接回调show成功，adId：" + adId);
            }

            // an impression that arrived before the view was shown is reported now
            if (impressed) {
                impressed = false;
                onAdShown();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * destroy releases the view. showRequested is reset so an impression from a later load waits
     * for the next show. Nothing happens when no view exists.
     */
    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
            showRequested = false;
        }
    }

    /**
     * Only 1002 maps to MEDIUM_RECTANGLE. Every other style, including -1, gets an anchored
     * adaptive size.
     */
    public final AdSize getAdSize(Context context, int sizeStyle) {
        if (sizeStyle != 1002) {
            return getScreenAdaptiveSize(context);
        }
        return AdSize.MEDIUM_RECTANGLE;
    }

    /**
     * The variable density holds the width in dp, computed as widthPixels / density. For example,
     * 1080 px at density 2.75 gives 392 dp. Resource metrics are used when no WindowManager is
     * available.
     */
    public final AdSize getScreenAdaptiveSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        int density = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, density);
    }

    /**
     * Type 1. The value is reported before onAdWillShowWith.
     */
    public final void reportPaidEvent(AdManagerAdView adManagerAdView, AdValue value) {
        AdEventData adValueDTO = AdUtils.createAdValueInfo(1, value, adManagerAdView.getResponseInfo());
        reportAdValue(adValueDTO);
        onAdWillShowWith(adValueDTO);
    }

    /**
     * Each call replaces bannerView and adSizeType with a new view built on the application
     * context. showRequested is cleared first, so an impression from this load is held until
     * show.
     */
    @SuppressWarnings("all")
    public final void loadBanner(int sizeStyle, String platId) {
        showRequested = false;
        impressed = false;

        Context appContext = AppContext.getInstance().getContext();
        AdManagerAdView adView = new AdManagerAdView(appContext);
        this.bannerView = adView;
        this.adSizeType = sizeStyle;
        adView.setAdSize(getAdSize(appContext, sizeStyle));
        adView.setAdUnitId(platId);
        adView.setAdListener(new BannerListener(this, platId));
        // The lambda captures this adView, so the event reports the response info of the view that
        // paid.
        adView.setOnPaidEventListener(value -> this.reportPaidEvent(adView, value));
        try {
            if (DebugConfig.enabled){
                AdLog.d("third", "[A4G] [Banner] 开始加载，adId：" + platId);
            }

            adView.loadAd(AdUtils.newAdRequestBuilder(appContext).build());
        } catch (Throwable mex) {
            // Reporting is wrapped as well, so a Throwable from logging or reportLoadFailure never
            // escapes the executor task.
            try {
                if (DebugConfig.enabled){
                    AdLog.d("third",
                            "[A4G] [Banner] 加载失败，adId：" + platId
                                    + " code：-2006 message：" + ThrowableLogHelper.exception(mex)
                    );
                }
                // -2006 marks an exception thrown while starting the load. The SDK code is 0
                // because there is none.
                reportLoadFailure(-2006,
                        0,
                        "load banner exception, platformId = " + 4 + "error : " +
                                ThrowableLogHelper.exception(mex));
            } catch (Throwable ex) {
                // ignore
            }
        }
    }
}
