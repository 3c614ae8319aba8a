/*
 * Binds the material of one loaded, self-rendered TopOn native ad onto a NativeAdContainer and
 * hands the result to the SDK. renderAd fills the title, description, icon, call-to-action, media,
 * source/warning/domain labels and ad-choices slots, and hides a slot when its material is
 * missing. Each filled view goes into an ATNativePrepareInfo and a click list. The container is
 * then moved into a new ATNativeAdView placed in its former parent, and renderAdContainer and
 * prepare are called on that wrapper.
 */
package ads.topon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.api.IATThirdPartyMaterial;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.ArrayList;
import java.util.List;

import nativead.AdHolder;
import nativead.NativeAdContainer;
import app.AppContext;
import debug.DebugConfig;

/**
 * Keeps the NativeAd in the ad field inherited from AdHolder, which renderAd reads.
 */
public class TopOnNativeRenderer extends AdHolder<NativeAd> {

    /**
     * Marks the info column built by renderAd, so a later render on the same container can find
     * and remove the old column before adding a new one.
     */
    private static final String INFO_TAG = "topon_native_info";

    public TopOnNativeRenderer(NativeAd nativeAd) {
        this.ad = nativeAd;
    }


    /**
     * Returns true only once prepare has been called. Express ads and ads without material are
     * rejected at once. The container must have a ViewGroup parent, or the method reaches the
     * final false without preparing anything.
     */
    public boolean renderAd(NativeAdContainer adContainer) {
        if (ad != null && adContainer != null && !ad.isNativeExpress() && ad.getAdMaterial() != null) {
            try {
                // Uses the application context when the app holder has one and falls back to the
                // container's own context otherwise.
                Context context = AppContext.getInstance().getContext();
                if (context == null) {
                    context = adContainer.getContext();
                }
                ATNativeAdView atNativeAdView = new ATNativeAdView(context);
                // The wrapper is added as the first child of the container's parent before the
                // container is moved into it near the end of this method.
                if (adContainer.getParent() instanceof ViewGroup) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.END_OF);
                    ((ViewGroup) adContainer.getParent()).addView(atNativeAdView, 0, layoutParams);
                }
                /** Prepare clickable view *****/
                ATNativePrepareInfo prepareInfo = new ATNativePrepareInfo();

                // Each element found below is registered twice: as its typed view in prepareInfo
                // and in clickViewList, which becomes the click list given to prepare.
                final IATThirdPartyMaterial imaterial = ad.getAdMaterial();
                List<View> clickViewList = new ArrayList<>();
                /**Apply native elements**/
                String title;
                String sub_title;
                title = imaterial.getTitle();
                // Empty title and description slots are set GONE, so they take no space in the
                // layout.
                if (!TextUtils.isEmpty(title)) {
                    adContainer.setTitle(title);
                    prepareInfo.setTitleView(adContainer.getTitleView());
                    clickViewList.add(adContainer.getTitleView());
                    adContainer.getTitleView().setVisibility(View.VISIBLE);
                } else {
                    adContainer.getTitleView().setVisibility(View.GONE);
                }
                sub_title = imaterial.getDescriptionText();
                if (!TextUtils.isEmpty(sub_title)) {
                    adContainer.setDesc(sub_title);
                    prepareInfo.setDescView(adContainer.getDescView());
                    clickViewList.add(adContainer.getDescView());
                    adContainer.getDescView().setVisibility(View.VISIBLE);
                } else {
                    adContainer.getDescView().setVisibility(View.GONE);
                }

                View adIconView = imaterial.getAdIconView();
                String iconUrl = imaterial.getIconImageUrl();
                // Clearing the icon slot first drops any icon left by an earlier render. A
                // network-supplied icon view wins, then an image loaded from the icon URL. With
                // neither, the slot is INVISIBLE and keeps its space, unlike the GONE text slots.
                adContainer.getAdIconView().removeAllViews();
                final ATNativeImageView iconImageView = new ATNativeImageView(adContainer.getContext());
                if (adIconView!=null) {
                    adContainer.getAdIconView().addView(adIconView);
                    prepareInfo.setIconView(adIconView);
                    clickViewList.add(adIconView);
                    adContainer.getAdIconView().setVisibility(View.VISIBLE);
                } else if(!TextUtils.isEmpty(iconUrl)) {
                    adContainer.getAdIconView().addView(iconImageView);
                    iconImageView.setImage(iconUrl);
                    prepareInfo.setIconView(iconImageView);
                    clickViewList.add(iconImageView);
                    adContainer.getAdIconView().setVisibility(View.VISIBLE);
                } else {
                    adContainer.getAdIconView().setVisibility(View.INVISIBLE);
                }

                String callToActionText = imaterial.getCallToActionText();
                // The call-to-action button is filled, registered and clickable only when the
                // material gives it text.
                if (!TextUtils.isEmpty(callToActionText)) {
                    adContainer.setcallToActionViewText(callToActionText);
                    prepareInfo.setCtaView(adContainer.getCallToActionView());
                    clickViewList.add(adContainer.getCallToActionView());
                    adContainer.getCallToActionView().setVisibility(View.VISIBLE);
                } else {
                    adContainer.getCallToActionView().setVisibility(View.GONE);
                }

                /**Apply main image**/
                FrameLayout mediaLayout = new FrameLayout(adContainer.getContext());
                // The material may build its own media view into the new FrameLayout. That view is
                // detached from any current parent first, because a view can have only one parent.
                // Unlike the image fallback, it is added to the click list but not set as
                // prepareInfo's main image view.
                View atIMediaView = imaterial.getAdMediaView(mediaLayout);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mediaLayout.removeAllViews();
                if (atIMediaView != null) {
                    if (atIMediaView.getParent() != null) {
                        ((ViewGroup) atIMediaView.getParent()).removeView(atIMediaView);
                    }
                    params.gravity = Gravity.CENTER;
                    atIMediaView.setLayoutParams(params);
                    mediaLayout.addView(atIMediaView, params);
                    clickViewList.add(atIMediaView);
                    mediaLayout.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(imaterial.getMainImageUrl())){
                    ATNativeImageView mainImageView = new ATNativeImageView(context);
                    mainImageView.setImage(imaterial.getMainImageUrl());
                    mainImageView.setLayoutParams(params);
                    mediaLayout.addView(mainImageView, params);
                    prepareInfo.setMainImageView(mainImageView);
                    clickViewList.add(mainImageView);
                    mediaLayout.setVisibility(View.VISIBLE);
                } else {
                    mediaLayout.removeAllViews();
                    mediaLayout.setVisibility(View.GONE);
                }
                // The media slot always receives the wrapper layout, even when the wrapper is
                // GONE.
                adContainer.getMediaView().removeAllViews();
                adContainer.getMediaView().addView(mediaLayout);

                //AdFrom, Domain, Warning
                String adFrom = imaterial.getAdFrom();
                String domain = imaterial.getDomain();
                String warning = imaterial.getWarning();
                // Removes an info column left by an earlier render, so labels do not pile up
                // across renders.
                View oldInfo = adContainer.findViewWithTag(INFO_TAG);
                if (oldInfo != null && oldInfo.getParent() instanceof ViewGroup) {
                    ((ViewGroup) oldInfo.getParent()).removeView(oldInfo);
                }
                // The column is created only when at least one of the three labels has text.
                // Labels are stacked in the order source, warning, domain and aligned to the
                // container's right with 15-pixel side margins.
                if (!TextUtils.isEmpty(adFrom) || !TextUtils.isEmpty(domain) || !TextUtils.isEmpty(warning)) {
                    LinearLayout llInfo = new LinearLayout(adContainer.getContext());
                    llInfo.setTag(INFO_TAG);

                    llInfo.setOrientation(LinearLayout.VERTICAL);
                    llInfo.setGravity(Gravity.END);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.setMargins(15, 0, 15, 0);
                    adContainer.addView(llInfo, layoutParams);

                    if (!TextUtils.isEmpty(adFrom)) {
                        TextView adFromView = new TextView(llInfo.getContext());
                        adFromView.setText(adFrom);
                        adFromView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        adFromView.bringToFront();
                        llInfo.addView(adFromView);
                        clickViewList.add(adFromView);
                        prepareInfo.setAdFromView(adFromView);
                    }

                    if (!TextUtils.isEmpty(warning)) {
                        TextView warningView = new TextView(llInfo.getContext());
                        warningView.setText(warning);
                        warningView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        warningView.bringToFront();
                        llInfo.addView(warningView);
                        clickViewList.add(warningView);
                        prepareInfo.setWarningView(warningView);
                    }

                    if (!TextUtils.isEmpty(domain)) {
                        TextView bodyView = new TextView(llInfo.getContext());
                        bodyView.setText(domain);
                        bodyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        bodyView.bringToFront();
                        llInfo.addView(bodyView);
                        clickViewList.add(bodyView);
                        prepareInfo.setDomainView(bodyView);
                    }
                }

                /**Apply ad choices icon**/
                ATNativeImageView adChoiceIconView = new ATNativeImageView(adContainer.getContext());
                String choiceUrl = imaterial.getAdChoiceIconUrl();
                Bitmap adChoiceIconBitmap = imaterial.getAdLogo();
                // The ad-choices URL wins over the logo bitmap. Only the URL case registers the
                // view as prepareInfo's ad logo view; the bitmap case only displays it.
                if (!TextUtils.isEmpty(choiceUrl)) {
                    adChoiceIconView.setImage(choiceUrl);
                    prepareInfo.setAdLogoView(adChoiceIconView);
                    adChoiceIconView.setVisibility(View.VISIBLE);
                } else if (adChoiceIconBitmap != null){
                    adChoiceIconView.setImageBitmap(adChoiceIconBitmap);
                    adChoiceIconView.setVisibility(View.VISIBLE);
                } else {
                    adChoiceIconView.setImageBitmap(null);
                    adChoiceIconView.setVisibility(View.GONE);
                }
                // The icon is attached only when the container exposes an ad-choices slot;
                // otherwise it stays detached.
                if (adContainer.getAdChoicesView() != null) {
                    adContainer.getAdChoicesView().removeAllViews();
                    adContainer.getAdChoicesView().addView(adChoiceIconView);
                }

                prepareInfo.setClickViewList(clickViewList);

                // Move the container into the ATNativeAdView before rendering
                if (adContainer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adContainer.getParent()).removeView(adContainer);
                    // The container now lives inside atNativeAdView, and renderAdContainer is
                    // called before prepare on that wrapper. If the parent is not a ViewGroup at
                    // this point, the wrapper was never attached either, and the method logs and
                    // returns false.
                    atNativeAdView.addView(adContainer);
                    ad.renderAdContainer(atNativeAdView, adContainer);
                    ad.prepare(atNativeAdView, prepareInfo);
                    return true;
                }
            } catch (Throwable throwable) {
                // Any error thrown while binding, including from SDK calls, is logged when
                // debugging and becomes a false result.
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [原生] 展示失败1" + throwable.getMessage());
                }
            }
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Topon] [原生] 展示失败2");
            }
            return false;
        } else {
            // Covers a null ad or container, an express ad, or missing material.
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Topon] [原生] 展示失败0");
            }
            return false;
        }
    }
}
