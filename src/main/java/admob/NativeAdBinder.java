/*
 * Renders an AdMob NativeAd into a NativeAdContainer by wrapping the container's own title,
 * description, call-to-action, media and icon views in a NativeAdView and registering them as its
 * asset views. bindAd copies the text assets and creates a MediaView and an icon ImageView inside
 * the container's slots. It adds a fallback "Ad" label when the container has no flag view, calls
 * setNativeAd, then re-parents the container's first child under the NativeAdView. It returns true
 * only if all of this runs without throwing.
 */
package admob;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.AppContext;

import nativead.AdHolder;
import nativead.NativeAdContainer;

public class NativeAdBinder extends AdHolder<NativeAd> {

    /**
     * Stores the ad in the field inherited from AdHolder, which bindAd reads.
     */
    public NativeAdBinder(NativeAd ad) {
        super();
        this.ad = ad;
    }

    /**
     * Returns false for a null ad, and also when any Throwable occurs while binding.
     */
    public boolean bindAd(NativeAdContainer nativeAdContainer) {
        if (ad == null) {
            return false;
        }

        try {
            String headline = ad.getHeadline();
            String description = ad.getBody();
            String callToAction = ad.getCallToAction();

            nativeAdContainer.setTitle(headline);
            nativeAdContainer.setDesc(description);
            // Title and description are set even when null; call-to-action text only when it is
            // non-empty.
            if (!TextUtils.isEmpty(callToAction)) {
                nativeAdContainer.setcallToActionViewText(callToAction);
            }

            // The NativeAdView uses the application context when there is one, while the media,
            // icon and label views use the container's context.
            Context context = AppContext.getInstance().getApplicationContext();
            if (context == null) {
                context = nativeAdContainer.getContext();
            }
            NativeAdView nativeAdView = new NativeAdView(context);

            View titleView = nativeAdContainer.getTitleView();
            if (titleView != null) {
                nativeAdView.setHeadlineView(titleView);
            }
            View descView = nativeAdContainer.getDescView();
            if (descView != null) {
                nativeAdView.setBodyView(descView);
            }
            View callActionView = nativeAdContainer.getCallToActionView();
            if (callActionView != null) {
                nativeAdView.setCallToActionView(callActionView);
            }
            ViewGroup mediaContainer = nativeAdContainer.getMediaView();
            if (mediaContainer != null) {

                // Clearing the slot first means a rebind replaces the old MediaView instead of
                // adding a second one.
                mediaContainer.removeAllViews();
                MediaView mediaView = new MediaView(nativeAdContainer.getContext());
                mediaContainer.addView(mediaView);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mediaView.setLayoutParams(lp);

                nativeAdView.setMediaView(mediaView);
            }

            ViewGroup adIconContainer = nativeAdContainer.getAdIconView();
            if (adIconContainer != null) {
                adIconContainer.removeAllViews();
                ImageView adIconImageView = new ImageView(nativeAdContainer.getContext());
                adIconContainer.addView(adIconImageView);
                // Adding the view without params gives it the parent's default layout params, so
                // this is non-null only because addView ran first; they are then widened to fill
                // the slot.
                ViewGroup.LayoutParams lp = adIconImageView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                NativeAd.Image icon = ad.getIcon();
                if (icon != null) {
                    Drawable iconImg = icon.getDrawable();
                    if (iconImg != null) {
                        adIconImageView.setImageDrawable(iconImg);
                    }
                }
                nativeAdView.setIconView(adIconImageView);
            }

            TextView adFlagView = nativeAdContainer.getAdFlagView();
            TextView adHint = null;
            // With no flag view from the container, a 50×35 pixel "Ad" label is built and
            // registered as the advertiser view; it is attached to the container at the end.
            if (adFlagView == null) {
                adHint = new TextView(nativeAdContainer.getContext());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,35); // 设置宽度和高度
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.setMargins(15, 0, 15, 0); //左，上，右，下
                adHint.setLayoutParams(lp);
                adHint.setBackgroundColor(Color.argb(0xff, 0xea, 0xea, 0xea));
                adHint.setGravity(Gravity.CENTER);
                adHint.setText("Ad");
                adHint.setTextSize(10);
                adHint.setTextColor(Color.argb(0xff, 0x2d, 0xae, 0xc9));
                nativeAdView.setAdvertiserView(adHint);
            } else {
                nativeAdView.setAdvertiserView(adFlagView);
            }

            // setNativeAd runs after every asset view is registered, then the AdChoices view, if
            // any, is raised above the content.
            nativeAdView.setNativeAd(ad);
            View adChoicesView = nativeAdView.getAdChoicesView();
            if (adChoicesView != null) {
                adChoicesView.bringToFront();
            }

            // Only a container that already has a child gets wrapped: its first child moves into
            // the NativeAdView, which is then added back to the container.
            if (nativeAdContainer.getChildCount() > 0) {
                View childOne = nativeAdContainer.getChildAt(0);
                nativeAdContainer.removeView(childOne);
                nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                nativeAdView.addView(childOne);
                nativeAdContainer.addView(nativeAdView);
            }

            // The label is detached from any parent, added to the container as a direct child, and
            // raised above the wrapped content.
            if(adHint != null) {
                if(adHint.getParent() instanceof ViewGroup) {
                    ((ViewGroup)adHint.getParent()).removeView(adHint);
                }
                nativeAdContainer.addView(adHint);
                adHint.bringToFront();
            }

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
