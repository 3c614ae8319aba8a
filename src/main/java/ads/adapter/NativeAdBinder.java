/*
 * Binds a loaded Google native ad into an app-supplied NativeAdContainer. render copies the
 * headline, body and call-to-action text into the container and registers the container's views as
 * asset views of a new NativeAdView. It fills the media and icon slots with freshly created views,
 * attaches the ad, then moves the container's existing layout inside the NativeAdView. Any failure
 * along the way is caught, printed and reported as false.
 */
package ads.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
    public NativeAdBinder(NativeAd nativeAd) {
        this.ad = nativeAd;
    }

    /**
     * Returns false when no ad is held or anything throws, and true otherwise. True does not mean
     * the NativeAdView was attached; that happens only when the container already has a child.
     */
    public boolean render(final NativeAdContainer adContainer) {
        NativeAd nativeAd = ad;
        if (nativeAd == null) {
            return false;
        }
        try {
            String headline = nativeAd.getHeadline();
            String body = nativeAd.getBody();
            String callToAction = nativeAd.getCallToAction();
            adContainer.setTitle(headline);
            adContainer.setDesc(body);
            adContainer.setcallToActionViewText(callToAction);

            // Prefers the current activity so the NativeAdView gets an activity context, and falls
            // back to the container's own context when none is tracked.
            Context context = AppContext.getInstance().getCurrentActivity();
            if (context == null) {
                context = adContainer.getContext();
            }

            final NativeAdView adView = new NativeAdView(context);

            // Each asset view is registered only when the container provides it; slots the
            // container lacks are not tracked by the ad view.
            View titleView = adContainer.getTitleView();
            if (titleView != null) {
                adView.setHeadlineView(titleView);
            }

            View descView = adContainer.getDescView();
            if (descView != null) {
                adView.setBodyView(descView);
            }
            View calloactionView = adContainer.getCallToActionView();
            if (calloactionView != null) {
                adView.setCallToActionView(calloactionView);
            }
            ViewGroup mediaContainer = adContainer.getMediaView();
            if (mediaContainer != null) {
                // The slot is cleared first so repeated renders into the same container do not
                // stack media views.
                mediaContainer.removeAllViews();
                MediaView mediaView = new MediaView(adContainer.getContext());
                mediaContainer.addView(mediaView);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mediaView.setLayoutParams(layoutParams);
                adView.setMediaView(mediaView);
            }

            ViewGroup iconContainer = adContainer.getAdIconView();
            if (iconContainer != null) {
                iconContainer.removeAllViews();
                ImageView adIconView = new ImageView(adContainer.getContext());
                iconContainer.addView(adIconView);
                // Reads back the params that addView gave the new ImageView and stretches the icon
                // to fill its slot.
                ViewGroup.LayoutParams layoutParams = adIconView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // The drawable is set only when the ad carries an icon with one; otherwise the
                // slot holds an empty ImageView.
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon != null && icon.getDrawable() != null) {
                    adIconView.setImageDrawable(icon.getDrawable());
                }
                adView.setIconView(adIconView);
            }

            TextView adFlag = adContainer.getAdFlagView();
            TextView adFlagTempView = null;
            // When the container has no flag view, a small "Ad" label with fixed pixel size and
            // margins is built and registered as the advertiser view. It is placed into the
            // container later, after the layout has been moved.
            if (adFlag == null) {
                adFlagTempView = new TextView(adContainer.getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 35);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.setMargins(15, 0, 15, 0);
                adFlagTempView.setLayoutParams(layoutParams);
                adFlagTempView.setBackgroundColor(Color.argb(255, 234, 234, 234));
                adFlagTempView.setGravity(Gravity.CENTER);
                adFlagTempView.setText("Ad");
                adFlagTempView.setTextSize(10);
                adFlagTempView.setTextColor(Color.argb(255, 45, 174, 201));
                adView.setAdvertiserView(adFlagTempView);
            } else {
                adView.setAdvertiserView(adFlag);
            }

            // setNativeAd runs after every asset view is registered, so the ad view has its full
            // set of tracked views. The AdChoices view is raised only if the ad view has one.
            adView.setNativeAd(nativeAd);
            View adChoicesView = adView.getAdChoicesView();
            if (adChoicesView != null) {
                adChoicesView.bringToFront();
            }

            // Only the container's first child is moved. It is detached, placed inside the
            // NativeAdView, and the NativeAdView takes its place in the container. With an empty
            // container, the NativeAdView is never attached.
            if (adContainer.getChildCount() > 0) {
                View adLayout = adContainer.getChildAt(0);
                adContainer.removeView(adLayout);
                adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                adView.addView(adLayout);
                adContainer.addView(adView);
            }

            if (adFlagTempView != null) {
                // A View can have only one parent, so any existing parent is detached before the
                // label is added to the container and brought in front of the ad layout.
                ViewParent parent = adFlagTempView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adFlagTempView);
                }
                adContainer.addView(adFlagTempView);
                adFlagTempView.bringToFront();
            }

        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
        return true;
    }

}
