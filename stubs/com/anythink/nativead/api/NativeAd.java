// Stand-in for the TopOn (AnyThink) SDK (served from its vendor's repository only): a loaded
// self-rendered native ad: its material (title, text, call to action, a 16:9 media View), and
// the rendering into the app's views. prepare makes each click view report a click and then
// reports the impression. Its title and text are fields of the ad, made from the placement that
// filled it (the ad-creative collection reads them).
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;

public class NativeAd {
    private final ATAdInfo adInfo;
    private final String title;
    private final String descriptionText;
    private ATNativeEventExListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
        this.title = "Ad " + adInfo.getPlacementId();
        this.descriptionText = "An ad of placement " + adInfo.getPlacementId();
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return new IATThirdPartyMaterial() {
            public String getTitle() {
                return title;
            }

            public String getDescriptionText() {
                return descriptionText;
            }

            public View getAdIconView() {
                return null;
            }

            public String getIconImageUrl() {
                return "";
            }

            public String getCallToActionText() {
                return "Open";
            }

            public View getAdMediaView(ViewGroup parent) {
                View media = new View(parent.getContext());
                media.setBackgroundColor(Color.DKGRAY);
                return media;
            }

            public String getMainImageUrl() {
                return "";
            }

            public int getMainImageWidth() {
                return 1280;
            }

            public int getMainImageHeight() {
                return 720;
            }

            public int getVideoWidth() {
                return 0;
            }

            public int getVideoHeight() {
                return 0;
            }

            public String getAdFrom() {
                return "";
            }

            public String getDomain() {
                return "";
            }

            public String getWarning() {
                return "";
            }

            public String getAdChoiceIconUrl() {
                return "";
            }

            public Bitmap getAdLogo() {
                return null;
            }
        };
    }

    public void renderAdContainer(ATNativeAdView adView, View container) {
        if (container.getParent() == null) {
            adView.addView(container);
        }
    }

    public void prepare(ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
        for (View view : prepareInfo.getClickViewList()) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onAdClicked(adView, adInfo);
                }
            });
        }
        adView.post(() -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(adView, adInfo);
            }
        });
    }

    public void destory() {
        eventListener = null;
        dislikeListener = null;
    }
}
