/*
 * Renders a loaded MAX native ad into a NativeAdContainer whose first child is the app's own
 * template layout. render first checks the ad and the required title, description and
 * call-to-action views. It then moves the template into a new RelativeLayout and builds a
 * MaxNativeAdViewBinder from the container's view ids. It overlays an options corner and, when the
 * template has no ad flag, an "Ad" label. Finally it wraps everything in a MaxNativeAdView, has
 * the loader fill it with maxAd and adds the result back into the container.
 */
package ads.max;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.valneren.verse.R;
import com.jalvator.ads.optAdApi.nativeview.MediaView;

import nativead.AdHolder;
import nativead.NativeAdContainer;

/**
 * Max 平台 Native 广告的视图绑定与渲染器。
 */
public class MaxNativeAdRenderer extends AdHolder<MaxAd> {

    /**
     * Loader that produced maxAd; render goes through it to bind the ad's assets.
     */
    public final MaxNativeAdLoader nativeAdLoader;
    public final MaxAd maxAd;

    public MaxNativeAdRenderer(MaxNativeAdLoader nativeAdLoader, MaxAd maxAd) {
        this.nativeAdLoader = nativeAdLoader;
        this.maxAd = maxAd;
    }

    /**
     * 将 Max 广告实例渲染进 {@code optNativeAdview}。
     *
     * @param optNativeAdview 渲染目标视图容器。
     *
     * @return {@code true} 表示渲染成功，{@code false} 表示失败（广告不存在或布局异常）。
     */
    public boolean render(NativeAdContainer optNativeAdview) {
        // Without a native ad there is nothing to bind, so the container is left untouched.
        if (maxAd == null || maxAd.getNativeAd() == null) {
            return false;
        }
        try {
            View adView = null;
            // Only the first child is used as the template; an empty container returns false.
            if (optNativeAdview.getChildCount() > 0) {
                adView = optNativeAdview.getChildAt(0);
            }
            if (adView == null) {
                return false;
            }
            if (optNativeAdview.getTitleView() == null || optNativeAdview.getDescView() == null
                    || optNativeAdview.getCallToActionView() == null) {
                return false;
            }
            // The template is detached so it can be re-parented into the RelativeLayout, which
            // lets the options view and ad label sit on top of it.
            optNativeAdview.removeView(adView);

            RelativeLayout relativeLayout = new RelativeLayout(optNativeAdview.getContext());
            relativeLayout.addView(adView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            MaxNativeAdViewBinder.Builder builder = new MaxNativeAdViewBinder.Builder(relativeLayout);
            ViewGroup iconView = optNativeAdview.getAdIconView();
            if (iconView != null) {
                // The icon slot is emptied and given a new ImageView with a fixed id, so the
                // binder finds an ImageView there whatever the template held.
                iconView.removeAllViews();
                ImageView imageView = new ImageView(optNativeAdview.getContext());
                imageView.setId(R.id.iv_max_platform_native_icon);
                iconView.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                builder.setIconImageViewId(R.id.iv_max_platform_native_icon);
            }
            // Title, description and call-to-action are required. Their presence was checked
            // before the layout was detached.
            builder.setTitleTextViewId(optNativeAdview.getTitleView().getId());
            builder.setBodyTextViewId(optNativeAdview.getDescView().getId());
            builder.setCallToActionButtonId(optNativeAdview.getCallToActionView().getId());
            MediaView oadMediaView = optNativeAdview.getMediaView();
            if (oadMediaView != null) {
                // Old content is cleared before this container's id is handed to the binder for
                // the new media.
                oadMediaView.removeAllViews();
                builder.setMediaContentViewGroupId(oadMediaView.getId());
            }
            // The binder is told the options id here; the FrameLayout carrying that id is created
            // and attached just below.
            builder.setOptionsContentViewGroupId(R.id.fly_max_platform_options_view);
            // 选项视图容器，放在右上角
            FrameLayout optionsView = new FrameLayout(optNativeAdview.getContext());
            optionsView.setId(R.id.fly_max_platform_options_view);
            // 25dp is converted with the system display metrics. At density 2.0 this gives 50
            // pixels, used for both width and height.
            int targetSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, Resources.getSystem().getDisplayMetrics());
            RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(targetSizePx, targetSizePx);

            optionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            optionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // The margins here and on the ad label are raw pixels, not dp.
            optionsLayoutParams.setMargins(15, 0, 15, 0);
            relativeLayout.addView(optionsView, optionsLayoutParams);
            // Keeps the options corner drawn above the template, which was added to the layout
            // first.
            optionsView.bringToFront();
            // 广告主视图
            View advertiserView = optNativeAdview.getAdvertuserView();
            if (advertiserView != null) {
                builder.setAdvertiserTextViewId(advertiserView.getId());
            }

            // 评星视图
            View starRatingView = optNativeAdview.getStarRatingView();
            if (starRatingView != null) {
                builder.setStarRatingContentViewGroupId(starRatingView.getId());
            }
            // 布局中没有广告标识视图时，补一个 "Ad" 标签
            if (optNativeAdview.getAdFlagView() == null) {
                // 广告标签
                TextView adTagView = new TextView(optNativeAdview.getContext());
                // 50 by 35 raw pixels, not scaled by screen density.
                RelativeLayout.LayoutParams adTagViewLayoutParams = new RelativeLayout.LayoutParams(50, 35);
                adTagViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                adTagViewLayoutParams.setMargins(15, 0, 15, 0);
                adTagView.setLayoutParams(adTagViewLayoutParams);
                adTagView.setBackgroundColor(Color.argb(255, 234, 234, 234));
                adTagView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                adTagView.setText("Ad");
                adTagView.setTextSize(10);
                adTagView.setTextColor(Color.argb(255, 45, 174, 201));
                relativeLayout.addView(adTagView, adTagViewLayoutParams);
            }

            // The finished binder wraps relativeLayout in a MaxNativeAdView. The loader fills its
            // bound views with maxAd before it goes back into the container in place of the
            // template.
            MaxNativeAdView maxNativeAdView = new MaxNativeAdView(builder.build(), optNativeAdview.getContext());
            // Render Native for the Binder defined above
            this.nativeAdLoader.render(maxNativeAdView, this.maxAd);
            optNativeAdview.addView(maxNativeAdView);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
