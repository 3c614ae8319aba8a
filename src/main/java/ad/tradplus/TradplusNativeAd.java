/*
 * Shows a loaded TradPlus native ad inside a NativeAdContainer by giving the SDK a renderer that
 * fills the container's own slots. The renderer uses the container as the layout and returns the
 * container's first child as the ad view. It builds media, icon, AdChoices and ad-flag views into
 * the container's sub-views. It then registers the built views and the container's text views
 * through the renderer's setters, and adds the media wrapper to the click views.
 */
package ad.tradplus;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvator.ads.optAdApi.nativeview.AdIconView;
import com.jalvator.ads.optAdApi.nativeview.MediaView;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.open.nativead.TPNative;
import com.tradplus.ads.open.nativead.TPNativeAdRender;

import nativead.AdHolder;
import nativead.NativeAdContainer;

public class TradplusNativeAd extends AdHolder<TPNative> {

    /**
     * Stores the native ad in the inherited ad field; if this is null, showNativeAd returns false.
     */
    public TradplusNativeAd(TPNative adView) {
        ad = adView;
    }

    /**
     * Returns false when the ad or the container is null, or when showAd throws. A true result
     * means only that showAd returned without throwing, not that rendering succeeded.
     */
    public boolean showNativeAd(NativeAdContainer container) {
        if (ad != null && container != null) {
            try {
                ad.showAd(container, new TPNativeAdRender() {
                    @Override
                    public ViewGroup createAdLayoutView() {
                        return container;
                    }

                    @Override
                    public ViewGroup renderAdView(TPNativeAdView adView) {
                        ViewGroup adViewPart = null;

                        // The container's first child must be a ViewGroup. It becomes the returned
                        // ad view and holds the fallback ad flag; otherwise rendering stops with
                        // null before any slot is filled.
                        if (container.getChildCount() > 0 && container.getChildAt(0) instanceof ViewGroup) {
                            adViewPart = (ViewGroup) container.getChildAt(0);
                        }

                        if (adViewPart == null) {
                            return null;
                        }
                        ViewGroup.LayoutParams rvpLp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        // One params object, full width and centred, is shared by the image view
                        // and the media wrapper below.
                        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        rlp1.addRule(RelativeLayout.CENTER_IN_PARENT);

                        ImageView imgContent = new ImageView(container.getContext());
                        MediaView content = new MediaView(container.getContext());
                        imgContent.setLayoutParams(rlp1);
                        content.setLayoutParams(rlp1);

                        // Media source order is the SDK's own media view first, then a ready
                        // main-image drawable, then the main-image URL loaded by TPImageLoader. If
                        // none exists, the wrapper stays empty but is still added to the media
                        // slot.
                        if (adView.getMediaView() != null) {
                            content.addView(adView.getMediaView());
                        } else if (adView.getMainImage() != null) {
                            imgContent.setImageDrawable(adView.getMainImage());
                            content.addView(imgContent);
                        } else if (adView.getMainImageUrl() != null) {
                            TPImageLoader.getInstance().loadImage(imgContent, adView.getMainImageUrl());
                            content.addView(imgContent);//图片的话需要把图片view add 到mainImage上
                        }
                        container.getMediaView().addView(content);


                        ImageView icon = new ImageView(container.getContext());

                        // The icon uses the drawable when present, otherwise the URL; with
                        // neither, a blank icon view is still added to the icon slot.
                        if (adView.getIconImage() != null) {
                            icon.setImageDrawable(adView.getIconImage());
                        } else if (adView.getIconImageUrl() != null) {
                            TPImageLoader.getInstance().loadImage(icon, adView.getIconImageUrl());
                        }
                        AdIconView iv1 = new AdIconView(container.getContext());
                        iv1.addView(icon);
                        iv1.setLayoutParams(lp);
                        container.getAdIconView().addView(iv1);

                        //填充ui
                        container.setTitle(adView.getTitle());
                        container.setDesc(adView.getSubTitle());
                        container.setcallToActionViewText(adView.getCallToAction());
                        // adView 中添加 adchoice 的区域
                        FrameLayout mAdChoiceContainer = new FrameLayout(container.getContext());
                        // An empty frame is wrapped and placed in the container's AdChoices slot
                        // only when that slot exists. The same frame is still handed to the
                        // renderer as the AdChoices container at the end.
                        AdIconView av = new AdIconView(container.getContext());
                        av.addView(mAdChoiceContainer);
                        av.setLayoutParams(lp);
                        if (container.getAdChoicesView() != null) {
                            container.getAdChoicesView().addView(av);
                        }

                        // A fallback "Ad" label is built only when the container has no flag view
                        // of its own. The size and margins here are raw pixels, and the text size
                        // is in sp.
                        if (container.getAdFlagView() == null) {
                            //AdFlag
                            TextView mAdFlag = new TextView(container.getContext());
                            RelativeLayout.LayoutParams adFlagLp = new RelativeLayout.LayoutParams(50, 35);
                            adFlagLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            adFlagLp.setMargins(15, 0, 15, 0);
                            mAdFlag.setLayoutParams(adFlagLp);
                            mAdFlag.setBackgroundColor(Color.argb(255, 234, 234, 234));
                            mAdFlag.setGravity(Gravity.CENTER);
                            mAdFlag.setText("Ad");
                            mAdFlag.setTextSize(10);
                            mAdFlag.setTextColor(Color.argb(255, 45, 174, 201));
                            mAdFlag.bringToFront();
                            adViewPart.addView(mAdFlag);
                        }


                        // Registration runs after every view exists. The container's title,
                        // description and call-to-action views are cast to TextView, so they must
                        // be TextViews or the cast throws ClassCastException.
                        getClickViews().add(content);
                        setImageView(imgContent,true);
                        setIconView(icon,true);
                        setTitleView((TextView) container.getTitleView(),true);
                        setSubTitleView((TextView) container.getDescView(),true);
                        setCallToActionView((TextView) container.getCallToActionView(),true);
                        setAdChoicesContainer(mAdChoiceContainer, false);

                        return adViewPart;
                    }
                }, "");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
