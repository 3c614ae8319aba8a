/*
 * Builds the shown native ad from a host layout that is already the first child of a
 * NativeAdContainer. Creative text fills the host's text views, and SDK icon, media and options
 * views are added to the host's slots. The host layout is then moved inside an SDK NativeAdView,
 * which is registered for interaction. bindViews reports any failure by returning false, catching
 * every Throwable, so callers only need to check its result.
 */
package ads.bigo.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import nativead.AdHolder;
import nativead.NativeAdContainer;

import sg.bigo.ads.api.AdIconView;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdView;

/**
 * 将宿主视图与 NativeAd 中的广告素材信息以及 Bigo Ads SDK 提供的视图进行组装呈现。
 */
public class BigoNativeViewBinder extends AdHolder<NativeAd> {

    /**
     * Stores the ad in the ad field from AdHolder; a null ad is accepted, but bindViews then
     * returns false.
     */
    public BigoNativeViewBinder(NativeAd nativeAd) {
        this.ad = nativeAd;
    }


    public boolean bindViews(NativeAdContainer adContainer) {

        if (ad == null || adContainer == null) {
            return false;
        }
        View adContainerBasedView = null;
        // Only the first child is used as the host layout; an empty container returns false before
        // any view is touched.
        if (adContainer.getChildCount() > 0) {
            adContainerBasedView = adContainer.getChildAt(0);
        }
        if (adContainerBasedView == null) {
            return false;
        }

        try {
            final String title = ad.getTitle();
            final String description = ad.getDescription();
            final String callToAction = ad.getCallToAction();

            // Title and description are set even when null, while call-to-action text is set only
            // when non-empty, so the host's default button text stays otherwise.
            adContainer.setTitle(title);
            adContainer.setDesc(description);
            if (!TextUtils.isEmpty(callToAction)) {
                adContainer.setcallToActionViewText(callToAction);
            }

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Wrap-content params for the SDK icon view, which is added inside the host's icon
            // slot rather than replacing it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 新建 AdView
            NativeAdView adView = new NativeAdView(adContainer.getContext());

            adView.setTag(11);

            // 构建 AdIconView
            AdIconView adIconView = new AdIconView(adContainer.getContext());
            adIconView.setLayoutParams(params);
            adIconView.setTag(1);
            adContainer.getAdIconView().addView(adIconView);


            // 构建 接收素材视图
            // 新建 MediaView
            MediaView mediaView = new MediaView(adContainer.getContext());
            RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // The media view fills the slot's width, wraps its height, and is centred in the slot.
            mediaLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mediaView.setLayoutParams(mediaLayoutParams);
            mediaView.setTag(5);
            // 将创意内容视图添加至自定义 MediaView 容器
            adContainer.getMediaView().addView(mediaView);

            AdOptionsView adOptionsView = new AdOptionsView(adContainer.getContext());

            adOptionsView.setBackgroundColor(Color.argb(255, 234, 234, 234));

            // Converts 8 dp to whole pixels with the system display metrics; for example, density
            // 3.0 gives 24 px, and the int cast drops any fraction.
            int px = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8,
                    Resources.getSystem().getDisplayMetrics()
            );

            // A square options badge pinned to the top-right of the host layout; the 15 margins
            // are raw pixels, not dp.
            RelativeLayout.LayoutParams optionsViewLayoutParams = new RelativeLayout.LayoutParams(px, px);

            optionsViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            optionsViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            optionsViewLayoutParams.setMargins(15, 0, 15, 0);

            adOptionsView.bringToFront();
            adOptionsView.setTag(8);
            // The badge is added only when the host layout is a ViewGroup; otherwise it is still
            // passed to registration but has no parent.
            if (adContainerBasedView instanceof ViewGroup) {
                ((ViewGroup) adContainerBasedView).addView(adOptionsView, optionsViewLayoutParams);
            }

            // When the host has no ad-flag view of its own, a fallback "Ad" label of 50 by 35 px
            // is added at the top.
            if (adContainer.getAdFlagView() == null) {
                TextView textView = new TextView(adContainer.getContext());
                // A new params object is created because the options badge already holds the
                // previous one, and changing it would move the badge too.
                optionsViewLayoutParams = new RelativeLayout.LayoutParams(50, 35);
                optionsViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                optionsViewLayoutParams.setMargins(15, 0, 15, 0);
                textView.setLayoutParams(optionsViewLayoutParams);
                textView.setBackgroundColor(Color.argb(255, 234, 234, 234));
                textView.setGravity(Gravity.CENTER);
                textView.setText("Ad");
                textView.setTextSize(10);
                textView.setTextColor(Color.argb(255, 45, 174, 201));
                textView.bringToFront();
                textView.setTag(8);
                if (adContainerBasedView instanceof ViewGroup) {
                    ((ViewGroup) adContainerBasedView).addView(textView);
                }
            }

            // These getters are used without null checks; a missing view throws, and the catch
            // below turns that into false.
            final View titleView = adContainer.getTitleView();
            titleView.setTag(2);
            final View descView = adContainer.getDescView();
            descView.setTag(6);
            final View callToActionView = adContainer.getCallToActionView();
            callToActionView.setTag(7);

            // Only title, description and call-to-action are passed as clickable views.
            List<View> clickViews = Arrays.asList(titleView, descView, callToActionView);

            // A View can have only one parent, so the host layout must leave the container before
            // NativeAdView.addView, or that call throws IllegalStateException.
            adContainer.removeView(adContainerBasedView);

            adView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.addView(adContainerBasedView);

            // The container now holds the NativeAdView around the host layout, which is then
            // registered with the media, icon, options and click views.
            adContainer.addView(adView);

            // 构建广告交互
            ad.registerViewForInteraction(adView, mediaView, adIconView, adOptionsView, clickViews);

            return true;

        } catch (Throwable throwable) {
            // Any exception or error during assembly prints its stack trace and returns false.
            throwable.printStackTrace();
            return false;
        }

    }
}
