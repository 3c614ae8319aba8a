/*
 * Fills a NativeAdContainer from the first campaign of a loaded Mintegral native ad and registers
 * the views with the wrapper. render sets the title, description and optional call-to-action text.
 * For the media slot it adds either an MBMediaView, when the campaign has no image URL, or an
 * ImageView that Glide loads. It then adds an icon when both the slot and the URL exist, adds an
 * MBAdChoice view, and finally registers the whole container. Any throwable in this sequence is
 * caught and returned as false.
 */
package ad.mintegral;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mbridge.msdk.nativex.view.BaseMBMediaView;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.widget.MBAdChoice;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;

import com.bumptech.glide.load.engine.GlideException;

import java.util.List;

import nativead.AdHolder;
import nativead.NativeAdContainer;

public class NativeAdRenderer extends AdHolder<NativeAdWrapper> {

    public final List<Campaign> campaigns;

    public NativeAdRenderer(NativeAdWrapper wrapper, AppOpenAdBase appOpenAdBase, List<Campaign> campaigns) {
        // ad is a field inherited from AdHolder; render refuses to run when it is null.
        this.ad = wrapper;
        this.campaigns = campaigns;
    }

    public boolean render(NativeAdContainer adContainer) {
        if (ad == null) {
            return false;
        }
        try {
            // Only the first campaign is rendered; a null or empty list throws here, and the catch
            // at the end turns that into false.
            Campaign campaign = campaigns.get(0);

            adContainer.setTitle(campaign.getAppName());
            adContainer.setDesc(campaign.getAppDesc());
            // The call-to-action text is only set when the campaign has one, otherwise the
            // container keeps its current text.
            if (!TextUtils.isEmpty(campaign.getAdCall())) {
                adContainer.setcallToActionViewText(campaign.getAdCall());
            }
            // Unlike the icon slot below, the media slot is not emptied first; the new view is
            // added after whatever it already holds.
            ViewGroup nativeAdsimpleMediaView = adContainer.getMediaView();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(17);

            // A campaign without an image URL gets the SDK's media view, which is given the
            // campaign itself. With a URL, a plain ImageView is filled by Glide.
            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                BaseMBMediaView mediaView = new MBMediaView(adContainer.getContext());
                nativeAdsimpleMediaView.addView(mediaView, layoutParams);
                mediaView.setNativeAd(campaign);
            } else {
                ImageView imageView = new ImageView(adContainer.getContext());

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                nativeAdsimpleMediaView.addView(imageView, layoutParams);

                com.bumptech.glide.Glide
                        .with(imageView)
                        .load(campaign.getImageUrl()).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                // The image view is registered only once Glide delivers the image,
                                // so a failed image load leaves it unregistered. Returning false
                                // from both callbacks lets Glide still update the target itself.
                                ad.registerView(imageView, campaign);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imageView);
            }
            ViewGroup nativeAdIconView = adContainer.getAdIconView();
            // The icon is skipped when the container has no icon slot or the campaign has no icon
            // URL.
            if (nativeAdIconView != null && !TextUtils.isEmpty(campaign.getIconUrl())) {
                // Old views are removed first, so rendering into the same container again does not
                // stack icons.
                nativeAdIconView.removeAllViews();

                ImageView imageView = new ImageView(adContainer.getContext());

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                nativeAdIconView.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                com.bumptech.glide.Glide
                        .with(imageView)
                        .load(campaign.getIconUrl())
                        .into(imageView);
            }
            // Add AdChoice

            MBAdChoice mbAdChoice = new MBAdChoice(adContainer.getContext());
            // The AdChoice view takes its width and height from the campaign. It is pinned to the
            // container's top, with 15-pixel margins on both sides.
            RelativeLayout.LayoutParams adchoice = new RelativeLayout.LayoutParams(campaign.getAdchoiceSizeWidth(), campaign.getAdchoiceSizeHeight());

            adchoice.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            adchoice.setMargins(15, 0, 15, 0);

            adContainer.addView(mbAdChoice, adchoice);
            mbAdChoice.setCampaign(campaign);

            // The container is registered last, after all its parts are in place. true is returned
            // even while the media image may still be loading.
            ad.registerView(adContainer, campaign);
            return true;
        } catch (Throwable e) {
            // Any failure is printed and reported as false. Views added before the failure stay in
            // the container.
            e.printStackTrace();
            return false;
        }
    }
}
